/*
 * Reads the stored new-fans count, or sets it back to zero, under the key that BadgeUpdater
 * defines.
 */
package com.elvivio.boluobelle.common;

import com.elvivio.boluobelle.storage.Prefs;

/**
 * Reads and resets the new-fans count that BadgeUpdater raises for each new-fan notice.
 */
public class NewFansCounter {

	public static int getCount() {
		// Gives 0 when no count has been stored yet.
		return Prefs.getInt(BadgeUpdater.NEW_FANS_COUNT, 0);
	}

	public static void clear() {
		Prefs.putInt(BadgeUpdater.NEW_FANS_COUNT, 0);
	}
}
