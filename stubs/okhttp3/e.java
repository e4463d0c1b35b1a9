// Stands in for OkHttp 3's okhttp3.Call under its obfuscated name: wraps a served Call.
package okhttp3;

import java.io.IOException;

public final class e {

    private final Call call;

    /** OkHttpClient.newCall for an obfuscated {@link y} request. */
    public e(OkHttpClient client, y request) {
        this.call = client.newCall(request.request);
    }

    /** enqueue */
    public void a(final f callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException exception) {
                callback.onFailure(e.this, exception);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.onResponse(e.this, new aa(response));
            }
        });
    }
}
