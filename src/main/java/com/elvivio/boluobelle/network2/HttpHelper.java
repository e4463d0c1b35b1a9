/*
 * Sends GET and POST requests with the Apache HTTP client and builds a new client for every
 * attempt. Each client uses 15-second connect and read timeouts, HTTP/1.1 and UTF-8 as its content
 * charset. https URLs get a thread-safe connection manager with ports 80 and 443 registered. The
 * request methods retry only when an exception leaves no response, so any status code, including
 * errors, ends the loop and is left to HttpBodyReader.
 */
package com.elvivio.boluobelle.network2;

import com.elvivio.boluobelle.storage.AppLogger;


import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper {
    private static final int TIMEOUT_MS = 15000;
    private static final int MAX_RETRIES = 3;

    private static HttpParams createParams() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        return params;
    }

    /**
     * Registers plain sockets for http on port 80 and the default SSLSocketFactory for https on
     * port 443.
     */
    private static ClientConnectionManager createConnectionManager(HttpParams params) throws Exception {
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sf, 443));
        return new ThreadSafeClientConnManager(params, registry);
    }

    private static HttpClient createClient(String url) throws Exception {
        HttpParams params = createParams();
        DefaultHttpClient client = null;
        // The prefix check is case-sensitive; other URLs use DefaultHttpClient with its own
        // connection manager.
        if (url.startsWith("https")) {
            ClientConnectionManager connectionManager = createConnectionManager(params);
            client = new DefaultHttpClient(connectionManager, params);
        } else {
            client = new DefaultHttpClient(params);
        }
        return client;
    }

    /**
     * Returns the first response obtained, or null once every attempt has thrown; attempts follow
     * each other with no delay.
     */
    public static HttpResponse httpGet(String url) {
        HttpResponse response = null;
        int retries = MAX_RETRIES;
        while (true) {
            AppLogger.error("Get:" + url);
            try {
                // A new request and client are made on each attempt, so no connection state
                // carries over between retries.
                HttpGet request = new HttpGet(url);
                HttpClient client = createClient(url);
                response = client.execute(request);
            } catch (Exception e) {
                AppLogger.error(e.toString());
            }
            // one first attempt plus MAX_RETRIES retries
            if (retries <= 0 || response != null) {
                return response;
            }
            retries--;
        }
    }

    public static HttpResponse httpPost(String url, String param) {
        HttpResponse response = null;
        int retries = MAX_RETRIES;
        while (true) {
            // Logs the full parameter string on every attempt.
            AppLogger.error("Post:" + url + ":" + param);
            try {
                HttpPost request = new HttpPost(url);
                if (param != null) {
                    // The body bytes use the platform default charset of getBytes, and no
                    // Content-Type is set on the entity here; a null param sends no body.
                    ByteArrayEntity entity = new ByteArrayEntity(param.getBytes());
                    request.setEntity(entity);
                }
                HttpClient client = createClient(url);
                response = client.execute(request);
            } catch (Exception e) {
                AppLogger.error(e.toString());
            }
            // one first attempt plus MAX_RETRIES retries
            if (retries <= 0 || response != null) {
                return response;
            }
            retries--;
        }
    }
}
