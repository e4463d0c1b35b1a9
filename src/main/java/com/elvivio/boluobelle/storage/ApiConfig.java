/*
 * Static server settings resolved once, when the class loads, so a later change to the stored
 * preferences is not seen until the process restarts.
 */
package com.elvivio.boluobelle.storage;

import android.text.TextUtils;

/**
 * The API server's host (with scheme) and port, from the Prefs keys "api" and "api_port" so a
 * setting can point the app at another server; the code's default host otherwise. Read once,
 * when the class is first used.
 */
public class ApiConfig {

    /**
     * Empty stored values count as unset, so clearing the setting restores the default.
     */
    public static String HOST = TextUtils.isEmpty(Prefs.getString("api", "")) ? "http://api.example" : Prefs.getString("api", "");

    public static String PORT = TextUtils.isEmpty(Prefs.getString("api_port", "")) ? "80" : Prefs.getString("api_port", "");

    /** The CDN node lookup the player asks before pulling a stream; a setting can point it elsewhere. */
    public static String NODE_LOOKUP = "http://sdkoptedge.pridelix.com";
}
