/*
 * Holds one FriendCircleInfo that can be set and read after construction, unlike most events here.
 */
package com.elvivio.boluobelle.event;

import com.elvivio.boluobelle.entity.FriendCircleInfo;

public class UpdateCircleItemEvent {

    private FriendCircleInfo info;

    public FriendCircleInfo getInfo() {
        return info;
    }

    public void setInfo(FriendCircleInfo info) {
        this.info = info;
    }
}
