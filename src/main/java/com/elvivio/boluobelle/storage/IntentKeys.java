/*
 * Shared string keys, so whoever writes a value and whoever reads it use the identical constant.
 */
package com.elvivio.boluobelle.storage;

public class IntentKeys {
	public static final String MSG_UID = "msg_uid";

	public static final String LIVE_UID = "live_uid";

	public static final String FROM_ACTIVITY = "from_activity";
}
