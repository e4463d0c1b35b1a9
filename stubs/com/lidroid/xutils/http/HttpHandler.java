// Stand-in for xUtils 2 com.lidroid.xutils.http.HttpHandler: the handle of a running request.
package com.lidroid.xutils.http;

/**
 * An empty body here, whereas the xUtils 2 handler runs the request and can cancel it.
 */
public class HttpHandler<T> {
}
