/*
 * Walks the app's own tasks from the activity manager and returns true as soon as one has the main
 * activity at its root. Returns false when no task qualifies or the manager is missing.
 */
package com.elvivio.boluobelle.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.elvivio.boluobelle.activity.MainActivity;

import java.util.List;

/**
 * Whether the main screen is still in the app's task, so that closing a screen opened from a
 * link or a notification does not leave the user outside the app.
 */
public class ActivityUtils {

    public static boolean isMainActivityAlive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager == null ? null : manager.getAppTasks();
        if (tasks != null) {
            for (ActivityManager.AppTask task : tasks) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                // Only the root activity counts, so a main screen opened above another screen in
                // the same task is not found.
                if (info.baseActivity != null && MainActivity.class.getName().equals(info.baseActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
