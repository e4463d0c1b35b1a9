/*
 * Routes decoded video frames through a SurfaceTexture into a VideoEffect filter and onto a
 * NeteaseView. The constructor starts a HandlerThread and posts effect creation to it, then builds
 * an external OES texture, a SurfaceTexture on it and the Surface returned by getSurface. Each
 * onFrameAvailable posts work to that same thread, so the effect is created, used and released on
 * one thread. setSize gives the view and the filter their dimensions, and release tears everything
 * down, blocking until the effect is freed.
 */
package com.netease.transcoding.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;

import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;
import com.netease.vcloud.video.render.NeteaseView;

import javax.microedition.khronos.opengles.GL10;

public class DecodeSurfaceTexture implements android.graphics.SurfaceTexture.OnFrameAvailableListener {
    private final String TAG = "DecodeSurfaceTexture";
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private NeteaseView mRenderView;
    /**
     * Overwritten in the constructor by the generated texture name.
     */
    private int mSurfaceTextureId = 10;
    private int mWidth;
    private int mHeight;
    private Handler mHandler;
    private VideoEffect mEffect;
    private final Object mGLThreadLock = new Object();

    /**
     * Effect creation is only posted to EffectThread here, while the texture, SurfaceTexture and
     * Surface are built on the calling thread.
     */
    public DecodeSurfaceTexture(NeteaseView renderView) {
        mRenderView = renderView;
        mRenderView.setUseTexture();
        HandlerThread thread = new HandlerThread("EffectThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        postOnGLThread(new Runnable() {
            @Override
            public void run() {
                initEffect(mRenderView.getContext());
            }
        });
        mSurfaceTextureId = getExternalOESTextureID();
        mSurfaceTexture = new SurfaceTexture(mSurfaceTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
    }

    void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        initView();
    }

    /**
     * Order matters: the Surface goes first, then unInitEffect blocks until the effect is freed
     * and stops its thread, then the view, and finally the SurfaceTexture. Call it once, since the
     * fields are nulled afterwards.
     */
    public void release() {
        mSurface.release();
        mSurface = null;
        unInitEffect();
        unInitView();
        mSurfaceTexture.release();
        mSurfaceTexture = null;
    }

    /**
     * Each setter forwards only non-neutral values (0 for brightness, sharpen and hue; 1 for
     * contrast and saturation), so passing the neutral value leaves the effect's current setting
     * unchanged. These run on the caller's thread and do nothing until the posted init has set
     * mEffect.
     */
    void setBrightness(float brightness) {
        if (mEffect != null && brightness != 0.0f) {
            mEffect.setBrightness(brightness);
        }
    }

    void setContrast(float contrast) {
        if (mEffect != null && contrast != 1.0f) {
            mEffect.setContrast(contrast);
        }
    }

    void setSaturation(float saturation) {
        if (mEffect != null && saturation != 1.0f) {
            mEffect.setSaturation(saturation);
        }
    }

    void setSharpen(float sharpen) {
        if (mEffect != null && sharpen != 0.0f) {
            mEffect.setSharpen(sharpen);
        }
    }

    void setHue(float hue) {
        if (mEffect != null && hue != 0.0f) {
            mEffect.setHue(hue);
        }
    }

    Surface getSurface() {
        return mSurface;
    }

    /**
     * Reused for each frame's 4x4 texture transform.
     */
    private float[] mtx = new float[16];
    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        // Runs on EffectThread: updateTexImage latches the newest decoded frame into the OES
        // texture, and frames that arrive after the view or effect is cleared are dropped.
        postOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mRenderView == null || mEffect == null) {
                    return;
                }
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(mtx);
                int textureId = mEffect.filterTexture(mSurfaceTextureId, mWidth, mHeight);
                if (mRenderView.getVisibility() == View.VISIBLE) {
                    mRenderView.draw(textureId, mtx, mWidth, mHeight);
                }
            }
        });
    }

    private boolean postOnGLThread(Runnable runnable) {
        return postOnGLThread(0, runnable);
    }

    private boolean postOnGLThread(int delayTime, Runnable runnable) {
        // Returns false once mHandler is gone. This object is the message token, and posting at
        // uptime plus the delay is the same as a delayed post.
        return mHandler != null && mHandler.postAtTime(runnable, this, SystemClock.uptimeMillis() + (long) delayTime);
    }

    private void initView() {
        if (mRenderView != null) {
            mRenderView.init(mWidth, mHeight);
        }
    }

    private void unInitView() {
        if (mRenderView != null) {
            mRenderView.unInit();
            mRenderView = null;
        }
    }

    private void initEffect(Context context) {
        boolean useFilter = true;
        if (mEffect == null) {
            mEffect = VideoEffectFactory.getVCloudEffect();
            mEffect.init(context, useFilter, false);
            LogUtil.instance().i(TAG, "initEffect useFilter: " + useFilter);
        }
    }

    private void unInitEffect() {
        // mGLThreadLock is held from the post until wait releases it, so the runnable's
        // synchronized block cannot enter before the wait and its notify cannot be missed. Pending
        // frame callbacks are removed first, so the release runs next. Afterwards the looper quits
        // and the handler is cleared, so later posts return false.
        synchronized (mGLThreadLock) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // 在GL线程释放滤镜，并等待释放完成
            LogUtil.instance().d(TAG, "unInitEffect start");
            postOnGLThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.instance().d(TAG, "unInitEffect start runnable");
                    if (mEffect != null) {
                        if(Build.VERSION.SDK_INT > 20)
                            mEffect.unInit();
                        mEffect = null;
                    }
                    synchronized (mGLThreadLock) {
                        LogUtil.instance().d(TAG, "effect release notify");
                        mGLThreadLock.notify();
                    }
                }
            });

            try {
                LogUtil.instance().d(TAG, "effect release wait");
                mGLThreadLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mHandler != null) {
                mHandler.getLooper().quit();
                mHandler = null;
            }
        }
    }

    /**
     * Generates one texture name bound as GL_TEXTURE_EXTERNAL_OES, with linear filtering and edge
     * clamping; the GLES calls act on whatever context is current on the calling thread.
     */
    private int getExternalOESTextureID(){
        int[] texture = new int[1];

        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES20.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        return texture[0];
    }
}
