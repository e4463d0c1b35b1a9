// Stand-in for the NetEase vcloud video SDK com.netease.vcloud.video.capture.CapturerObserver: receives captured frames.
package com.netease.vcloud.video.capture;

import android.graphics.SurfaceTexture;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onByteBufferFrameCaptured(int texture, byte[] data, CaptureConfig config, int rotation, int rotateMode,
                                   boolean mirror, long timeStamp);

    void onTextureFrameCaptured(int texture, SurfaceTexture surfaceTexture, int width, int height,
                                int displayOrientation, int rotateMode, boolean mirror, long timeStamp);

    void onOutputFormatRequest(int width, int height, int framerate);
}
