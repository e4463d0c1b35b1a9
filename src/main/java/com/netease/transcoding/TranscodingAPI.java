/*
 * The abstract class is both the factory and the contract: getInstance creates the single
 * implementation on first use, and callers then init it, run snapshot or transcoding jobs and
 * finally unInit. A job is described by filling one of the static parameter beans and passing it
 * in, and the transcoding bean nests one bean per effect. The beans are plain fields with getters
 * and setters, and they keep whatever references they are given.
 */
package com.netease.transcoding;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.vcloud.video.effect.VideoEffect;

import java.util.List;

/**
 * Entry point of the short-video SDK: getInstance() hands out the one TranscodingImpl. init checks
 * the app key with the licence server; snapShot, VODProcess and stopVODProcess refuse until it
 * passed. The nested classes are the parameter beans; times are in milliseconds.
 */
public abstract class TranscodingAPI {

    /**
     * No code in this class clears it, so every caller shares the same object for the life of the
     * process.
     */
    private static TranscodingAPI sInstance;

    /**
     * Synchronized so that two threads asking at once cannot both see null and build two
     * instances.
     */
    public static synchronized TranscodingAPI getInstance() {
        if (sInstance == null) {
            sInstance = new TranscodingImpl();
        }
        return sInstance;
    }

    public abstract boolean init(Context context, String appKey);

    public abstract MediaMetadata.MetaData getMediaInfo(String filePath);

    public abstract int snapShot(SnapshotPara snapshotPara);

    public abstract int VODProcess(TranscodePara transcodePara);

    public abstract void stopVODProcess();

    public abstract void unInit();

    /**
     * Describes one snapshot job: source file, time window, interval, output bitmap size, a flag
     * and the callback. The setters only store values, with no checks, and start has no setter
     * here, so it begins at 0.
     */
    public static class SnapshotPara {
        private String file;
        private int start;
        private int interval;
        private int duration;
        private int outWidth;
        private int outHeight;
        private boolean sdk_record;
        private SnapshotCallback callBack;

        public interface SnapshotCallback {
            /**
             * Called by the implementation with a bitmap and two counters, index and total.
             */
            void result(Bitmap bitmap, int index, int total);
        }

        public String getFile() {
            return file;
        }

        public int getStart() {
            return start;
        }

        public int getInterval() {
            return interval;
        }

        public int getDuration() {
            return duration;
        }

        public int getOutWidth() {
            return outWidth;
        }

        public int getOutHeight() {
            return outHeight;
        }

        public boolean isSdk_record() {
            return sdk_record;
        }

        public SnapshotCallback getCallBack() {
            return callBack;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setOutWidth(int outWidth) {
            this.outWidth = outWidth;
        }

        public void setOutHeight(int outHeight) {
            this.outHeight = outHeight;
        }

        public void setSdk_record(boolean sdk_record) {
            this.sdk_record = sdk_record;
        }

        public void setCallBack(SnapshotCallback callBack) {
            this.callBack = callBack;
        }
    }

    /**
     * One transcoding job: source and output plus optional effects. Only source, out and
     * waterMarks have setters, so a new object holds null for crop, scale, timeCut, filter,
     * mixAudio and dynamicWater.
     */
    public static class TranscodePara {
        private TranSource source;
        private TranOut out;
        private TranWaterMark[] waterMarks;
        private TranCrop crop;
        private TranScale scale;
        private TranTimeCut timeCut;
        private TranFilter filter;
        private TranMixAudio mixAudio;
        private TranDynamicWater dynamicWater;

        public TranSource getSource() {
            return source;
        }

        public void setSource(TranSource source) {
            this.source = source;
        }

        public TranOut getOut() {
            return out;
        }

        public void setOut(TranOut out) {
            this.out = out;
        }

        public TranWaterMark[] getWaterMarks() {
            return waterMarks;
        }

        /**
         * The array is stored as given, not copied, so later changes by the caller show through to
         * the job.
         */
        public void setWaterMarks(TranWaterMark[] waterMarks) {
            this.waterMarks = waterMarks;
        }

        public TranCrop getCrop() {
            return crop;
        }

        public TranScale getScale() {
            return scale;
        }

        public TranTimeCut getTimeCut() {
            return timeCut;
        }

        public TranFilter getFilter() {
            return filter;
        }

        public TranMixAudio getMixAudio() {
            return mixAudio;
        }

        public TranDynamicWater getDynamicWater() {
            return dynamicWater;
        }
    }

    /**
     * Input side of a job: one or more file paths, a fade length, a volume value that starts at 1,
     * and mergeWidth and mergeHeight, which start at 0.
     */
    public static class TranSource {
        private String[] filePaths;
        private int videoFadeDuration;
        private float audioVolume = 1f;
        private int mergeWidth;
        private int mergeHeight;

        public String[] getFilePaths() {
            return filePaths;
        }

        /**
         * Same rule as setWaterMarks: the caller's array is kept as it is.
         */
        public void setFilePaths(String[] filePaths) {
            this.filePaths = filePaths;
        }

        public int getVideoFadeDuration() {
            return videoFadeDuration;
        }

        public void setVideoFadeDuration(int videoFadeDuration) {
            this.videoFadeDuration = videoFadeDuration;
        }

        public float getAudioVolume() {
            return audioVolume;
        }

        public void setAudioVolume(float audioVolume) {
            this.audioVolume = audioVolume;
        }

        public int getMergeWidth() {
            return mergeWidth;
        }

        public void setMergeWidth(int mergeWidth) {
            this.mergeWidth = mergeWidth;
        }

        public int getMergeHeight() {
            return mergeHeight;
        }

        public void setMergeHeight(int mergeHeight) {
            this.mergeHeight = mergeHeight;
        }
    }

    /**
     * Output side: the destination path and the native callback object, both stored as given.
     */
    public static class TranOut {
        private String filePath;
        private TranscodingNative.NativeCallBack callBack;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public TranscodingNative.NativeCallBack getCallBack() {
            return callBack;
        }

        public void setCallBack(TranscodingNative.NativeCallBack callBack) {
            this.callBack = callBack;
        }
    }

    /**
     * One still overlay: bitmap, position, a VideoEffect.Rect, and start and duration; the int
     * fields start at 0 and the object references at null until set.
     */
    public static class TranWaterMark {
        private Bitmap bitmap;
        private int x;
        private int y;
        private VideoEffect.Rect rect;
        private int start;
        private int duration;
        /** The bitmap's pixels, filled by VODProcess for the frame callback. */
        public byte[] bitmapBuffer;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public VideoEffect.Rect getRect() {
            return rect;
        }

        public void setRect(VideoEffect.Rect rect) {
            this.rect = rect;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Crop window as x, y, width and height; width and height have no setter here and start at 0.
     */
    public static class TranCrop {
        private int x;
        private int y;
        private int width;
        private int height;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * ratio has no setter here and starts at 0.
     */
    public static class TranScale {
        private float ratio;
        /** The scaled size, worked out by VODProcess from the ratio. */
        public int width;
        public int height;

        public float getRatio() {
            return ratio;
        }
    }

    /**
     * Time window for cutting the input, with start and duration both 0 in a new object.
     */
    public static class TranTimeCut {
        private int start;
        private int duration;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /** Colour adjustment; the defaults (0, 1, 0, 1, 0) leave the picture as it is. */
    public static class TranFilter {
        /**
         * None of these five values has a setter here, so a new object keeps them.
         */
        private float brightness = 0f;
        private float contrast = 1f;
        private float hue = 0f;
        private float saturation = 1f;
        private float sharpenness = 0f;

        public float getBrightness() {
            return brightness;
        }

        public float getContrast() {
            return contrast;
        }

        public float getHue() {
            return hue;
        }

        public float getSaturation() {
            return saturation;
        }

        public float getSharpenness() {
            return sharpenness;
        }
    }

    /**
     * Extra audio track: a file path that has no setter here and so is null in a new object, a mix
     * volume starting at 1 and a fade duration starting at 0.
     */
    public static class TranMixAudio {
        private String filePath;
        private float mixVolume = 1f;
        private int fadeDuration;

        public String getFilePath() {
            return filePath;
        }

        public float getMixVolume() {
            return mixVolume;
        }

        public void setMixVolume(float mixVolume) {
            this.mixVolume = mixVolume;
        }

        public int getFadeDuration() {
            return fadeDuration;
        }

        public void setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
        }
    }

    /**
     * Animated overlay: an array of bitmaps with start, duration, position, fps and a
     * VideoEffect.Rect; none of these has a setter here, so a new object holds null and zeros.
     */
    public static class TranDynamicWater {
        private Bitmap[] bitmapArray;
        private int start;
        private int duration;
        private int x;
        private int y;
        private int fps;
        private VideoEffect.Rect rect;
        /** The pixels of each bitmap, filled by VODProcess for the frame callback. */
        public List<byte[]> bufferArray;

        public Bitmap[] getBitmapArray() {
            return bitmapArray;
        }

        public int getStart() {
            return start;
        }

        public int getDuration() {
            return duration;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getFps() {
            return fps;
        }

        public VideoEffect.Rect getRect() {
            return rect;
        }
    }
}
