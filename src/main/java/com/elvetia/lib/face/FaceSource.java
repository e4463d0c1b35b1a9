/*
 * Camera-frame contract: prepare starts capture, setFrameListener picks the single receiver, and
 * onFrame gets each NV21 buffer together with its size.
 */
package com.elvetia.lib.face;

/**
 * Delivers camera frames (NV21) to one listener.
 */
public interface FaceSource {

    /**
     * Opens the camera; frames flow to the listener once one is set.
     */
    void prepare();

    /**
     * null stops the delivery.
     */
    void setFrameListener(FrameListener listener);

    interface FrameListener {
        void onFrame(byte[] nv21, int width, int height);
    }
}
