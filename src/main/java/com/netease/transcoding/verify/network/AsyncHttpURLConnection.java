/*
 * Sends one HTTP request off the caller's thread. send starts a thread that runs sendHttpMessage,
 * which opens the connection and applies timeouts, the optional headers and the content type. It
 * writes the message only for POST, then reads the whole reply as UTF-8 text. The result arrives
 * through one of the two callbacks on that worker thread.
 */
package com.netease.transcoding.verify.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * One HTTP request sent on its own thread; the answer (or the failure) arrives through
 * AsyncHttpEvents on that thread. A status other than 200 counts as an error.
 */
public class AsyncHttpURLConnection {
    /**
     * Used both as the connect timeout and the read timeout.
     */
    private static final int HTTP_TIMEOUT_MS = 8000;
    private final String method;
    private final String url;
    private final String message;
    private final AsyncHttpEvents events;
    private String contentType;
    private HashMap<String, String> head;

    public interface AsyncHttpEvents {
        void onHttpError(String errorMessage);

        void onHttpComplete(String response);
    }

    public AsyncHttpURLConnection(String method, String url, String message, AsyncHttpEvents events) {
        this.method = method;
        this.url = url;
        this.message = message;
        this.events = events;
    }

    /**
     * contentType and head are read on the worker thread, so set them before send.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHead(HashMap<String, String> head) {
        this.head = head;
    }

    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendHttpMessage();
            }
        }, "AsyncHttpURLConnection").start();
    }

    private void sendHttpMessage() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // When SDKSSLContextHandler provides an SSL context, HTTPS connections use its socket
            // factory; otherwise the platform default applies.
            if (connection instanceof HttpsURLConnection && SDKSSLContextHandler.getSSLContext() != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(SDKSSLContextHandler.getSSLContext().getSocketFactory());
            }
            // A null message becomes an empty body.
            byte[] postData = message == null ? new byte[0] : message.getBytes("UTF-8");
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(HTTP_TIMEOUT_MS);
            connection.setReadTimeout(HTTP_TIMEOUT_MS);
            if (head != null) {
                for (Map.Entry<String, String> entry : head.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Set after the head entries, so it replaces any Content-Type given in head; without
            // one it defaults to UTF-8 plain text.
            connection.setRequestProperty("Content-Type", contentType == null ? "text/plain; charset=utf-8" : contentType);
            // Only POST writes a body; for any other method the message is encoded but not sent.
            boolean doOutput = "POST".equals(method);
            if (doOutput) {
                connection.setDoOutput(true);
                // The body length is known up front, so it goes out with a Content-Length instead
                // of chunked encoding.
                connection.setFixedLengthStreamingMode(postData.length);
                OutputStream out = connection.getOutputStream();
                out.write(postData);
                out.close();
            }
            int status = connection.getResponseCode();
            // Any other status, including other 2xx codes, is reported as an error and the body is
            // never read.
            if (status != HttpURLConnection.HTTP_OK) {
                events.onHttpError("Non-200 response to " + method + " to URL: " + url + " : " + status);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            events.onHttpComplete(body.toString("UTF-8"));
        } catch (Exception e) {
            events.onHttpError("HTTP " + method + " to " + url + " error: " + e.getMessage());
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
