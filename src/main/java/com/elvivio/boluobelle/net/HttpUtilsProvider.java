/*
 * Creates a single HttpUtils lazily on the first call and returns that same instance afterwards;
 * synchronization keeps concurrent first calls from creating two.
 */
package com.elvivio.boluobelle.net;

import com.lidroid.xutils.HttpUtils;

/**
 * The one xUtils HttpUtils the app downloads with.
 */
public class HttpUtilsProvider {

    private static HttpUtils httpUtils;

    public static synchronized HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }
}
