/*
 * Reads the licence asset fully into a UTF-8 string and passes it, with the context, to the native
 * licence check. A missing or unreadable asset gives false without calling native code. Otherwise
 * the native result code is logged, and only 0 counts as success.
 */
package com.sensetime.utils;

import android.content.Context;

import com.sensetime.stmobile.STMobileLicenseNative;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The effects need a licence: a file shipped in the assets that the SDK's native library accepts.
 */
public class STLicenseUtils {
    private static final String TAG = "STLicenseUtils";
    private static final String LICENSE_NAME = "license.lic";

    public static boolean checkLicense(Context context) {
        String licence;
        try {
            InputStream in = context.getAssets().open(LICENSE_NAME);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            licence = out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.i(TAG, "no licence file: " + LICENSE_NAME);
            return false;
        }
        // Any non-zero code means failure; the code itself appears only in the log.
        int result = STMobileLicenseNative.checkLicense(context, licence);
        LogUtils.i(TAG, "licence check result: " + result);
        return result == 0;
    }
}
