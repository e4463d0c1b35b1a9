/*
 * Both callbacks default to doing nothing, so a subclass overrides only the outcome it cares
 * about.
 */
package com.pridelix.wcs.android.http;

import org.apache.http.Header;

/**
 * Receives the outcome of one request: onSuccess for a 2xx reply, onFailure for any other status
 * or for a request that got no reply (status 0, with the exception).
 */
public abstract class ResponseHandler {

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
