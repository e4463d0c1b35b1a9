/*
 * Carries every recorder event through one method: the int picks the event and obj holds its
 * detail where an event has one.
 */
package com.netease.transcoding.record;

/**
 * Receives the recorder's events on the main thread: -1 app key refused, 1 camera not opened,
 * 2 camera error (obj: description), 3 no audio permission, 4 camera opened, 5 record started,
 * 6 record stopped, 7 camera switched (obj: Boolean front), 8 no flash.
 */
public interface MessageHandler {
    void handleMessage(int what, Object obj);
}
