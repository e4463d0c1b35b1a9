// Stands in for OkHttp 3's okhttp3.Request under its obfuscated name: wraps the served (final) Request.
package okhttp3;

public final class y {

    final Request request;

    y(Request request) {
        this.request = request;
    }

    /** Request.Builder */
    public static final class a_2 {

        private final Request.Builder builder = new Request.Builder();

        /** url */
        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        /** addHeader */
        public a_2 b(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /** build */
        public y d() {
            return new y(builder.build());
        }
    }
}
