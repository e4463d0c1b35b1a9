/*
 * Reads this package's own version code and version name from PackageManager, looked up by the
 * context's package name. If the lookup throws NameNotFoundException, the exception is swallowed
 * and the methods return 0 and the empty string respectively.
 */
package com.elvivio.boluobelle.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion {
	
	/**
	 * Integer versionCode版本号 
	 * String versionName版本名称
	 */
	public static Integer getVersionCode(Context context) {
		
		Integer versionCode = 0;
		
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName().toString(),0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {			
		}
		return versionCode;
	}
	public static String getVersionName(Context context) {
		
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName().toString(),0);
			versionName = packageInfo.versionName;				
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return versionName;
	}	
}
