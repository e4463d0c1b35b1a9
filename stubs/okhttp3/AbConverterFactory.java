// Stands in for the obfuscated build's Retrofit converter that yields okhttp3.ab (ResponseBody) results.
package okhttp3;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Buffers the body as Retrofit's built-in ResponseBody converter does and hands it on as an ab. */
public final class AbConverterFactory extends Converter.Factory {

    public static AbConverterFactory create() {
        return new AbConverterFactory();
    }

    private AbConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != ab.class) {
            return null;
        }
        return new Converter<ResponseBody, ab>() {
            @Override
            public ab convert(ResponseBody value) throws IOException {
                try {
                    Buffer buffer = new Buffer();
                    value.source().readAll(buffer);
                    return new ab(ResponseBody.create(value.contentType(), buffer.size(), buffer));
                } finally {
                    value.close();
                }
            }
        };
    }
}
