// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException: a failed HTTP request.
package com.lidroid.xutils.exception;

/**
 * Unlike the xUtils 2 class, this stub keeps no exception code.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
