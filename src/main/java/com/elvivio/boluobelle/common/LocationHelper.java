/*
 * Wraps a Baidu LocationClient that reports fixes to one listener every 1000 ms with GPS enabled,
 * in either bd09ll or gcj02 coordinates. Only one client exists per helper. A start call while a
 * client exists does nothing, does not register the new listener, and still returns true. stop
 * must therefore be called before switching coordinate type or listener. stop unregisters the
 * given listener, stops the client and clears it so the next start builds a new one.
 */
package com.elvivio.boluobelle.common;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elvivio.boluobelle.storage.AppLogger;

public class LocationHelper {

	private LocationClient mLocClient = null;
	
	public LocationHelper(){
		
	}
	
	public boolean startBd09Location(Context context, BDLocationListener listener) {
		AppLogger.logCaller("start");
		
		if (mLocClient == null) {
			mLocClient = new LocationClient(context);
			mLocClient.registerLocationListener(listener);
			
			 //定位初始化
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");				//设置坐标类型
			option.setScanSpan(1000);					//设置时间隔
			option.setOpenGps(true);					//设置开起GPS定位
			
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
		
		return true;
	}
	
	public boolean startGcj02Location(Context context, BDLocationListener listener) {
		AppLogger.logCaller("start");
		
		if (mLocClient == null) {
			mLocClient = new LocationClient(context);
			mLocClient.registerLocationListener(listener);
			
			 //定位初始化
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("gcj02");				//设置坐标类型
			option.setScanSpan(1000);					//设置时间隔
			option.setOpenGps(true);					//设置开起GPS定位
			
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
		
		return true;
	}
	
	public void stop (BDLocationListener listener) {
		AppLogger.logCaller("stop");
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(listener);
			mLocClient.stop();
			mLocClient = null;
		}
	}	
}
