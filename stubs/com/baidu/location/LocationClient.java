// Stand-in for the Baidu location SDK com.baidu.location.LocationClient: reports one fixed place, read from system properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() posts one fix (location type 61, a satellite fix) to the registered listeners on the
 * main looper. The place comes from the system properties location.lat, location.lng,
 * location.city and location.province, read at start(); the defaults are Beijing
 * (39.9087, 116.3975, 北京市, 北京市). A test sets another place with System.setProperty.
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is kept but nothing here reads it, so coordinate type, GPS and scan span change
     * nothing, unlike the Baidu SDK, which applies them to the fixes it reports.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("location.lat", "39.9087")),
                Double.parseDouble(System.getProperty("location.lng", "116.3975")),
                System.getProperty("location.city", "北京市"),
                System.getProperty("location.province", "北京市"),
                61);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
