// Stands in for OkHttp 3's okhttp3.RequestBody under its obfuscated name.
package okhttp3;

import java.io.IOException;

import okio.BufferedSink;

public final class z extends RequestBody {

    private final RequestBody body;

    public z(RequestBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
