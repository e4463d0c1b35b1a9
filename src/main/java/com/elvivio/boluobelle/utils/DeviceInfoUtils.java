/*
 * Each call builds a new library helper for the context; the version and model come straight from
 * Build and need no context.
 */
package com.elvivio.boluobelle.utils;

import android.content.Context;
import android.os.Build;

import com.netease.transcoding.util.AndroidDeviceUtil;

/**
 * The device facts the sign-in calls report: device id and network type (read as the recording
 * library's AndroidDeviceUtil reads them), system version and phone model.
 */
public class DeviceInfoUtils {

	public static String getDeviceId(Context context) {
		return new AndroidDeviceUtil(context).getDeviceID();
	}

	public static String getNetworkType(Context context) {
		return new AndroidDeviceUtil(context).getNetWorkType();
	}

	public static String getOsVersion() {
		// The user-visible release string, not the numeric API level.
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
