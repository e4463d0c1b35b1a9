/*
 * Receives each frame's texture, SurfaceTexture and rotation for recording.
 */
package com.netease.transcoding.record;

import android.graphics.SurfaceTexture;

/**
 * Lite SDK录像帧回调
 */
public interface RecordHandler {
    void record(int texName, SurfaceTexture surfaceTexture, float[] rotateView);
}
