/*
 * Sends one form-encoded POST per send call on a new thread and gives the subclass's onResponse
 * either a map with the response text or a FaceError, called on that worker thread. post builds
 * the body, opens the connection and publishes it in a volatile field so that cancel, from another
 * thread, can disconnect it. cancel also sets a flag that suppresses the callback. Any exception,
 * including one caused by that disconnect, becomes ERROR_NETWORK.
 */
package com.elvetia.lib.net;

import com.elvetia.lib.FaceError;
import com.elvetia.lib.ParamKeys;
import com.elvetia.lib.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the params form-encoded to the url on a background thread. onResponse gets a map holding
 * the body under KEY_RAW_JSON, or a FaceError with ERROR_NETWORK; after cancel it gets nothing.
 */
public abstract class HttpRequest {
    /**
     * Applies to both connecting and reading, in milliseconds, so a stalled server ends in
     * ERROR_NETWORK after at most 15 s per phase.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final Map<String, Object> params;
    /**
     * Volatile because cancel writes it on the caller's thread and run reads it on the request
     * thread.
     */
    private volatile boolean cancelled = false;
    private volatile HttpURLConnection connection;

    public HttpRequest(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Runs on the request thread, not the main thread, so an implementation has to switch threads
     * itself before touching views.
     */
    public abstract void onResponse(Object o);

    public void send() {
        new Thread("HttpRequest") {
            @Override
            public void run() {
                Object response;
                try {
                    response = post();
                } catch (Exception e) {
                    DebugLog.warn("HttpRequest failed: " + e);
                    response = new FaceError(FaceError.ERROR_NETWORK);
                }
                // The flag is checked after the request ends, so a cancel at any point during the
                // request drops the result.
                if (!cancelled) {
                    onResponse(response);
                }
            }
        }.start();
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private Object post() throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are left out of the body entirely rather than sent as the text "null"
            // that String.valueOf would give.
            if (entry.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are percent-encoded as UTF-8 in the map's iteration order; for
            // example, {a=1, b=x y} gives a=1&b=x+y.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Published before the request starts so that cancel can abort a connect or read that is
        // in progress.
        connection = c;
        try {
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is treated as a network error, other 2xx codes included,
            // and the error body is not read.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new FaceError(FaceError.ERROR_NETWORK);
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4 KB chunks until the stream reports its end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            in.close();
            Map<String, Object> map = new HashMap<>();
            map.put(ParamKeys.KEY_RAW_JSON, data.toString("UTF-8"));
            return map;
        } finally {
            // Disconnects on every path, including the error return and exceptions.
            c.disconnect();
        }
    }
}
