/*
 * Wraps an ArrayList of UserImageInfo. getImages returns the very list passed in, so one handler's
 * edits reach every later handler.
 */
package com.elvivio.boluobelle.event;

import com.elvivio.boluobelle.entity.UserImageInfo;

import java.util.ArrayList;

public class UpdateUserImageEvent {

    private ArrayList<UserImageInfo> images;

    public UpdateUserImageEvent(ArrayList<UserImageInfo> images) {
        this.images = images;
    }

    public ArrayList<UserImageInfo> getImages() {
        return images;
    }
}
