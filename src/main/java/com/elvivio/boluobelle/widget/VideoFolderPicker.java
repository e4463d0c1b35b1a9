/*
 * Wraps the callback that passes a chosen VideoFolder back to whoever implements
 * FolderSelectListener.
 */
package com.elvivio.boluobelle.widget;

import com.elvivio.boluobelle.entity.VideoFolder;

/**
 * Holds the callback of the video folder choice: the screen listing the phone's videos implements
 * it and is told the folder picked.
 */
public class VideoFolderPicker {

    public interface FolderSelectListener {
        void onFolderSelected(VideoFolder folder);
    }
}
