package com.elvivio.boluobelle.event;

public class DeleteUserImageEvent {

    private int imageId;

    public int getImageId() {
        return imageId;
    }
}
