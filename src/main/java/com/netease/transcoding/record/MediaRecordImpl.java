/*
 * Drives camera preview, recording and background music for the recorder facade. startPreview
 * builds a VideoManager that captures and renders, startRecord attaches a RecordImpl to it as the
 * frame sink, and a MusicPlayer plays accompaniment alongside. Camera and encoder status arrive
 * through the VideoCaptureHandler and encoder listener callbacks, which update mCameraOpened and
 * mRecordImpl and post numeric message ids through MainThreadHandler to the caller's
 * MessageHandler. Preview must be running and the camera reported open before startRecord
 * succeeds, and mRecordImpl stays set from startRecord until onStopSuccess, blocking preview
 * format changes meanwhile.
 */
package com.netease.transcoding.record;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;

import com.netease.transcoding.record.encoder.TextureMovieEncoder;
import com.netease.transcoding.util.LogUtil;
import com.netease.transcoding.verify.VerifyManager;
import com.netease.vcloud.video.capture.CameraVideoCapturer;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;

class MediaRecordImpl implements VideoCaptureHandler, TextureMovieEncoder.OnEncoderStatusUpdateListener {
    private static final String TAG = "MediaRecordImpl";

    /**
     * Set by onCameraOpened and cleared by onCameraError, including the errors raised by the
     * parameter checks in this class; startRecord refuses to run while it is false.
     */
    private boolean mCameraOpened = false;
    private String mAPPkey;
    private Context mContext;

    /**
     * Non-null from startRecord until onStopSuccess arrives; while set, both changeVideoPreview
     * overloads refuse to run.
     */
    private RecordImpl mRecordImpl;
    private VideoManager mVideoManager = null;
    private MessageHandler mMsgHandler;
    /**
     * Last capture parameters passed in; startRecord derives the encoder size, fps and bitrate
     * from them.
     */
    private MediaRecord.VideoPara mVideoPara;
    /**
     * Handed to each new VideoManager at construction, so it must be set before startPreview to
     * take effect on that preview; destroyVideoPreview clears it.
     */
    private VideoCallback mVideoCallback;
    private MainThreadHandler mMainThreadHandler;
    private MusicPlayer mMusicPlayer;

    MediaRecordImpl(MediaRecord.MediaRecordPara recordPara) {
        mAPPkey = recordPara.getAppKey();
        mContext = recordPara.getContext();
        mMsgHandler = recordPara.getMessageHandler();
        // Handler's no-argument constructor binds to the Looper of the constructing thread, so
        // status messages are delivered on the thread that created this object.
        mMainThreadHandler = new MainThreadHandler(this);

        // Prepares the verifier that startRecord later consults with mAPPkey.
        VerifyManager.instance().init(mContext);
    }

    /**
     * 开始预览
     * @param videoView  按在当前xml中的view
     * @param useFrontCamera  是否使用前置摄像头, true为前置摄像头
     * @param videoQuality 视频质量
     * @param is16x9Scale 是否允许16:9比例分辨率
     */
    void startPreview(NeteaseView videoView, boolean useFrontCamera, MediaRecord.VideoQuality videoQuality, boolean is16x9Scale) {
        // Maps the quality preset to concrete parameters, which the other overload then validates.
        mVideoPara = MediaQuality.getVideoPara(videoQuality, is16x9Scale);
        startPreview(videoView, useFrontCamera, mVideoPara);
    }

    /**
     * 开始预览
     * @param videoView  按在当前xml中的view
     * @param useFrontCamera  是否使用前置摄像头, true为前置摄像头
     * @param videoPara 视频采集参数
     */
    void startPreview(NeteaseView videoView, boolean useFrontCamera, MediaRecord.VideoPara videoPara) {
        if (videoPara == null) {
            LogUtil.instance().e(TAG, "startPreview failed because videoPara == null");
            onCameraError("startPreview failed because videoPara == null");
            return;
        }

        mVideoPara = videoPara;
        int width = mVideoPara.getWidth();
        int height = mVideoPara.getHeight();
        int fps = mVideoPara.getFps();
        int bitrate = mVideoPara.getBitrate();
        // Accepts width 352 to 1920, height 180 to 1080, fps 6 to 30 and any positive bitrate;
        // e.g. 1280x720 at 15 fps passes, while 320x240 fails on width and 5 fps fails on fps.
        if (width < 352 || width > 1920 || height < 180 || height > 1080 ||
                fps <= 5 || fps > 30 || bitrate <= 0) {
            LogUtil.instance().e(TAG, "startPreview failed because videoPara illegal");
            onCameraError("startPreview failed because videoPara illegal");
            return;
        }

        // Only one VideoManager is held at a time; the old one is released before the new one
        // starts capturing.
        if (mVideoManager != null) {
            mVideoManager.release();
        }
        mVideoManager = new VideoManager(mContext, useFrontCamera, mVideoCallback);
        mVideoManager.setVideoHandler(this);
        mVideoManager.setRenderView(videoView);
        //根据设置的采集参数(分辨率、帧率)开始采集
        mVideoManager.startCapture(width, height, fps);
    }

    /**
     * 切换预览参数，录制中不可切换
     * @param videoQuality 视频质量
     * @param is16x9Scale 是否允许16:9比例分辨率
     */
    void changeVideoPreview(MediaRecord.VideoQuality videoQuality, boolean is16x9Scale) {
        // Refused while mRecordImpl is set, which lasts until onStopSuccess, not merely until
        // stopRecord is called.
        if (mRecordImpl != null) {
            LogUtil.instance().w(TAG, "changeVideoPreview failed because is startRecord");
            return;
        }

        // Without a running preview the preset is not stored at all.
        if (mVideoManager != null) {
            mVideoPara = MediaQuality.getVideoPara(videoQuality, is16x9Scale);
            changeVideoPreview(mVideoPara);
        }
    }

    /**
     * 切换预览参数，录制中不可切换
     * @param videoPara 视频采集参数
     */
    void changeVideoPreview(MediaRecord.VideoPara videoPara) {
        if (mRecordImpl != null) {
            LogUtil.instance().w(TAG, "changeVideoPreview failed because is startRecord");
            return;
        }

        // Reporting through onCameraError also clears mCameraOpened, so startRecord is refused
        // until the camera reports open again.
        if (videoPara == null) {
            LogUtil.instance().e(TAG, "startPreview failed because videoPara == null");
            onCameraError("startPreview failed because videoPara == null");
            return;
        }

        mVideoPara = videoPara;
        int width = mVideoPara.getWidth();
        int height = mVideoPara.getHeight();
        // Only width, height and fps go to the capturer; the bitrate is used at the next
        // startRecord.
        if (mVideoManager != null) {
            mVideoManager.changeCaptureFormat(width, height, mVideoPara.getFps());
        }
    }

    /**
     * 停止预览
     */
    void stopVideoPreview() {
        if (mVideoManager != null) {
            mVideoManager.stopCapture();
        }
    }

    /**
     * 在OpenGL线程进行操作
     * @param runnalbe 要执行的runnalbe
     */
    boolean postOnGLThread(Runnable runnalbe) {
        // Returns false when no preview exists; otherwise the VideoManager's own result.
        return mVideoManager != null && mVideoManager.postOnGLThread(runnalbe);
    }

    /**
     * 销毁预览
     */
    void destroyVideoPreview() {
        if (mVideoManager != null) {
            // The callback is dropped too, so the next startPreview passes null to VideoManager
            // unless setVideoCallback is called again.
            mVideoCallback = null;
            mVideoManager.release();
            mVideoManager = null;
        }
    }

    /**
     * 设置视频回调
     * @param videoCallback 视频回调接口
     */
    void setVideoCallback(VideoCallback videoCallback){
        mVideoCallback = videoCallback;
    }

    /**
     * 开始录像
     * @param fileName 输出录像文件
     */
    void startRecord(String fileName) {
        // Checks run in order: an unverified app key sends id -1, then a closed camera or missing
        // preview sends id 1.
        if (!VerifyManager.instance().verify(mAPPkey)) {
            sendMessage(-1, "appkey illegal");
            return;
        }

        // Both an open camera and a live VideoManager are needed, since the recorder is attached
        // to the manager below.
        if(!mCameraOpened || mVideoManager == null){
            sendMessage(1, "camera not opened");
            return;
        }

        if (mRecordImpl != null) {
            // A recorder still running is stopped before it is replaced; its stop no longer reports here.
            mRecordImpl.setStatusListener(null);
            mRecordImpl.stop();
        }

        // Constructing RecordImpl creates the directories along fileName's path.
        mRecordImpl = new RecordImpl(fileName);
        if (mVideoPara != null) {
            int width = mVideoPara.getWidth();
            int height = mVideoPara.getHeight();
            // The encoder size follows screen orientation: a 1280x720 parameter set records as
            // 720x1280 in portrait and as 1280x720 in landscape.
            if (isPortrait()) {
                width = mVideoPara.getHeight();
                height = mVideoPara.getWidth();
            }
            mRecordImpl.setVideoPara(width, height, mVideoPara.getFps(), mVideoPara.getBitrate());
        }
        // From here the manager feeds frames to RecordImpl.record, which starts the encoder on a
        // later frame; the listener is set before start so encoder status reaches this object.
        mVideoManager.setRecordHandler(mRecordImpl);
        mRecordImpl.setStatusListener(this);
        mRecordImpl.start();
    }

    /**
     * 停止录像
     */
    void stopRecord() {
        // Music stops first; mRecordImpl is left set here and is cleared only when onStopSuccess
        // arrives.
        stopPlayMusic();
        if (mRecordImpl != null) {
            mRecordImpl.stop();
        }
    }

    /**
     * 音乐播放
     * @param path 文件路路径
     * @param loop true为循环播放
     * @return 播放设置成功返回true,否则返回false
     */
    boolean startPlayMusic(String path, boolean loop) {
        boolean ret = false;
        // Only one player at a time: while one exists, the call returns false and leaves it
        // playing, so stopPlayMusic must come first to change the track.
        if (mMusicPlayer == null) {
            mMusicPlayer = new MusicPlayer(path, loop);
            ret = mMusicPlayer.play();
        }

        return ret;
    }

    /**
     * mp3编码音乐播放
     * @param fileDescriptor     mp3的fileDescriptor
     * @param offset mp3的offset
     * @param length mp3的length
     * @param loop      是否循环播放
     * @return     播放设置成功返回true,否则返回false
     */
    boolean startPlayMusic(FileDescriptor fileDescriptor, long offset, long length, boolean loop) {
        boolean ret = false;
        // Same single-player rule as the path overload.
        if (mMusicPlayer == null) {
            mMusicPlayer = new MusicPlayer(fileDescriptor, offset, length, loop);
            ret = mMusicPlayer.play();
        }
        return ret;
    }

    /**
     * 停止音乐播放
     * @return     停止设置成功返回true,否则返回false
     */
    boolean stopPlayMusic() {
        boolean ret = false;
        // Returns true whenever a player existed, and drops it so a later startPlayMusic can
        // create another.
        if (mMusicPlayer != null) {
            ret = true;
            mMusicPlayer.stop();
            mMusicPlayer = null;
        }
        return ret;
    }

    /**
     * 恢复音乐播放
     * @return     恢复设置成功返回true,否则返回false
     */
    boolean resumePlayMusic() {
        boolean ret = false;
        // True only reports that a player exists, not that playback actually resumed; pause and
        // volume follow the same rule.
        if (mMusicPlayer != null) {
            mMusicPlayer.resume();
            ret = true;
        }
        return ret;
    }

    /**
     * 音乐播放暂停
     * @return     播放暂停设置成功返回true,否则返回false
     */
    boolean pausePlayMusic() {
        boolean ret = false;
        if (mMusicPlayer != null) {
            mMusicPlayer.pause();
            ret = true;
        }
        return ret;
    }

    /**
     * 设置音乐播放音量
     * @param     value 音乐播放音量 0-10 整数
     * @return     成功设置播放音量返回true,否则返回false
     */
    boolean setMusicVolume(int value) {
        boolean ret = false;
        if (mMusicPlayer != null) {
            // The 0 to 10 value is divided by 10 inside MusicPlayer and applies only while the
            // track is playing.
            mMusicPlayer.setVolume(value);
            ret = true;
        }
        return ret;
    }

    /**
     * 切换前后摄像头
     */
    void switchCamera() {
        if (mVideoManager != null) {
            mVideoManager.switchCamera();
        }
    }

    /**
     * 设置摄像头放大倍数
     * @param     value 0-(getCameraMaxZoomValue)
     */
    void setCameraZoomPara(int value) {
        if (mVideoManager != null) {
            mVideoManager.setZoom(value);
        }
    }

    /**
     * 获取摄像头放大倍数
     * @return     已经设置的放大系数
     */
    int getCameraZoomValue() {
        // Zoom and exposure getters report 0 when no preview exists, so 0 cannot tell an unset
        // value from a missing preview.
        return mVideoManager != null ? mVideoManager.getZoomValue() : 0;
    }

    /**
     * 获取摄像头最大放大倍数
     * @return     最大缩放倍数
     */
    int getCameraMaxZoomValue() {
        return mVideoManager != null ? mVideoManager.getMaxZoom() : 0;
    }


    /**
     * 打开/关闭闪光灯
     * @param   onFlash true 打开闪光灯
     */
    void setCameraFlashPara(boolean onFlash) {
        if (mVideoManager != null) {
            mVideoManager.setFlash(onFlash);
        }
    }

    /**
     * 设置是否是自动聚焦
     * @param isAutoFocus 是否自动聚焦
     */
    void setCameraAutoFocus(boolean isAutoFocus){
        if (mVideoManager != null) {
            mVideoManager.setAutoFocus(isAutoFocus);
        }
    }

    /**
     * 执行一次聚焦动作
     */
    void setCameraFocus(){
        if (mVideoManager != null) {
            mVideoManager.setFocus();
        }
    }

    /**
     * 在指定焦点位置执行一次聚焦动作
     * @param x          焦点的X坐标
     * @param y          焦点的Y坐标
     * @param srcWidth  焦点所在图像的尺寸
     */
    void setCameraFocus(float x, float y, int srcWidth){
        if (mVideoManager != null) {
            mVideoManager.setFocus(x,y,srcWidth);
        }
    }

    /**
     * 设置指定焦点位置回调，notifier为null表示注销回调
     * @param notifier 由调用者实现的指定焦点位置回调接口
     */
    void setAreaFocusCallback(CameraVideoCapturer.AreaFocusCallback notifier){
        if (mVideoManager != null) {
            mVideoManager.setFocusAreaCallback(notifier);
        }
    }

    /**
     * 设置曝光补偿
     * @param value 曝光补偿值
     */
    void setExposureCompensation(int value){
        if (mVideoManager != null) {
            mVideoManager.setExposureCompensation(value);
        }
    }

    /**
     * 获取当前曝光补偿值
     * @return 当前曝光补偿值，未预览时返回0
     */
    int getExposureCompensation(){
        return mVideoManager != null ? mVideoManager.getExposureCompensation() : 0;
    }

    /**
     * 获取最大曝光补偿值
     * @return 最大曝光补偿值，未预览时返回0
     */
    int getMaxExposureCompensation(){
        return mVideoManager != null ? mVideoManager.getMaxExposureCompensation() : 0;
    }

    /**
     * 获取最小曝光补偿值
     * @return 最小曝光补偿值，未预览时返回0
     */
    int getMinExposureCompensation(){
        return mVideoManager != null ? mVideoManager.getMinExposureCompensation() : 0;
    }

    /**
     * 设置滤镜
     * @param filterType 滤镜类型
     */
    void setFilterType(VideoEffect.FilterType filterType) {
        if (mVideoManager!=null){
            mVideoManager.setFilterType(filterType);
        }
    }

    /**
     * 设置滤镜强度
     * @param  filterLevel 滤镜级别
     */
    void setFilterLevel(float filterLevel){
        if (mVideoManager != null) {
            mVideoManager.setFilterLevel(filterLevel);
        }
    }

    /**
     * 美颜开启及动态设置美颜强度
     * @param   level 美颜等级
     */
    void setBeautyLevel(int level) {
        if (mVideoManager != null) {
            mVideoManager.setBeautyLevel(level);
        }
    }

    /**
     * 反初始化
     */
    void unInit() {
        mVideoPara = null;
        mContext = null;
        stopPlayMusic();
        if (mVideoManager != null) {
            mVideoManager.release();
            mVideoManager = null;
        }
    }

    private boolean isPortrait() {
        // Anything but landscape, including an undefined orientation, counts as portrait.
        int orientation = mContext.getResources().getConfiguration().orientation;
        return orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    // region VideoManager Status Callback
    @Override
    public void onCameraError(String description) {
        // Clearing the flag makes startRecord refuse until onCameraOpened runs again.
        mCameraOpened = false;
        sendMessage(2, description);
    }

    @Override
    public void onCameraOpened() {
        mCameraOpened = true;
        sendMessage(4, null);
    }

    @Override
    public void onCameraNotSupportFlash() {
        sendMessage(8, null);
    }

    @Override
    public void onCameraSwitchDone(boolean front) {
        // The boolean is boxed into the message object.
        sendMessage(7, front);
    }
    // endregion

    // region Record Status Callback
    private void sendMessage(int msgId, Object desc) {
        // Ids pass unchanged to mMsgHandler: obtainMessage puts the id in what and the description
        // or flag in obj; nothing is sent if the handler is absent.
        if (mMainThreadHandler != null) {
            Message msg = mMainThreadHandler.obtainMessage(msgId, desc);
            mMainThreadHandler.sendMessage(msg);
        }
    }

    @Override
    public void onStartSuccess() {
        sendMessage(5, null);
    }

    @Override
    public void onStopSuccess() {
        // Drops the finished recorder and detaches its listener, so changeVideoPreview works again
        // and the next startRecord finds no recorder to stop.
        sendMessage(6, null);
        if (mRecordImpl != null) {
            mRecordImpl.setStatusListener(null);
            mRecordImpl = null;
        }
    }

    @Override
    public void onAudioNoPermission() {
        sendMessage(3, null);
    }
    // endregion


    private static class MainThreadHandler extends Handler {
        /**
         * A weak reference lets the recorder be collected while messages are still queued; such
         * messages are then logged and dropped.
         */
        private WeakReference<MediaRecordImpl> mWeakRecorder;

        MainThreadHandler(MediaRecordImpl recorder) {
            mWeakRecorder = new WeakReference<>(recorder);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaRecordImpl recordImpl = mWeakRecorder.get();
            if (recordImpl == null) {
                LogUtil.instance().w(TAG, "handleMessage:  " + msg.what + "  failed," +
                        "because MediaRecordImpl released");
                return;
            }

            // Runs on the handler's thread, handing id and object to the caller's MessageHandler.
            recordImpl.mMsgHandler.handleMessage(msg.what, msg.obj);
        }
    }
}
