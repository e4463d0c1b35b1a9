/*
 * Public recording API that checks for its MediaRecordImpl, forwards the call to it and, for most
 * calls, logs it first. The constructor builds the impl from a MediaRecordPara and sets up the log
 * file from that parameter's context and log level. The impl is the only state; after unInit it is
 * null, so every later call does nothing, boolean methods return false and int getters return 0.
 * The nested types carry configuration: MediaRecordPara for construction, and VideoQuality presets
 * or an explicit VideoPara for preview size, frame rate and bitrate.
 */
package com.netease.transcoding.record;

import android.content.Context;

import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.capture.CameraVideoCapturer;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;

import java.io.FileDescriptor;

public class MediaRecord {
    private final String TAG = "MediaRecord";
    /**
     * Set only in the constructor and cleared by unInit; every public method checks it for null.
     */
    private MediaRecordImpl mMediaRecordImpl;

    /**
     * Being private, it stops code outside this class from creating an instance without
     * parameters.
     */
    private MediaRecord() {

    }

    public MediaRecord(MediaRecordPara mediaCapturePara) {
        // mediaCapturePara must be non-null, because its getters are called here.
        mMediaRecordImpl = new MediaRecordImpl(mediaCapturePara);
        LogUtil.instance().initLogFile(mediaCapturePara.getContext(), mediaCapturePara.getLogLevel());
        LogUtil.instance().i(TAG, "new MediaRecord()", true);
    }

    public String getSDKVersion() {
        // Returns a fixed string.
        return "v2.2.0";
    }

    /********************************************************************
     * 通用API
     *********************************************************************/
    public static class MediaRecordPara {
        /**
         * The constructor reads context and logLevel from this holder to set up the log file; the
         * other fields are stored for the impl.
         */
        private Context context;
        private MessageHandler messageHandler;
        private String appKey;
        /**
         * INFO applies when setLogLevel is never called.
         */
        private LogUtil.LogLevel logLevel = LogUtil.LogLevel.INFO;

        public void setContext(Context context) {
            this.context = context;
        }
        public void setMessageHandler(MessageHandler messageHandler) {
            this.messageHandler = messageHandler;
        }
        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
        public String getAppKey() {
            return appKey;
        }

        public Context getContext() {
            return context;
        }

        public MessageHandler getMessageHandler() {
            return messageHandler;
        }

        public LogUtil.LogLevel getLogLevel() {
            return logLevel;
        }

        public void setLogLevel(LogUtil.LogLevel logLevel) {
            this.logLevel = logLevel;
        }
    }

    /**
     * 回收相关资源
     */
    public void unInit() {
        LogUtil.instance().i(TAG, "unInit ", true);
        // The impl is released once and then nulled, so a second unInit does nothing and every
        // other method becomes a no-op.
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.unInit();
            mMediaRecordImpl = null;
        }
    }

    /********************************************************************
     * 预览API
     *********************************************************************/
    public enum VideoQuality {
        /**
         * MediaQuality maps these presets; the 16:9 flag only affects MEDIUM and HIGH, and every
         * preset uses 30 fps.
         */
        MEDIUM, // 480 * 360  或者480*270
        HIGH,  // 640 * 480  或者640*360
        SUPER, //960*540
        SUPER_HIGH //1280*720
    }

    /**
     * A plain holder with no checks; fields left unset stay 0. MediaQuality fills it from a
     * preset, and callers can fill it themselves for startVideoPreviewEx and
     * changeCaptureFormatEx.
     */
    public static class VideoPara {
        private int width;
        private int height;
        private int fps;
        private int bitrate;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setFps(int fps) {
            this.fps = fps;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFps() {
            return fps;
        }

        public int getBitrate() {
            return bitrate;
        }

        /**
         * Used in the log lines of the Ex methods.
         */
        public String toString() {
            return " width: " + width + " height: " + height + " fps: " + fps + " bitrate: " + bitrate;
        }
    }

    /**
     * 开启预览
     *
     * @param videoView        用于预览的videoView
     * @param cameraIsFront    默认是否前置摄像头
     * @param videoQuality     分辨率配置
     * @param scaleType_16x9   输出的分辨率按照16:9还是4:3
     */
    public void startVideoPreview(NeteaseView videoView, boolean cameraIsFront,
                                  VideoQuality videoQuality, boolean scaleType_16x9) {
        // Logged before the null check, so the call is recorded even when it fails.
        LogUtil.instance().i(TAG, "startVideoPreview  frontCamera : " + cameraIsFront + " VideoQuality: " + videoQuality
                + " scale_16x9: " + scaleType_16x9 + " videoView: " + videoView, true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.startPreview(videoView, cameraIsFront, videoQuality, scaleType_16x9);
        } else {
            LogUtil.instance().e(TAG, "startVideoPreview failed because uninitLsMediaCapture", true);
        }
    }

    /**
     * 开启预览
     *
     * @param videoView   用于预览的videoView
     * @param frontCamera 默认是否前置摄像头
     * @param videoPara   分辨率配置
     */
    public void startVideoPreviewEx(NeteaseView videoView, boolean frontCamera, VideoPara videoPara) {
        LogUtil.instance().i(TAG, "startVideoPreviewEx  frontCamera : " + frontCamera + " VideoPara: " + videoPara
                + " videoView: " + videoView, true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.startPreview(videoView, frontCamera, videoPara);
        } else {
            LogUtil.instance().e(TAG, "startVideoPreview failed because uninitLsMediaCapture", true);
        }
    }

    /**
     * 更换视频采集格式
     *
     * @param videoQuality   分辨率配置
     * @param scale_16x9     输出的分辨率按照16:9还是4:3
     */
    public void changeCaptureFormat(VideoQuality videoQuality, boolean scale_16x9) {
        LogUtil.instance().i(TAG, "changeCaptureFormat: " + videoQuality + "  scale_16x9: " + scale_16x9, true);
        // Unlike the preview start methods, this logs no error when the impl is gone.
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.changeVideoPreview(videoQuality, scale_16x9);
        }

    }

    /**
     * 更换视频采集格式
     *
     * @param videoPara 视频采集参数
     */
    public void changeCaptureFormatEx(VideoPara videoPara) {
        LogUtil.instance().i(TAG, "changeCaptureFormatEx: " + videoPara, true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.changeVideoPreview(videoPara);
        }

    }

    /**
     * 暂停本地预览
     */
    public void stopVideoPreview() {
        LogUtil.instance().i(TAG, "stopVideoPreview", true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.stopVideoPreview();
        }
    }

    /**
     * 结束预览
     */
    public void destroyVideoPreview() {
        LogUtil.instance().i(TAG, "destroyVideoPreview", true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.destroyVideoPreview();
        }
    }

    /********************************************************************
     * 录制API
     *********************************************************************/
    /**
     * 开始录制
     */
    public void startRecord(String filePath) {
        LogUtil.instance().i(TAG, "startRecord: " + filePath, true);
        if (mMediaRecordImpl != null) {
            // The path is passed on unchecked.
            mMediaRecordImpl.startRecord(filePath);
        }

    }

    /**
     * 结束录制
     */
    public void stopRecord() {
        LogUtil.instance().i(TAG, "stopRecord", true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.stopRecord();
        }
    }

    /********************************************************************
     * 播放音乐API
     *********************************************************************/
    /**
     * 开始播放音乐
     *
     * @param musicPath  音乐文件地址
     * @param isLoop  是否循环播放
     */
    public boolean startPlayMusic(String musicPath, boolean isLoop) {
        LogUtil.instance().i(TAG, "startPlayMusic : " + musicPath + " loop: " + isLoop, true);
        // The && short-circuits: with no impl it returns false without calling anything; otherwise
        // it returns the impl's own result.
        return mMediaRecordImpl != null && mMediaRecordImpl.startPlayMusic(musicPath, isLoop);
    }

    /**
     * 开始播放音乐
     *
     * @param fd  音乐文件句柄
     * @param offset  偏移量
     * @param length  长度
     * @param isLoop  是否循环播放
     */
    public boolean startPlayMusic(FileDescriptor fd, long offset, long length, boolean isLoop) {
        LogUtil.instance().i(TAG, "startPlayMusic : " + fd + " loop: " + isLoop, true);
        // The offset and length are passed on unchanged.
        return mMediaRecordImpl != null && mMediaRecordImpl.startPlayMusic(fd, offset, length, isLoop);
    }

    /**
     * 停止播放音乐
     */
    public boolean stopPlayMusic() {
        LogUtil.instance().i(TAG, "stopPlayMusic", true);
        return mMediaRecordImpl != null && mMediaRecordImpl.stopPlayMusic();
    }

    /**
     * 恢复音乐播放
     */
    public boolean resumePlayMusic() {
        LogUtil.instance().i(TAG, "resumePlayMusic", true);
        return mMediaRecordImpl != null && mMediaRecordImpl.resumePlayMusic();
    }

    /**
     * 暂停音乐播放
     */
    public boolean pausePlayMusic() {
        LogUtil.instance().i(TAG, "pausePlayMusic", true);
        return mMediaRecordImpl != null && mMediaRecordImpl.pausePlayMusic();
    }

    /**
     * 设置音乐音量
     *
     * @param volume 音乐音量
     */
    public boolean setMusicVolume(int volume) {
        LogUtil.instance().i(TAG, "setMusicVolume", true);
        return mMediaRecordImpl != null && mMediaRecordImpl.setMusicVolume(volume);
    }

    /********************************************************************
     * 摄像头API
     *********************************************************************/
    /**
     * 切换前置/后置摄像头
     */
    public void switchCamera() {
        LogUtil.instance().i(TAG, "switchCamera", true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.switchCamera();
        }
    }

    /**
     * 设置摄像头缩放
     *
     * @param value 放大倍数，摄像头支持的最大值可通过getCameraMaxZoomValue()获取
     */
    public void setCameraZoomPara(int value) {
        // Not logged and not range-checked here; the value goes straight to the impl.
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.setCameraZoomPara(value);
        }
    }

    public int getCameraZoomValue() {
        // Returns 0 after unInit, which looks the same as a real zoom value of 0.
        return mMediaRecordImpl != null ? mMediaRecordImpl.getCameraZoomValue() : 0;
    }

    public int getCameraMaxZoomValue() {
        return mMediaRecordImpl != null ? mMediaRecordImpl.getCameraMaxZoomValue() : 0;
    }

    /**
     * 控制闪光灯
     *
     * @param isLight 开启或关闭闪关灯
     */
    public void setCameraFlashPara(boolean isLight) {
        LogUtil.instance().i(TAG, "setCameraFlashPara: " + isLight, true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.setCameraFlashPara(isLight);
        }
    }

    /**
     * 控制摄像头聚焦
     */
    public void setCameraFocus() {
        LogUtil.instance().i(TAG, "setCameraFocus", true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.setCameraFocus();
        }
    }

    /**
     * 设置获取聚焦信息的反馈
     *
     * @param callback 回调接口
     */
    public void setAreaFocusCallback(CameraVideoCapturer.AreaFocusCallback callback) {
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.setAreaFocusCallback(callback);
        }
    }

    /**
     * 手动对焦
     * @param x 聚焦区域相对于预览界面的x值
     * @param y 聚焦区域相对于预览界面的y值
     * @param offset 聚焦区域大小
     */
    public void setCameraFocus(float x, float y, int offset) {
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.setCameraFocus(x, y, offset);
        }
    }

    /**
     * 设置是否开启自动聚焦
     *
     * @param isAutoFocus 是否开启自动聚焦
     */
    public void setCameraAutoFocus(boolean isAutoFocus) {
        LogUtil.instance().i(TAG, "setCameraAutoFocus: " + isAutoFocus, true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.setCameraAutoFocus(isAutoFocus);
        }
    }

    /**
     *设置自动曝光波动值
     */
    public void setExposureCompensation(int value) {
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.setExposureCompensation(value);
        }
    }

    /**
     *获得自动曝光波动值
     */
    public int getExposureCompensation() {
        // These exposure getters return 0 when there is no impl, so callers cannot tell that apart
        // from a real value.
        return mMediaRecordImpl != null ? mMediaRecordImpl.getExposureCompensation() : 0;
    }

    /**
     *获得最大自动曝光波动值
     */
    public int getMaxExposureCompensation() {
        return mMediaRecordImpl != null ? mMediaRecordImpl.getMaxExposureCompensation() : 0;
    }

    /**
     *获得最小自动曝光波动值
     */
    public int getMinExposureCompensation() {
        return mMediaRecordImpl != null ? mMediaRecordImpl.getMinExposureCompensation() : 0;
    }

    /**
     * 控制视频滤镜的类型
     *
     * @param filterType 视频滤镜效果
     */
    public void setFilterType(VideoEffect.FilterType filterType) {
        LogUtil.instance().i(TAG, "setFilterType: " + filterType, true);
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.setFilterType(filterType);
        }
    }

    /**
     * 设置视频滤镜的效果强度
     *
     * @param strength 设置视频滤镜的效果强度
     */
    public void setFilterStrength(float strength) {
        if (mMediaRecordImpl != null) {
            // The strength is forwarded to the impl's setFilterLevel.
            mMediaRecordImpl.setFilterLevel(strength);
        }
    }

    /**
     * The level is forwarded unchecked.
     */
    public void setBeautyLevel(int level) {
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.setBeautyLevel(level);
        }
    }

    /**
     * Registers the callback through the impl's setVideoCallback and does nothing after unInit.
     */
    public void setCaptureRawDataCB(VideoCallback videoCallback) {
        if (mMediaRecordImpl != null) {
            mMediaRecordImpl.setVideoCallback(videoCallback);
        }
    }

    /**
     * 在OpenGL线程执行任务
     * @param runnable 需要在OpenGL线程执行的方法
     */
    public boolean postOnGLThread(Runnable runnable) {
        // Returns false with no impl, and in that case the runnable is never run, so callers
        // should check the result.
        return mMediaRecordImpl != null && mMediaRecordImpl.postOnGLThread(runnable);
    }
}
