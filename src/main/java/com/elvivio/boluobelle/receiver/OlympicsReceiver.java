/*
 * Broadcast receiver that starts the ServiceHelper service and logs that it did so.
 */
package com.elvivio.boluobelle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.socket.ServiceHelper;

public class OlympicsReceiver extends BroadcastReceiver {
    public static final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";

    /**
     * Starts the service for every intent delivered here, without comparing the action against
     * BOOT_COMPLETED_ACTION.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, ServiceHelper.class);
        context.startService(i);
        AppLogger.info("OlympicsReminder service has started!");
    }

}
