// Stand-in for the SenseTime native SDK's licence check (com.sensetime.stmobile): the native library is not here, so no licence is accepted.
package com.sensetime.stmobile;

import android.content.Context;

public class STMobileLicenseNative {

    /** Answers -1: without the native library no licence can be checked, so none passes. */
    public static int checkLicense(Context context, String licence) {
        return -1;
    }
}
