// Stand-in for the SenseTime native SDK com.sensetime.stmobile.STBeautifyNative: the native library is not here, so no instance can be created.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STMobile106;

/** Every call answers -1 (no native library): createInstance fails and nothing is processed. */
public class STBeautifyNative {

    public int createInstance(int width, int height) {
        return -1;
    }

    public int setParam(int type, float value) {
        return -1;
    }

    public int processTexture(int textureIn, int width, int height, STMobile106[] faces, int textureOut,
                              STMobile106[] facesOut) {
        return -1;
    }

    public void destroyBeautify() {
    }
}
