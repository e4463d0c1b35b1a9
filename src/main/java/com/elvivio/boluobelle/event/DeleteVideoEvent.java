/*
 * Carries the int id of a video, fixed at construction and read-only afterwards.
 */
package com.elvivio.boluobelle.event;

public class DeleteVideoEvent {

    private int videoId;

    public DeleteVideoEvent(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }
}
