/*
 * Android service that, when started, hands off to the application's connection helper to begin
 * listening for messages; it keeps no state of its own.
 */
package com.elvivio.boluobelle.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.storage.AppLogger;

/**
 * Started by OlympicsReceiver when the device has booted: keeps the message connection listening
 * without any screen open, so messages and notices that arrive are stored and notified.
 */
public class ServiceHelper extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BaseApplication application = (BaseApplication) getApplication();
		// With no helper on the application nothing is started, but the service is still marked
		// sticky.
		if (application.connectionHelper != null) {
			AppLogger.info("ServiceHelper: message connection started");
			application.connectionHelper.init();
		}
		return START_STICKY;
	}
}
