/*
 * Runs a per-frame camera effect pipeline on an OpenGL thread. effect() turns the incoming camera
 * texture into an RGBA buffer and runs human-action detection on it. It then chains beauty
 * processing and a sticker into two offscreen textures and rotates the result for display. The
 * public setters store which effects are on, the sticker, the beauty values and the camera side,
 * and the next frame reads them. GL objects and the beauty and sticker handles are created lazily
 * on the first frame, while the detection handle is created on a background thread; a snapshot
 * request reads the processed texture back and hands it to a Handler that writes a JPEG.
 */
package com.sensetime.effect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.sensetime.STGLRender;
import com.sensetime.glutils.StGlUtil;
import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STHumanAction;
import com.sensetime.stmobile.STMobileFaceAttributeNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.utils.Accelerometer;
import com.sensetime.utils.FileUtils;
import com.sensetime.utils.LogUtils;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DensityUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Effect {
    public static final int MSG_SAVING_IMG = 1;
    public static final int MSG_SAVED_IMG = 2;
    /**
     * Offscreen target that the sticker step renders into; it is created on the first frame at
     * image size, and deleted and nulled by deleteInternalTextures().
     */
    private int[] mStickerTextureId;
    private String TAG = Effect.class.getSimpleName();
    private byte[] mImageData;
    private byte[] mRotateData;
    private byte[] mRotateData2;
    private byte[] mNv21ImageData;
    /**
     * Image size as stored by effect(): the caller's width and height swapped, so every buffer and
     * texture here uses these transposed values.
     */
    private int mImageWidth;
    private int mImageHeight;
    // 屏幕的宽高
    private int mSurfaceHeight;
    /**
     * Start from the display size saved in Prefs (0 when absent) and are overwritten with the
     * image size by adjustViewPort() on the first frame; the glViewport call at the end of every
     * frame uses them.
     */
    private int mSurfaceWidth;
    //存储美颜纹理
    private int[] mBeautifyTextureId;
    // 当前使用的道具
    private String mCurrentSticker;
    private String mCurrentFilterStyle;
    private String mFilterStyle;
    private float mCurrentFilterStrength = 0.5f;
    private float mFilterStrength = 0.5f;
    /**
     * Beauty slider values supplied by onBeautyDataInit(); only initBeauty() reads them, once, and
     * it uses only the first four entries.
     */
    private int[] mCurrentValue;

    private STMobileStickerNative mStStickerNative = new STMobileStickerNative();
    private STBeautifyNative mStBeautifyNative = new STBeautifyNative();
    private STMobileHumanActionNative mSTHumanActionNative = new STMobileHumanActionNative();
    private STMobileFaceAttributeNative mSTFaceAttributeNative = new STMobileFaceAttributeNative();
    /**
     * Set by the background creation thread; effect() skips detection and every effect that
     * depends on it until this is true.
     */
    private boolean mIsCreateHumanActionHandleSucceeded = false;
    /**
     * Guards both creation and destruction of the human-action handle, so destory() cannot run
     * while creation is still in progress.
     */
    private final Object mHumanActionHandleLock = new Object();

    private boolean mNeedSticker;
    private boolean mNeedBeautify = false;
    private boolean mNeedFilter = false;
    private boolean mNeedFaceAttribute = false;

    /**
     * Bitmask passed to humanActionDetect, rebuilt by setHumanActionDetectConfig() whenever the
     * beauty, face-attribute or sticker settings change.
     */
    private int mDetectConfig = 0;
    /**
     * One-shot request raised by setSaveImage() and cleared once the next frame has saved its
     * picture.
     */
    private boolean mNeedSave = false;
    private Accelerometer mAccelerometer;
    private Context mContext;
    private STGLRender mGLRender;
    private ByteBuffer mRGBABuffer;
    private ByteBuffer mSave2;
    private ByteBuffer mSave1;
    private int mWaterHeight1;
    private int mWaterWidth1;
    private int mWaterTop1;
    private int mWaterLeft1;
    private int mWaterHeight2;
    private int mWaterWidth2;
    private int mWaterTop2;
    private int mWaterLeft2;
    private boolean mFrontCamera = true;
    /**
     * Starts true so the first frame sets up the display texture buffer; volatile because
     * setCameraDir() may run on a different thread from effect().
     */
    private volatile boolean mIsChangeCamera = true;
    private static int[] beautyTypes = new int[]{1, 3, 4, 5, 6, 7};

    private ArrayList<ByteBuffer> mSaveList = new ArrayList<>();
    private boolean mInited = false;
    private int mUsedTexId = -1;

    /**
     * Model files are copied before any init call so the paths handed to the native createInstance
     * calls point at existing files. The accelerometer started here feeds getCurrentOrientation()
     * and is stopped in release().
     */
    public Effect(Context context) {
        FileUtils.copyModelFiles(context);
        this.mContext = context;
        mGLRender = new STGLRender();
        mSurfaceHeight = Prefs.getInt("display_height", 0);
        mSurfaceWidth = Prefs.getInt("display_width", 0);
        initHumanAction();
        initFaceAttribute();
        initObjectTrack();
        mAccelerometer = new Accelerometer(context);
        mAccelerometer.start();
    }

    private Bitmap textAsBitmap(String text, int textSize, Layout.Alignment alignment) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(mContext.getResources().getColor(R.color.white_cc));
        textPaint.setTextSize(DensityUtils.dip2px(mContext, textSize));
        StaticLayout myStaticLayout = new StaticLayout(
                text, textPaint, 400, alignment, 0, 0, true);
        int width = myStaticLayout.getWidth();
        int height = myStaticLayout.getHeight();
        Bitmap myBitmap = Bitmap.createBitmap(width + 20, height + 20, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(myBitmap);
        myCanvas.translate(10, 10);
        myCanvas.drawColor(0x00000000);
        myStaticLayout.draw(myCanvas);
        return myBitmap;
    }

    /**
     * Must run on the thread whose GL context created the textures, since destory() deletes them
     * with GLES20 calls.
     */
    public void release() {
        mAccelerometer.stop();
        destory();
    }

    /**
     * The detect config is recomputed at once so the next frame's detection matches the new
     * setting, combined with the current sticker's trigger action.
     */
    public void enableBeautify(boolean iNeedBeautify) {
        this.mNeedBeautify = iNeedBeautify;
        setHumanActionDetectConfig(mNeedBeautify | mNeedFaceAttribute, mStStickerNative.getTriggerAction());
    }

    public void enableFaceAttribute(boolean iNeedFaceAttribute) {
        this.mNeedFaceAttribute = iNeedFaceAttribute;
        setHumanActionDetectConfig(mNeedBeautify | mNeedFaceAttribute, mStStickerNative.getTriggerAction());
    }

    /**
     * Only records the change; the next effect() call rebuilds the renderer's texture buffer for
     * the new side before drawing.
     */
    public void setCameraDir(boolean isFrontCamera){
        mFrontCamera = isFrontCamera;
        mIsChangeCamera = true;
    }

    public void enableFilter(boolean iNeedFilter) {
        this.mNeedFilter = iNeedFilter;
    }

    public void setFilterStyle(String filterStyle) {
        this.mFilterStyle = filterStyle;
    }

    public void setFilterStrength(float strength) {
        this.mFilterStrength = strength;
    }

    /**
     * Must be called before the first effect() call to have any effect, because the values are
     * applied only when initBeauty() runs during the one-time setup.
     */
    public void onBeautyDataInit(int[] data){
        mCurrentValue = data;
    }

    /**
     * Goes straight to the native beauty handle, so it can change parameters after setup.
     */
    public void setBeautifyParam(int type,float value){
        mStBeautifyNative.setParam(type, value);
    }

    /**
     * Returns the texture to display, or -1 when there is no renderer. The order matters: the RGBA
     * buffer and base texture come first, then beauty writes into mBeautifyTextureId, then the
     * sticker reads whatever texture is current and writes into mStickerTextureId. Each step
     * replaces newTextureId only when its native call returns 0, so a failing step passes its
     * input through unchanged.
     */
    public int effect(byte[] nv21ImageData,int textureOut,int imageWidth,
                      int imageHeight,int orientation,float[] matrix){
        // Width and height are stored swapped; a 1280x720 frame gives mImageWidth 720 and
        // mImageHeight 1280.
        mImageWidth = imageHeight;
        mImageHeight = imageWidth;
        if(mIsChangeCamera){
            mGLRender.adjustVideoTextureBuffer(orientation,mFrontCamera);
            mIsChangeCamera = false;
        }
        // First-frame setup needs a current GL context, which is why it happens here and not in
        // the constructor; initGLEffect() sets mInited so it runs once.
        if(!mInited){
            adjustViewPort(mImageWidth,mImageHeight);
            mGLRender.init(mImageWidth,mImageHeight);
            // 初始化美颜，滤镜，贴纸
            initGLEffect();
        }
        if(mGLRender == null){
            return -1;
        }
        if(mRGBABuffer == null){
            // Four bytes per RGBA pixel: 720x1280 gives 3,686,400 bytes, and the same buffer is
            // reused for every frame.
            mRGBABuffer = ByteBuffer.allocate(mImageHeight*mImageWidth*4);
        }
        if(mBeautifyTextureId == null){
            mBeautifyTextureId = new int[1];
            StGlUtil.initEffectTexture(mImageWidth,mImageHeight,mBeautifyTextureId,GLES20.GL_TEXTURE_2D);
        }
        if(mStickerTextureId == null){
            mStickerTextureId = new int[1];
            StGlUtil.initEffectTexture(mImageWidth,mImageHeight,mStickerTextureId,GLES20.GL_TEXTURE_2D);
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Rewinding puts the position back at 0 so preProcess fills the buffer from the start each
        // frame.
        mRGBABuffer.rewind();
        // preProcess fills mRGBABuffer with the frame's pixels and returns the texture that the
        // effect chain starts from.
        int newTextureId = mGLRender.preProcess(textureOut, mRGBABuffer);

        // Detection is skipped when no effect is on or the background handle has not been created
        // yet, which leaves the preprocessed texture as the result.
        if ((mNeedBeautify || mNeedSticker ||mNeedFilter)&&mIsCreateHumanActionHandleSucceeded){
            int orientationForAction = getCurrentOrientation();
            LogUtils.i(TAG,"orientation: "+orientationForAction);
            // The heap buffer's backing array gives detection the bytes that preProcess wrote,
            // without an extra copy.
            byte[] srcData = mRGBABuffer.array();
            STHumanAction humanAction = mSTHumanActionNative.humanActionDetect(srcData,
                    6, mDetectConfig, orientationForAction,
                    mImageWidth,mImageHeight);
            STMobile106[] animalFaces = null;
            STMobile106[] enlargedFaces = null;
            if (mNeedBeautify) {

                if (humanAction != null) {
                    animalFaces = humanAction.getMobileFaces();
                    if (animalFaces != null && animalFaces.length > 0) {
                        LogUtils.i(TAG,"face count: "+animalFaces.length);
                        // Allocated only when faces were found and sized to the face count, for
                        // processTexture to fill.
                        enlargedFaces = new STMobile106[animalFaces.length];
                    }
                }
                int processTextureID = mStBeautifyNative.processTexture(newTextureId, mImageWidth, mImageHeight,
                        animalFaces, mBeautifyTextureId[0],enlargedFaces);
                if (processTextureID == 0) {
                    newTextureId = mBeautifyTextureId[0];
                }
                // After a successful beauty pass the filled face array is handed back into
                // humanAction, so the sticker step below receives those points and not the
                // original detection.
                if(enlargedFaces != null && enlargedFaces.length != 0 && processTextureID == 0) {
                    boolean isReShrinkSuccess = humanAction.replaceMobile106(enlargedFaces);
                    LogUtils.i(TAG, "replace enlarge eye and shrink face action: " + isReShrinkSuccess);
                }

            }

            if ( mNeedSticker) {

                if (mStStickerNative.processTexture(newTextureId, humanAction, orientationForAction,
                        mImageWidth, mImageHeight, false, mStickerTextureId[0]) == 0) {
                    newTextureId = mStickerTextureId[0];
                }
            }
        }
        // The saved picture is the effect output before display rotation, taken on the first frame
        // after setSaveImage().
        if(mNeedSave){
            savePicture(newTextureId);
            mNeedSave = false;
        }
        int displayTextureID = 0;
        // Front and back cameras use different rotation paths in the renderer, and both take the
        // camera orientation passed by the caller.
        if(mFrontCamera){
            displayTextureID = mGLRender.videoFrontRotate(newTextureId, orientation);
        }else{
            displayTextureID = mGLRender.videoBackRotate(newTextureId, orientation);
        }

        // 重置viewport
        GLES20.glViewport(0,0,mSurfaceWidth,mSurfaceHeight);
        return displayTextureID;
    }

    /**
     * Makes the surface size equal to the image size, so the offscreen passes render at image
     * resolution; the viewport reset at the end of effect() then uses this size as well.
     */
    private void adjustViewPort(int imageWidth,int imageHeight){
        mSurfaceHeight = imageHeight;
        mSurfaceWidth = imageWidth;
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        mGLRender.calculateVertexBuffer(mSurfaceWidth,mSurfaceHeight,mImageWidth,mImageHeight);
    }

    /**
     * Runs once per object; beauty is created with the stored image size, so mImageWidth and
     * mImageHeight must be set before this call.
     */
    private void initGLEffect(){
        GLES20.glEnable(GLES20.GL_DITHER);// 启用抖动

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);// 设置清屏颜色RGBA

        GLES20.glEnable(GLES20.GL_DEPTH_TEST); // 启用深度测试

        initBeauty();
        initSticker();
        initFilter();
        mInited = true;
    }

    /**
     * The human-action handle is destroyed under the lock, which waits for a creation thread that
     * is still running. mGLRender is nulled so that no later frame draws with it.
     */
    private void destory(){
        deleteInternalTextures();
        if(mRGBABuffer != null){
            mRGBABuffer.clear();
        }
        mRGBABuffer = null;

        synchronized (mHumanActionHandleLock) {
            mSTHumanActionNative.destroyInstance();
        }
        mSTFaceAttributeNative.destroyInstance();
        mStBeautifyNative.destroyBeautify();
        mStStickerNative.destroyInstance();
        if(mGLRender != null){
            mGLRender.destroy();
        }
        mGLRender = null;
    }

    /**
     * The arrays are nulled after deletion so that a later effect() creates fresh textures instead
     * of reusing deleted names.
     */
    private void deleteInternalTextures() {
        if (mBeautifyTextureId != null) {
            GLES20.glDeleteTextures(1, mBeautifyTextureId, 0);
            mBeautifyTextureId = null;
        }
        if (mStickerTextureId != null) {
            GLES20.glDeleteTextures(1, mStickerTextureId, 0);
            mStickerTextureId = null;
        }
    }

    /**
     * 设置贴纸
     */
    public void enableSticker(boolean needSticker) {
        this.mNeedSticker = needSticker;
    }

    // 设置贴纸
    public void setSticker(String dirName){
        // Turns stickers on, loads the named sticker, then rebuilds the detect config from its
        // trigger action; only the beauty flag is combined here, not the face-attribute flag.
        enableSticker(true);
        mCurrentSticker = dirName;
        mStStickerNative.changeSticker(mCurrentSticker);
        setHumanActionDetectConfig(mNeedBeautify, mStStickerNative.getTriggerAction());
    }

    public int getStickerTriggerAction(){
       return mStStickerNative.getTriggerAction();
    }

    private void initFaceAttribute() {
        ///////////////////////////////faceattribute/////////////////////////////////////////////////
        int result = mSTFaceAttributeNative.createInstance(FileUtils.getFaceAttributeModelPath(mContext));
        Log.i(TAG, "the result for createInstance for faceAttribute is " + result);
    }


    /**
     * Creation runs off the calling thread, so effect() may run several frames without detection
     * until the flag flips; a result code of 0 is the only one treated as success.
     */
    private void initHumanAction() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mHumanActionHandleLock) {
                    int result = mSTHumanActionNative.createInstance(
                            FileUtils.getTrackModelPath(mContext),
                            496);
                    Log.i(TAG, "the result for createInstance for human_action is " + result);
                    if (result == 0) {
                        mIsCreateHumanActionHandleSucceeded = true;
                        mSTHumanActionNative.setParam(2, (float) 0.35);
                    }
                }
            }
        }).start();
    }
    private void initSticker() {
        // Uses mCurrentSticker as it stands at first-frame setup, which is null unless
        // setSticker() was called earlier.
        int result = mStStickerNative.createInstance(mCurrentSticker);
        setHumanActionDetectConfig(mNeedBeautify | mNeedFaceAttribute, mStStickerNative.getTriggerAction());
        Log.i(TAG, "the result for createInstance for human_action is " + result);
    }
    private void initBeauty() {
        // Parameters are set only when the handle was created with result 0. With slider values
        // present, types 1 and 3 are rounded to sevenths of 0.6: a value of 50 gives round(3.5) =
        // 4, and 4/7*0.6 ≈ 0.343.
        int result = mStBeautifyNative.createInstance(mImageWidth, mImageHeight);
        if (result == 0) {
            if(mCurrentValue != null && mCurrentValue.length >= 4){
                mStBeautifyNative.setParam(1,
                        Math.round(7 * mCurrentValue[0]/100.0f)/7f*0.6f);
                mStBeautifyNative.setParam(3,
                        Math.round(7 * mCurrentValue[1]/100.0f)/7f*0.6f);
                // Type 5 reads index 3 and type 6 reads index 2. A value of 50 gives round(5) = 5,
                // so type 5 gets 5*2/100 = 0.1 and type 6 gets 5*1.5/100 = 0.075.
                mStBeautifyNative.setParam(5, Math.round(10 * mCurrentValue[3]/100.0f)*2/100.0f);
                mStBeautifyNative.setParam(6,Math.round(10 * mCurrentValue[2]/100.0f)*1.5f/100.0f);
                mStBeautifyNative.setParam(4, 0.0f);
            }else {
                mStBeautifyNative.setParam(1, 0.60f);
                mStBeautifyNative.setParam(3, 0.60f);
                mStBeautifyNative.setParam(5, 0.0f);
                mStBeautifyNative.setParam(6, 0.0f);
                mStBeautifyNative.setParam(4, 0.0f);
            }
        }
    }

    /**
     * When the flag is true, bit 1 is forced on along with the given trigger bits, so a trigger
     * value of 8 yields 9; when it is false, the trigger value is used unchanged.
     */
    private void setHumanActionDetectConfig(boolean isSticker, int config) {
        if (isSticker) {
            // 1: face detection
            mDetectConfig = 1 | config;
        } else {
            mDetectConfig = config;
        }
    }

    private void initFilter() {
    }

    private void initObjectTrack(){
    }

    /**
     * Allocates a fresh buffer for each save so the Handler can own it after the frame moves on;
     * the image size travels in the message Bundle with the pixels.
     */
    private void savePicture(int textureID){
        ByteBuffer save = ByteBuffer.allocate(mImageHeight*mImageWidth*4);
        mGLRender.saveTextureToFrameBuffer(textureID,save);
        save.position(0);
        Message message = Message.obtain(mHandler);
        message.what = MSG_SAVING_IMG;
        message.obj = save;

        Bundle data = new Bundle();
        data.putInt("imageWidth",mImageWidth);
        data.putInt("imageHeight",mImageHeight);
        message.setData(data);

        message.sendToTarget();
    }

    /**
     * copyPixelsFromBuffer needs the buffer to hold width*height*4 bytes, which savePicture
     * guarantees by allocating with the same dimensions; a non-positive size writes nothing. The
     * bitmap is recycled right after saving.
     */
    private void onPictureTaken(ByteBuffer data,File pictureFile,int imageWidth,int imageHeight) {
        Bitmap bitmap;
        if(imageWidth > 0 && imageHeight > 0) {
            bitmap = Bitmap.createBitmap(imageWidth,imageHeight, Bitmap.Config.ARGB_8888);
            data.position(0);
            bitmap.copyPixelsFromBuffer(data);
            saveToSDCard(pictureFile, bitmap);
            bitmap.recycle();
        }
    }

    /**
     * A no-argument Handler is bound to the Looper of the thread that constructs this object, so
     * JPEG encoding and file writing run on that thread and not on the GL thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_SAVING_IMG:
                    ByteBuffer save = (ByteBuffer) msg.obj;
                    Bundle data = msg.getData();
                    int width = data.getInt("imageWidth");
                    int height = data.getInt("imageHeight");
                    // Each save takes its file path from FileUtils.getOutputMediaFile() at the
                    // moment the message is handled.
                    onPictureTaken(save, FileUtils.getOutputMediaFile(), width, height);
                    break;
                case MSG_SAVED_IMG:
                    final Activity activity = (Activity) mContext;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Can be called from any thread; the next effect() call consumes the flag.
     */
    public void setSaveImage() {
        mNeedSave = true;
    }

    /**
     * Writes the JPEG at quality 90 and closes the stream in finally only when it was opened. The
     * broadcast and, on API 19 and later, MediaScannerConnection.scanFile both ask the media
     * scanner to index the file.
     */
    private void saveToSDCard(File image, Bitmap bmp) {
        BufferedOutputStream bos = null;
        try{
            bos = new BufferedOutputStream(new FileOutputStream(image));
            bmp.compress(Bitmap.CompressFormat.JPEG,90,bos);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(bos != null) {
                try {
                    bos.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mHandler != null) {
            String path = image.getAbsolutePath();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(image);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(mContext,new String[]{path},null,null);
            }
            mHandler.sendEmptyMessage(MSG_SAVED_IMG);
        }
    }
    /**
     * Shifts the accelerometer direction down by one and wraps 0 to 3 with XOR: direction 1 gives
     * 0, 2 gives 1, 3 gives 2, and 0 gives 0^3 = 3.
     */
    private int getCurrentOrientation() {
        int dir = Accelerometer.getDirection();
        int orientation = dir - 1;
        if (orientation < 0) {
            orientation = dir ^ 3;
        }
        return orientation;
    }

    private int getCurrentOrientation(int orientation){
        int dir = 3;
        if(!mFrontCamera && orientation == 90 && getCurrentOrientation()!=0){
            if(getCurrentOrientation() == 1){
                dir = 0;
            }else if(getCurrentOrientation() == 2){
                dir = 1;
            }else if(getCurrentOrientation() == 3){
                dir = 2;
            }
        }
        return dir;
    }

    private int getRotateOrientation(int orientation){
        int dir = 3;
        if(!mFrontCamera){
            if(!mFrontCamera && orientation==90){
                dir = 1;
            }else if(!mFrontCamera && orientation == 270){
                dir = 3;
            }
        }
        return dir;
    }

    private int getReRotateOrientation(int orientation){
        int dir = 270;
        int direction = 3;
        if(mFrontCamera){
            direction = 3;
        }else if(!mFrontCamera && orientation==90){
            direction = 1;
        }else if(!mFrontCamera && orientation == 270){
            direction = 3;
        }

        direction = direction==3?1:direction==1?3:direction;
        switch (direction) {
            case 1:
                dir = 90;
                break;
            case 2:
                dir = 180;
                break;
            case 3:
                dir = 270;
                break;
            default:
                dir = 0;
        }
        return dir;
    }

    private int getHumanActionOrientation() {
        int deviceOrientation = getCurrentOrientation();
        int orientation = deviceOrientation;
        if (!mFrontCamera) {
            if (deviceOrientation == 1) {
                orientation = 3;
            }else if(deviceOrientation == 3){
                orientation = 1;
            }
        }
        return orientation;
    }
}
