/*
 * Carries the int id of a user image, fixed at construction and read through getImageId.
 */
package com.elvivio.boluobelle.event;

public class DeleteUserImageEvent {

    private int imageId;

    public DeleteUserImageEvent(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }
}
