/*
 * Returns the library version as a fixed string and logs each call.
 */
package com.elvetia.lib;

import com.elvetia.lib.util.DebugLog;

/**
 * SDK版本信息
 */
public final class SdkInfo {

    public static synchronized String getSdkVersion() {
        DebugLog.debug("getSDKVersion()");
        return "1.0.5";
    }
}
