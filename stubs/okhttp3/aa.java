// Stands in for OkHttp 3's okhttp3.Response under its obfuscated name: wraps the served (final) Response.
package okhttp3;

public final class aa {

    private final Response response;

    aa(Response response) {
        this.response = response;
    }

    /** isSuccessful */
    public boolean d() {
        return response.isSuccessful();
    }

    /** body */
    public ab h() {
        ResponseBody body = response.body();
        return body == null ? null : new ab(body);
    }
}
