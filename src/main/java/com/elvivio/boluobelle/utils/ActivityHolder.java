/*
 * Process-wide singleton, created on the first getInstance call, that keeps the Activity and
 * integer index passed to init; each init call replaces both.
 */
package com.elvivio.boluobelle.utils;

import android.app.Activity;

public class ActivityHolder {
    private static ActivityHolder instance;
    private Activity activity;
    private int index;

    public static ActivityHolder getInstance(){
        if (instance == null){
            instance = new ActivityHolder();
        }
        return instance;
    }

    public void init(Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }
}
