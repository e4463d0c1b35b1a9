/*
 * Lazily builds and caches one TLS SSLContext, initialised with the platform's default key
 * managers, trust managers and random source. recreateSSLContext replaces the cached context. If
 * creation fails it yields null, so the next getSSLContext call tries again.
 */
package com.netease.transcoding.verify.network;

import javax.net.ssl.SSLContext;

public class SDKSSLContextHandler {

    private static SSLContext sslcontext = null;

    private static SSLContext createEasySSLContext() {
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            context = null;
        }
        return context;
    }

    public static SSLContext getSSLContext() {
        if (sslcontext == null) {
            sslcontext = createEasySSLContext();
        }
        return sslcontext;
    }

    public static void recreateSSLContext() {
        sslcontext = createEasySSLContext();
    }
}
