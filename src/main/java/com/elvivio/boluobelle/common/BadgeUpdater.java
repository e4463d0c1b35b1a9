/*
 * Adds one to a counter stored in Prefs on each call.
 */
package com.elvivio.boluobelle.common;

import com.elvivio.boluobelle.storage.Prefs;

/**
 * The new-fans badge of the "my" page: each new-fan notice (notify type 4) adds one to the count
 * kept under Prefs "new_fans_count", which the page shows as a dot until the fans list is opened.
 */
public class BadgeUpdater {

	public static final String NEW_FANS_COUNT = "new_fans_count";

	public static void update() {
		// A missing count reads as 0, so the first call stores 1.
		Prefs.putInt(NEW_FANS_COUNT, Prefs.getInt(NEW_FANS_COUNT, 0) + 1);
	}
}
