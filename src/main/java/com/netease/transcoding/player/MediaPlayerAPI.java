/*
 * Declares the player contract: initialization with video file paths and a render view, playback
 * control, volume and picture adjustments. getInstance returns one shared MediaPlayerSysImpl held
 * in a nested holder class.
 */
package com.netease.transcoding.player;

import android.content.Context;

import com.netease.vcloud.video.render.NeteaseView;

public abstract class MediaPlayerAPI {
    public abstract boolean init(Context context, final String strVideoFile[], NeteaseView render);

    public abstract boolean start();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void unInit();

    public abstract void setVolume(float volume);

    public abstract void setBrightness(float brightness);

    public abstract void setContrast(float contrast);

    public abstract void setSaturation(float saturation);

    public abstract void setSharpen(float sharpen);

    public abstract void setHue(float hue);

    public static MediaPlayerAPI getInstance() {
        return SingletonHolder.instance;
    }
    /**
     * The JVM initializes this holder on first access, so the instance is created lazily and only
     * once, even under concurrent calls.
     */
    private static class SingletonHolder {
        private static MediaPlayerSysImpl instance = new MediaPlayerSysImpl();
    }
}
