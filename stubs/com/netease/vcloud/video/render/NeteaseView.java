// Stand-in for the NetEase vcloud video SDK com.netease.vcloud.video.render.NeteaseView: a preview surface that draws nothing but counts the frames it is given.
package com.netease.vcloud.video.render;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayDeque;

/** getRenderFps is the number of draw calls in the last second. */
public class NeteaseView extends SurfaceView {

    private final ArrayDeque<Long> draws = new ArrayDeque<Long>();
    private int frameWidth;
    private int frameHeight;

    public NeteaseView(Context context) {
        super(context);
    }

    public NeteaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int width, int height) {
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void setUseTexture() {
    }

    public synchronized void draw(int texture, float[] matrix, int width, int height) {
        long now = SystemClock.elapsedRealtime();
        draws.addLast(now);
        trim(now);
    }

    public synchronized float getRenderFps() {
        trim(SystemClock.elapsedRealtime());
        return draws.size();
    }

    public synchronized void unInit() {
        draws.clear();
    }

    private void trim(long now) {
        while (!draws.isEmpty() && now - draws.peekFirst() >= 1000) {
            draws.removeFirst();
        }
    }
}
