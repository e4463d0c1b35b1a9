/*
 * Builds one Retrofit instance at class load, whose OkHttp client passes every request through
 * ServerInterceptor. The base URL is fixed from ApiConfig and serves only to recognise API
 * requests. The interceptor reads Prefs on each call through server() to pick the real host and
 * token, so changing the setting takes effect without rebuilding the client.
 */
package com.elvivio.boluobelle.network;

import android.text.TextUtils;

import com.elvivio.boluobelle.storage.ApiConfig;
import com.elvivio.boluobelle.storage.Prefs;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The Retrofit client the API.* interfaces are created from. Requests for the API host go to the
 * server the app's setting names when they are sent (Prefs "api"/"api_port", else ApiConfig, as
 * HttpRequester builds its URLs) and carry the stored token as "token=", as the legacy calls do.
 */
public class RetrofitNetwork {

    public static final Retrofit retrofitAPI = new Retrofit.Builder()
            .baseUrl(ApiConfig.HOST + ":" + ApiConfig.PORT + "/")
            .client(new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new ServerInterceptor())
                    .build())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * The API server as "scheme://host:port/": Prefs "api" and "api_port" when both are set,
     * else ApiConfig.HOST and ApiConfig.PORT.
     */
    static String server() {
        String ip = Prefs.getString("api", "");
        String port = Prefs.getString("api_port", "");
        // Both values are needed; with only one set, both fall back to ApiConfig.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            ip = ApiConfig.HOST;
            port = ApiConfig.PORT;
        }
        return ip + ":" + port + "/";
    }

    /**
     * Points requests made against the base URL at the current server and adds the token.
     * Absolute URLs elsewhere (sticker downloads) pass unchanged.
     */
    static class ServerInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            HttpUrl base = retrofitAPI.baseUrl();
            // An unparsable setting gives null, and the request then goes to the base URL
            // unchanged.
            HttpUrl server = HttpUrl.parse(server());
            // Only requests aimed at the base host and port are redirected; e.g. a sticker
            // download on another host is left alone.
            if (server != null && url.host().equals(base.host()) && url.port() == base.port()) {
                HttpUrl.Builder builder = url.newBuilder()
                        .scheme(server.scheme())
                        .host(server.host())
                        .port(server.port());
                String token = Prefs.getString("user_token", "");
                // A token already in the query is kept as it is, and no token is added while the
                // stored one is empty.
                if (!TextUtils.isEmpty(token) && url.queryParameter("token") == null) {
                    builder.addQueryParameter("token", token);
                }
                request = request.newBuilder().url(builder.build()).build();
            }
            return chain.proceed(request);
        }
    }
}
