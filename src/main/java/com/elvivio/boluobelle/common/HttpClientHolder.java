/*
 * Lazily wraps HttpRequester's OkHttpClient in a Client whose only operation is newCall, so the
 * player's requests share that client's connection pool and settings.
 */
package com.elvivio.boluobelle.common;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's OkHttp client (HttpRequester's, whose signing only touches API-host URLs) for the
 * stream-node lookups of the player; newCall(request) makes the call to enqueue.
 */
public class HttpClientHolder {

    private static Client client;

    public static synchronized Client getClient() {
        if (client == null) {
            // Created once under the class lock; later calls return the same wrapper.
            client = new Client(HttpRequester.getClient());
        }
        return client;
    }

    public static class Client {

        private final OkHttpClient okHttpClient;

        /**
         * Package-private, so code outside this package gets a Client only through getClient.
         */
        Client(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
        }

        public Call newCall(Request request) {
            return okHttpClient.newCall(request);
        }
    }
}
