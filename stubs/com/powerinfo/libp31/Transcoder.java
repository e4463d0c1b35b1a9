// Stand-in for the PowerInfo push SDK com.powerinfo.libp31.Transcoder: reports a push that is up, but pushes nothing.
package com.powerinfo.libp31;

import android.view.View;

/**
 * After start(url, bitrate, preview) the transcoder is streaming, keeps the bitrate (kbps) and the
 * preview view it was given (getBitrate, getPreview), and its push status is 0 (pushing well); with
 * an empty url it is -1 (push failed). stop() ends streaming. Test hook: setPushStatus(int) sets the
 * reported status (the caller knows 0 good, 11/13 weak, 12/-1 bad, 31/32/40 permission errors).
 */
public class Transcoder {

    public static class Status {
        public int pushStatus;
    }

    private final Status status = new Status();
    private volatile boolean streaming;
    private int bitrate;
    private View preview;

    public synchronized void start(String url, int bitrate, View preview) {
        this.bitrate = bitrate;
        this.preview = preview;
        streaming = true;
        status.pushStatus = url == null || url.length() == 0 ? -1 : 0;
    }

    public synchronized void stop() {
        streaming = false;
    }

    public boolean streaming() {
        return streaming;
    }

    public synchronized int getBitrate() {
        return bitrate;
    }

    public synchronized View getPreview() {
        return preview;
    }

    public synchronized Status getStatus() {
        Status copy = new Status();
        copy.pushStatus = status.pushStatus;
        return copy;
    }

    public synchronized void setPushStatus(int pushStatus) {
        status.pushStatus = pushStatus;
    }
}
