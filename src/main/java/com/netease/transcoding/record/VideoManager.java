/*
 * Wraps a camera capturer and sends each captured frame to a preview view and a recorder, after
 * either the built-in effect filter or an external callback has processed it. When a callback is
 * given, byte-buffer frames are processed on a dedicated handler thread that owns its own EGL
 * pbuffer context, and the capture thread blocks until each frame finishes there. Texture frames
 * are filtered by a lazily created VideoEffect on the thread that delivers them. Both paths ask
 * VideoDecimator whether to drop a frame, using the target rate set by startCapture or
 * changeCaptureFormat. Filter and beauty settings are stored so they can be reapplied when the
 * effect is created, and release tears down the capturer, effect, background thread, GL context
 * and handler thread in that order.
 */
package com.netease.transcoding.record;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.netease.transcoding.util.EglBase;
import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.capture.CameraVideoCapturer;
import com.netease.vcloud.video.capture.CaptureConfig;
import com.netease.vcloud.video.capture.CapturerObserver;
import com.netease.vcloud.video.capture.VideoCapturerFactory;
import com.netease.vcloud.video.capture.VideoDecimator;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;
import com.netease.vcloud.video.render.NeteaseView;

class VideoManager{
    private final String TAG = VideoManager.class.getSimpleName();
    private Context mContext;
    private NeteaseView mView;
    private CameraVideoCapturer mCapturer;
    private VideoDecimator mDecimator;
    private VideoCallback mOtherFilterCallback;
    private Handler mHandler;
    private RecordHandler mRecordHandler;
    private VideoCaptureHandler mVideoHandler;
    private VideoEffect mEffect;
    private EglBase mEglBase;

    private BackgroundEncodeThread mBackgroundTask;
    /**
     * Read only when the capturer is created; camera switches report the new side through
     * onCameraSwitchDone without updating this field.
     */
    private boolean mIsFrontCamera;

    /**
     * Encode size and rate are zero until resetCapturePara first runs; resumeVideoEncode and
     * onConfigurationChanged reuse them later.
     */
    private int mEncodeWidth;
    private int mEncodeHeight;
    private int mFrameRate;
    /**
     * Kept even while no effect exists, so initEffect can push them into the effect once it is
     * created.
     */
    private int mBeautyLevel;
    private float mFilterLevel;
    private VideoEffect.FilterType mFilterType = VideoEffect.FilterType.none;
    /**
     * A 4x4 texture transform filled from the camera SurfaceTexture for each frame; both frame
     * paths reuse this one array.
     */
    private float[] mtx = new float[16];

    // number of frames skipped after a camera switch
    private volatile int mCameraSwitchDrop=2;
    /**
     * The capture thread waits on this monitor while the GL handler thread processes a byte-buffer
     * frame; the GL thread notifies it when done.
     */
    private final Object mGLThreadLock = new Object();

    /**
     * The callback is stored before initCapturer because capturer creation reads it. The handler
     * thread exists only when a callback is given, so without one postOnGLThread returns false.
     */
    VideoManager(Context ctx, boolean isFrontCamera, VideoCallback filterCallback){
        AbstractLog.init(LogUtil.instance());
        mIsFrontCamera = isFrontCamera;
        mContext = ctx;
        mDecimator  = new VideoDecimator();
        mOtherFilterCallback = filterCallback;
        if (mOtherFilterCallback != null) {
            HandlerThread mGLHandlerThread = new HandlerThread("OtherEffectThread");
            mGLHandlerThread.start();
            mHandler = new Handler(mGLHandlerThread.getLooper());
        }
        initCapturer(ctx);
        LogUtil.instance().i(TAG, "init VideoManager " + "frontCamera: " + isFrontCamera);
    }

    /**
     * Set the view before startCapture, because only a view that is already present gets
     * initialized at the encode size.
     */
    void setRenderView(NeteaseView view){
        LogUtil.instance().i(TAG, "setRenderView ");
        mView = view;
        mView.setUseTexture();
    }

    /**
     * The capturer is disposed first so that no new frames arrive while the effect, background
     * thread and GL objects are released. The EGL context is released on the calling thread before
     * the handler looper quits.
     */
    public void release(){
        LogUtil.instance().i(TAG, "VideoManager release");
        unInitCapturer();
        unInitEffect();
        stopBackgroundThread();
        mOtherFilterCallback = null;
        mView = null;
        mDecimator = null;
        mDecimator = null;
        mVideoHandler = null;
        mRecordHandler = null;
        destoryGLContext();
        quitHandler();
    }

    void setVideoHandler(VideoCaptureHandler handler){
        mVideoHandler = handler;
    }

    void setRecordHandler(RecordHandler handler){
        mRecordHandler = handler;
    }

    /**
     * The view is resized only after a capture size is known; both dimensions stay zero before the
     * first startCapture.
     */
    void onConfigurationChanged(){
        if (mCapturer != null) {
            mCapturer.onConfigurationChanged();
        }
        if (mView != null && mEncodeWidth != 0 && mEncodeHeight != 0) {
            mView.setSize(mEncodeWidth, mEncodeHeight);
        }
    }

    /**
     * Parameters are stored before capture starts, so the decimator target and view size are ready
     * before the first frame arrives.
     */
    void startCapture(int width, int height, int framerate) {
        if (mCapturer != null) {
            resetCapturePara(width, height, framerate);
            mCapturer.startCapture(width, height, framerate);
        }
    }

    /**
     * The view is uninitialized before the camera stops, and an interrupted stop is only printed.
     */
    void stopCapture() {
        unInitView();
        if (mCapturer != null) {
            try {
                mCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike startCapture, the capturer is changed first and the stored parameters and view
     * follow.
     */
    void changeCaptureFormat(int width, int height, int framerate){
        if (mCapturer != null) {
            LogUtil.instance().w(TAG, "changeCaptureFormat width: " + width + " height: " + height + " framerate: " + framerate);
            mCapturer.changeCaptureFormat(width, height, framerate);
            resetCapturePara(width, height, framerate);
        }
    }

    /**
     * A finished switch resets mCameraSwitchDrop to 2. Only the texture path reads this value: the
     * next two frames it keeps are filtered but neither drawn nor recorded, and the third is
     * shown.
     */
    void switchCamera() {
        if (mCapturer != null) {
            LogUtil.instance().i(TAG, "switchCamera ");
            mCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    if (mVideoHandler != null) {
                        mVideoHandler.onCameraSwitchDone(isFrontCamera);
                    }
                    mCameraSwitchDrop = 2;
                    LogUtil.instance().i(TAG, "switchCamera done isFrontCamera: "+ isFrontCamera);
                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                    LogUtil.instance().i(TAG, "switchCamera error: " + errorDescription);
                }
            });
        }
    }

    void setZoom(int zoom){
        if (mCapturer != null) {
            mCapturer.setZoom(zoom);
        }
    }

    /**
     * Zoom and exposure getters return 0 when no capturer exists, such as after release.
     */
    int getZoomValue(){
        return mCapturer != null?mCapturer.getCurrentZoom():0;
    }

    int getMaxZoom(){
        return mCapturer!=null?mCapturer.getMaxZoom():0;
    }

    /**
     * Any nonzero result is logged; a result of 2 is also reported to the handler as missing flash
     * support.
     */
    void setFlash(boolean isTorchOn){
        if (mCapturer != null) {
            int code = mCapturer.setFlash(isTorchOn);
            if (code != 0) {
                LogUtil.instance().e(TAG, "setFlash failed: " + code);
                if (code == 2 && mVideoHandler != null) {
                    mVideoHandler.onCameraNotSupportFlash();
                }
            }
        }
    }

    void setFocus(){
        if (mCapturer != null) {
            mCapturer.setFocus();
        }
    }

    /**
     * Exceptions from the area focus call are logged and not propagated to the caller.
     */
    void setFocus(float x, float y, int size){
        if (mCapturer != null) {
            try {
                mCapturer.setFocusArea(x,y,size);
            } catch (Exception e) {
                LogUtil.instance().w(TAG, "set areaFocus error", e);
            }
        }
    }

    void setFocusAreaCallback(CameraVideoCapturer.AreaFocusCallback callback){
        if (mCapturer != null) {
            mCapturer.setFocusAreaCallback(callback);
        }
    }

    void setAutoFocus(boolean focus){
        if (mCapturer != null) {
            mCapturer.setAutoFocus(focus);
        }
    }

    void setExposureCompensation(int step){
        if (mCapturer != null) {
            mCapturer.setExposureCompensation(step);
        }
    }

    int getExposureCompensation(){
        return mCapturer!=null?mCapturer.getExposureCompensation():0;
    }

    int getMaxExposureCompensation(){
        return mCapturer!=null?mCapturer.getMaxExposureCompensation():0;
    }

    int getMinExposureCompensation(){
        return mCapturer!=null?mCapturer.getMinExposureCompensation():0;
    }

    /**
     * Capture stops and the view is uninitialized; the background thread started next does nothing
     * but sleep until resumeVideoEncode stops it.
     */
    void backgroundVideoEncode(){
        stopCapture();
        startBackgroundThread();
    }

    /**
     * Restarts capture with the last stored encode size and rate.
     */
    void resumeVideoEncode(){
        stopBackgroundThread();
        startCapture(mEncodeWidth, mEncodeHeight, mFrameRate);
    }

    /**
     * A null type leaves the stored type unchanged. These setters are synchronized so that a
     * stored value and the effect's copy are updated together.
     */
    synchronized void setFilterType(VideoEffect.FilterType type){
        if (type != null) {
            mFilterType = type;
        }
        if (mEffect != null) {
            mEffect.setFilterType(type);
        }
    }

    synchronized void setFilterLevel(float level){
        this.mFilterLevel = level;
        if (mEffect != null) {
            mEffect.setFilterLevel(level);
        }
    }

    synchronized void setBeautyLevel(int level){
        this.mBeautyLevel = level;
        if (mEffect != null) {
            mEffect.setBeautyLevel(level);
        }
    }

    /**
     * Each rate getter returns 0 when its source is null; release nulls the decimator.
     */
    float getRenderFps(){
        return mView != null ? mView.getRenderFps():0;
    }

    float getCameraFps(){
        return mDecimator != null ? mDecimator.getInputFrameRate() : 0;
    }

    float getDecimatedFps(){
        return mDecimator != null ? mDecimator.getDecimatedFrameRate():0;
    }

    /**
     * Also re-initializes the view at the new encode size.
     */
    private void resetCapturePara(int enW, int enH, int fps){
        mEncodeWidth = enW;
        mEncodeHeight = enH;
        mFrameRate = fps;
        mDecimator.setTargetFrameRate(fps);
        initView();
    }

    private void initView(){
        if (mView != null) {
            mView.init(mEncodeWidth,mEncodeHeight);
        }
    }

    private void unInitView(){
        if (mView != null) {
            mView.unInit();
        }
    }

    /**
     * Called at the start of every texture frame, so the effect is created on that frame thread
     * the first time a frame arrives.
     */
    private void initEffect(Context ctx) {
        if (mEffect == null) {
            mEffect = VideoEffectFactory.getVCloudEffect();
            mEffect.init(ctx, true, false);
            // reapply the settings stored before the effect existed
            setFilterLevel(mFilterLevel);
            setBeautyLevel(mBeautyLevel);
            setFilterType(mFilterType);
            LogUtil.instance().i(TAG, "initEffect useFilter: " + true);
        }
    }

    private void unInitEffect(){
        if (mEffect != null){
            LogUtil.instance().i(TAG, "mEffect.unInit()");
            mEffect.unInit();
            mEffect = null;
        }
    }

    /**
     * Creates a pbuffer surface sized to the capture frame and binds the context to the calling
     * thread, which here is the handler thread.
     */
    private void createGLContext(int width, int height){
        mEglBase = EglBase.create();
        mEglBase.createPbufferSurface(width, height);
        mEglBase.makeCurrent();
    }

    private void destoryGLContext(){
        if (mEglBase != null) {
            mEglBase.release();
            mEglBase = null;
        }
    }

    /**
     * Quitting the looper ends the handler thread and drops any frames still queued; later posts
     * return false because the handler is null.
     */
    private void quitHandler(){
        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }

    boolean postOnGLThread(Runnable r) {
        return postOnGLThread(0, r);
    }

    /**
     * Posts with this manager as the token at uptime plus the delay, and returns false when there
     * is no handler or the post fails.
     */
    private boolean postOnGLThread(int delayMs, Runnable r) {
        return mHandler != null && mHandler.postAtTime(r, VideoManager.this, SystemClock.uptimeMillis() + delayMs);
    }

    private void initCapturer(final Context ctx){
        mCapturer = (CameraVideoCapturer) VideoCapturerFactory.createCameraCapturer(mIsFrontCamera,
                new CameraVideoCapturer.CameraEventsHandler() {
                    @Override
                    public void onCameraError(String s) {
                        if (mVideoHandler != null) {
                            mVideoHandler.onCameraError(s);
                        }
                    }

                    @Override
                    public void onCameraFreezed(String s) {

                    }

                    @Override
                    public void onCameraOpening(int i) {

                    }

                    @Override
                    public void onFirstFrameAvailable() {
                        LogUtil.instance().i(TAG, "VideoCapturer onFirstFrameAvailable");
                        if (mVideoHandler != null) {
                            mVideoHandler.onCameraOpened();
                        }
                    }

                    @Override
                    public void onCameraClosed() {

                    }
                },mOtherFilterCallback == null);
        mCapturer.initialize(ctx, new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean b) {
                LogUtil.instance().i(TAG, "VideoCapturer onCapturerStarted : " + b);
            }

            @Override
            public void onCapturerStopped() {
                LogUtil.instance().i(TAG, "VideoCapturer onCapturerStopped : ");
            }

            @Override
            public void onByteBufferFrameCaptured(final int texture, final byte[] data, final CaptureConfig config, final int rotation,
                                                  final int rotMode, final boolean mir, final long timeStamp) {
                // Byte-buffer frames are processed only when an external callback exists.
                if (mOtherFilterCallback != null) {
                    // hand the frame to the GL thread and wait until it has been processed
                    synchronized (mGLThreadLock) {
                        // The lock is held while posting, and wait() releases it. The GL thread
                        // must acquire the lock to notify, so its notify cannot happen before this
                        // thread is waiting.
                        postOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                int captureW = config.width;
                                int captureH = config.height;
                                // The context is created on the first frame at that frame's
                                // capture size and kept for all later frames.
                                if (mEglBase ==null) {
                                    createGLContext(captureW, captureH);
                                }
                                final SurfaceTexture st = mCapturer.getCameraTexture();
                                int returnTexture;
                                // Failures to update the texture are ignored, so mtx keeps the
                                // previous frame's transform.
                                try {
                                    st.updateTexImage();
                                    st.getTransformMatrix(mtx);
                                } catch (Exception e) {

                                }
                                // Every frame is counted as input before the drop decision, so
                                // getCameraFps reflects the raw camera rate.
                                mDecimator.updateIncomingFrame();
                                if (!mDecimator.dropFrame()) {
                                    // The callback returns the texture that is drawn and recorded.
                                    // It is drawn at the capture size, not the encode size.
                                    returnTexture = mOtherFilterCallback.onVideoCapture(data, texture, config.width, config.height,
                                            rotation, mtx);
                                    if (mView != null) {
                                        mView.draw(returnTexture, mtx, captureW,
                                                captureH);
                                    }
                                    if (mRecordHandler != null) {
                                        mRecordHandler.record(returnTexture, st, mtx);
                                    }
                                    // Notify runs in both branches, so a dropped frame also
                                    // releases the waiting capture thread.
                                    synchronized (mGLThreadLock){
                                        mGLThreadLock.notify();
                                    }
                                }else{
                                    synchronized (mGLThreadLock){
                                        mGLThreadLock.notify();
                                    }
                                }
                            }
                        });
                        try {
                            mGLThreadLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onTextureFrameCaptured(int texture, SurfaceTexture st, int width, int height, int displayOrientation,
                                               int rotateMode, boolean mir, long timeStamp) {
                // The texture path always goes through the built-in effect, whether or not a
                // callback was given.
                int returnTexture;
                initEffect(mContext);
                mDecimator.updateIncomingFrame();
                // The image is latched before the drop check, so dropped frames still consume the
                // camera image.
                st.updateTexImage();
                st.getTransformMatrix(mtx);
                if (!mDecimator.dropFrame()) {
                    // The filtered output uses the encode size, which can differ from the camera
                    // frame size.
                    returnTexture = mEffect.filterTexture(texture, mEncodeWidth, mEncodeHeight);
                    // The counter is decremented only for frames that the decimator keeps. When
                    // set to 2 after a switch, frames one and two are skipped and frame three is
                    // drawn and recorded.
                    if (mCameraSwitchDrop > 0) {
                        mCameraSwitchDrop --;
                    } else {
                        if (mView != null) {
                            mView.draw(returnTexture, mtx, mEncodeWidth, mEncodeHeight);
                        }
                        if (mRecordHandler != null) {
                            // A null matrix is passed here, while the byte-buffer path passes mtx.
                            mRecordHandler.record(returnTexture, st, null);
                        }
                    }
                }
            }

            @Override
            public void onOutputFormatRequest(int width, int height, int framerate) {
            }
        },null);

    }

    private void unInitCapturer(){
        if (mCapturer != null) {
            mCapturer.dispose();
            mCapturer = null;
        }
    }

    /**
     * Performs no encoding; run() only sleeps 1000/fps milliseconds per loop until stopEncode
     * clears the flag. For example, 20 fps gives 50 ms, and a frame rate of zero makes the
     * constructor's division throw.
     */
    private class BackgroundEncodeThread extends Thread{
        private int mSleepTime = 50;
        private boolean mEncode  = false;

        BackgroundEncodeThread(int fps){
            super("Background_VideoCaptureThread");
            mSleepTime = 1000/fps;
        }

        void startEncode(){
            mEncode = true;
        }

        void stopEncode(){
            mEncode = false;
        }

        @Override
        public void run() {
            while (mEncode){
                SystemClock.sleep(mSleepTime);
            }
        }
    }

    /**
     * Any previous thread is stopped first, so at most one thread started here is running.
     */
    private void startBackgroundThread(){
        stopBackgroundThread();
        mBackgroundTask = new BackgroundEncodeThread(mFrameRate);
        mBackgroundTask.startEncode();
        mBackgroundTask.start();
        LogUtil.instance().i(TAG, "startBackgroundThread" );

    }

    /**
     * Waits up to three seconds for the thread to end. The reference is cleared even if the thread
     * is still running or the wait was interrupted.
     */
    private void stopBackgroundThread(){
        if (mBackgroundTask != null) {
            try {
                mBackgroundTask.stopEncode();
                mBackgroundTask.join(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                LogUtil.instance().e(TAG, "stopBackgroundThread failed after 3s ", e);
            }
            mBackgroundTask = null;
            LogUtil.instance().i(TAG, "stopBackgroundThread" );
        }
    }
}
