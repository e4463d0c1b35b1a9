// Stand-in for the SenseTime native SDK com.sensetime.stmobile.STMobileHumanActionNative: the native library is not here, so no instance can be created.
package com.sensetime.stmobile;

/** createInstance and setParam answer -1 (no native library); humanActionDetect finds nothing (null). */
public class STMobileHumanActionNative {

    public int createInstance(String modelPath, int config) {
        return -1;
    }

    public int setParam(int type, float value) {
        return -1;
    }

    public STHumanAction humanActionDetect(byte[] image, int format, long detectConfig, int rotate,
                                           int width, int height) {
        return null;
    }

    public void destroyInstance() {
    }
}
