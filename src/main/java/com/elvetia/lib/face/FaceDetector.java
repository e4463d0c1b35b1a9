/*
 * Turns an NV21 frame into a grey bitmap built from its luminance plane, runs the platform face
 * detector on it and reports the face count plus size, pose and position checks for the first face
 * found. NV21 stores the Y plane first, so only the first width*height bytes are read and the
 * chroma is ignored. The status map always holds every key, with zeros and false when no face is
 * found, so callers can test keys without null checks.
 */
package com.elvetia.lib.face;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.elvetia.lib.ParamKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds faces in a frame with the platform's android.media.FaceDetector (on the frame's
 * luminance) and rates the first one: 0 in area_large, area_small or posture means that
 * condition failed.
 */
public class FaceDetector implements FaceProcessor {
    /**
     * Sizes both the faces array and the detector, so the reported count never goes above 3.
     */
    private static final int MAX_FACES = 3;

    public FaceDetector(Map<String, Object> options) {
    }

    @Override
    public Map<String, Object> process(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int y = nv21[i] & 0xff;
            // Copies Y into red, green and blue with full alpha, which gives grey; for example, Y
            // 0x80 becomes 0xff808080.
            pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[MAX_FACES];
        // A new detector is built for each frame with that frame's size, which has to match the
        // bitmap's.
        int count = new android.media.FaceDetector(width, height, MAX_FACES).findFaces(bitmap, faces);
        // The bitmap is no longer needed once findFaces has filled the array.
        bitmap.recycle();

        Map<String, Object> status = new HashMap<>();
        status.put(ParamKeys.KEY_FACE_COUNT, count);
        status.put(ParamKeys.KEY_IS_DETECTED_FACE, count > 0);
        status.put(ParamKeys.KEY_IS_MULTI_FACE, count > 1);
        int areaLarge = 0;
        int areaSmall = 0;
        int posture = 0;
        boolean inRange = false;
        if (count > 0) {
            android.media.FaceDetector.Face face = faces[0];
            // The eye distance stands for the face size: a face too close fills the frame, one too
            // far is too small to verify.
            float eyes = face.eyesDistance();
            // 1 means the face is not too close: at width 240 the eye distance has to stay under
            // 84 pixels.
            areaLarge = eyes < width * 0.35f ? 1 : 0;
            // 1 means the face is not too far: at width 240 the eye distance has to be over 28.8
            // pixels.
            areaSmall = eyes > width * 0.12f ? 1 : 0;
            // A yaw under 0.35 in magnitude counts as facing the camera.
            posture = Math.abs(face.pose(android.media.FaceDetector.Face.EULER_Y)) < 0.35f ? 1 : 0;
            PointF mid = new PointF();
            face.getMidPoint(mid);
            // The point between the eyes must lie strictly inside the middle 60% of both axes: at
            // 240x320 that is x in (48, 192) and y in (64, 256).
            inRange = mid.x > width * 0.2f && mid.x < width * 0.8f && mid.y > height * 0.2f && mid.y < height * 0.8f;
        }
        status.put(ParamKeys.KEY_AREA_LARGE, areaLarge);
        status.put(ParamKeys.KEY_AREA_SMALL, areaSmall);
        status.put(ParamKeys.KEY_POSTURE, posture);
        status.put(ParamKeys.KEY_IS_RANGE, inRange);
        return status;
    }
}
