// Stand-in for the GeTui push SDK com.igexin.sdk.PushManager: no push service here; nothing is registered or delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts the push service; there is none here, so nothing happens. */
    public void initialize(Context context) {
    }

    /** No push registration here, so there is no client id: returns "". */
    public String getClientid(Context context) {
        return "";
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }
}
