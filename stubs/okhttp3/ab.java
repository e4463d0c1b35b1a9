// Stands in for OkHttp 3's okhttp3.ResponseBody under its obfuscated name.
package okhttp3;

import okio.BufferedSource;

public final class ab extends ResponseBody {

    private final ResponseBody body;

    ab(ResponseBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return body.source();
    }
}
