package com.netease.transcoding.record;

/**
 * Registered through setVideoCallback before startPreview. destroyVideoPreview drops it.
 */
public interface VideoCallback {
    /**
     * 视频的回调
     * @param data  摄像头采集的原始数据
     * @param width  数据宽度
     * @param height  数据高度
     * @param pixelFormat  数据类型
     * @param orientation 获取屏幕当前的朝向
     * @param matrix  数据矩阵
     * @return 数据处理后的纹理
     */
    int onVideoCapture(byte[] data, int width, int height, int pixelFormat, int orientation, float[] matrix);
}
