/*
 * Pairs a UserInfo, read through getUser rather than getUserInfo, with a hide flag. Both are fixed
 * by the constructor.
 */
package com.elvivio.boluobelle.event;

import com.elvivio.boluobelle.entity.UserInfo;

public class HideRoomChangeEvent {

    private UserInfo user;
    private boolean hide;

    public HideRoomChangeEvent(UserInfo user, boolean hide) {
        this.user = user;
        this.hide = hide;
    }

    public UserInfo getUser() {
        return user;
    }

    public boolean isHide() {
        return hide;
    }
}
