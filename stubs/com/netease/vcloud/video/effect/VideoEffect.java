// Stand-in for the NetEase vcloud video SDK com.netease.vcloud.video.effect.VideoEffect: a filter that leaves every frame as it is.
package com.netease.vcloud.video.effect;

import android.content.Context;

/**
 * No GPU filter here: filterTexture answers the texture it was given, filterBufferToRGBA answers
 * a copy of the frame (still in its input layout) and toI420 copies it back, so a frame comes out
 * unchanged; addBitmapToI420 draws no watermark. The levels and the filter type are kept.
 */
public class VideoEffect {

    public enum FilterType {
        none, clean
    }

    public enum DataFormat {
        YUV420, RGBA
    }

    /** Where a watermark is anchored. */
    public enum Rect {
        center, rightTop
    }

    private FilterType filterType = FilterType.none;
    private int beautyLevel;
    private float filterLevel;
    private float brightness;
    private float contrast = 1f;
    private float hue;
    private float saturation = 1f;
    private float sharpen;

    public void init(Context context, boolean useFilter, boolean useBeauty) {
    }

    public void unInit() {
    }

    public int filterTexture(int texture, int width, int height) {
        return texture;
    }

    public byte[] filterBufferToRGBA(DataFormat format, byte[] frame, int width, int height) {
        return frame == null ? null : frame.clone();
    }

    public void toI420(byte[] frame, DataFormat format, int width, int height, byte[] out) {
        if (frame != null && out != null) {
            System.arraycopy(frame, 0, out, 0, Math.min(frame.length, out.length));
        }
    }

    public void addBitmapToI420(byte[] yuv, int width, int height, byte[] bitmap, int bitmapWidth, int bitmapHeight,
                                Rect rect, int x, int y) {
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setFilterLevel(float level) {
        filterLevel = level;
    }

    public void setFilterType(FilterType type) {
        filterType = type;
    }

    public void setBrightness(float value) {
        brightness = value;
    }

    public void setContrast(float value) {
        contrast = value;
    }

    public void setHue(float value) {
        hue = value;
    }

    public void setSaturation(float value) {
        saturation = value;
    }

    public void setSharpen(float value) {
        sharpen = value;
    }
}
