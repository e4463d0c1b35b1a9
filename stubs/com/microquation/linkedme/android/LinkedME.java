// Stand-in for the LinkedME deep-link SDK com.microquation.linkedme.android.LinkedME (obfuscated names: b() = getInstance, a(boolean) = setImmediate); no link service here.
package com.microquation.linkedme.android;

public class LinkedME {

    private static LinkedME instance;

    private boolean immediate;

    public static synchronized LinkedME b() {
        if (instance == null) {
            instance = new LinkedME();
        }
        return instance;
    }

    /** Process start (getInstance(Context)): the same instance as b(). */
    public static LinkedME getInstance(android.content.Context context) {
        // The context is ignored here, whereas LinkedME uses it to set itself up.
        return b();
    }

    public void a(boolean immediate) {
        this.immediate = immediate;
    }
}
