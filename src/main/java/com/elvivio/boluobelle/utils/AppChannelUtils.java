/*
 * Reads the application meta-data from the package manager and returns the channel as text,
 * falling back to the given default on any miss.
 */
package com.elvivio.boluobelle.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The channel the build was published through, from the manifest meta-data UMENG_CHANNEL (the
 * analytics channel); the caller's default when the build names none.
 */
public class AppChannelUtils {

	public static String getChannel(Context context, String def) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("UMENG_CHANNEL");
				// toString lets a meta-data value stored as a number still count; an empty value
				// counts as none.
				if (channel != null && !TextUtils.isEmpty(channel.toString())) {
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return def;
	}
}
