/*
 * Holds one shared static context, which stays null until the application assigns it.
 */
package com.elvivio.boluobelle.socket;

import android.content.Context;

/**
 * The application context for code that outlives a screen (set by BaseApplication.onCreate).
 */
public class SocketConfig {

	public static Context appContext;
}
