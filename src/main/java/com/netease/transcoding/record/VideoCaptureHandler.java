package com.netease.transcoding.record;

/**
 * Lite SDK视频捕获回调
 */
public interface VideoCaptureHandler {
    /**
     * 摄像头错误
     *
     * @param description 错误描述
     */
    void onCameraError(String description);

    /**
     * 摄像头打开成功
     */
    void onCameraOpened();

    /**
     * 当前摄像头不支持闪光灯
     */
    void onCameraNotSupportFlash();

    /**
     * 摄像头切换结束
     *
     * @param front 切换后是否为前置摄像头
     */
    void onCameraSwitchDone(boolean front);

}
