// Stand-in for the SenseTime native SDK com.sensetime.stmobile.STMobileFaceAttributeNative: the native library is not here, so no instance can be created.
package com.sensetime.stmobile;

public class STMobileFaceAttributeNative {

    /** Answers -1: no native library. */
    public int createInstance(String modelPath) {
        return -1;
    }

    public void destroyInstance() {
    }
}
