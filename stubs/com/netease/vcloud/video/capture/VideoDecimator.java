// Stand-in for the NetEase vcloud video SDK com.netease.vcloud.video.capture.VideoDecimator: drops frames down to a target rate.
package com.netease.vcloud.video.capture;

import android.os.SystemClock;

import java.util.ArrayDeque;

/**
 * updateIncomingFrame counts a frame; dropFrame then says whether it should be dropped so that
 * kept frames stay at most one per 1000/target ms. Rates are counted over the last second.
 */
public class VideoDecimator {

    private final ArrayDeque<Long> incoming = new ArrayDeque<Long>();
    private final ArrayDeque<Long> kept = new ArrayDeque<Long>();
    private int targetFrameRate;
    private long lastKept = -1;

    public synchronized void setTargetFrameRate(int fps) {
        targetFrameRate = fps;
    }

    public synchronized void updateIncomingFrame() {
        long now = SystemClock.elapsedRealtime();
        incoming.addLast(now);
        trim(incoming, now);
    }

    public synchronized boolean dropFrame() {
        long now = SystemClock.elapsedRealtime();
        if (targetFrameRate > 0 && lastKept >= 0 && (now - lastKept) * targetFrameRate < 900) {
            return true;
        }
        lastKept = now;
        kept.addLast(now);
        trim(kept, now);
        return false;
    }

    public synchronized float getDecimatedFrameRate() {
        trim(kept, SystemClock.elapsedRealtime());
        return kept.size();
    }

    public synchronized float getInputFrameRate() {
        trim(incoming, SystemClock.elapsedRealtime());
        return incoming.size();
    }

    private static void trim(ArrayDeque<Long> times, long now) {
        while (!times.isEmpty() && now - times.peekFirst() >= 1000) {
            times.removeFirst();
        }
    }
}
