/*
 * Request codes counting up from 1001: REQUEST_SECOND is 1002 and REQUEST_THIRD is 1003.
 */
package com.elvivio.boluobelle.storage;

public class RequestCode {
	public static final int REQUEST_FIRST = 1001;
	public static final int REQUEST_SECOND = REQUEST_FIRST + 1;
	public static final int REQUEST_THIRD = REQUEST_FIRST + 2;
}
