/*
 * Queries the legacy camera API on every call; nothing is cached.
 */
package com.elvivio.boluobelle.utils;

import android.hardware.Camera;

/**
 * The phone's cameras, as the camera API lists them.
 */
public class DeviceUtils {

    public static boolean hasFrontCamera() {
        // The same info object is refilled for each index.
        Camera.CameraInfo info = new Camera.CameraInfo();
        // With zero cameras the loop never runs and the answer is false.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /** True when the phone has fewer than two cameras, so there is no choice of camera. */
    public static boolean isCameraLimited() {
        return Camera.getNumberOfCameras() < 2;
    }
}
