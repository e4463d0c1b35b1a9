// Stands in for OkHttp 3's okhttp3.Callback under its obfuscated name, on the obfuscated call and response.
package okhttp3;

import java.io.IOException;

public interface f {

    void onFailure(e call, IOException exception);

    void onResponse(e call, aa response) throws IOException;
}
