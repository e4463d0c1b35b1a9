// Stand-in for the NetEase vcloud video SDK com.netease.vcloud.video.capture.VideoCapturerFactory: makes the blank-frame camera.
package com.netease.vcloud.video.capture;

public class VideoCapturerFactory {

    /** useTexture: deliver frames as textures (onTextureFrameCaptured) rather than byte buffers. */
    public static CameraVideoCapturer createCameraCapturer(boolean frontCamera,
                                                           CameraVideoCapturer.CameraEventsHandler events,
                                                           boolean useTexture) {
        return new CameraVideoCapturer(frontCamera, events, useTexture);
    }
}
