/*
 * Contract for turning one NV21 frame of the given size into a face-status map, which FaceDetector
 * implements.
 */
package com.elvetia.lib.face;

import java.util.Map;

/**
 * Turns one NV21 frame into a face-status map (the ParamKeys face entries).
 */
public interface FaceProcessor {
    Map<String, Object> process(byte[] nv21, int width, int height);
}
