/*
 * Pairs the UserInfo it concerns with a hide flag. Both are fixed at construction and read through
 * getUserInfo and isHide.
 */
package com.elvivio.boluobelle.event;

import com.elvivio.boluobelle.entity.UserInfo;

public class HideRankChangeEvent {

    private UserInfo userInfo;
    private boolean hide;

    public HideRankChangeEvent(UserInfo userInfo, boolean hide) {
        this.userInfo = userInfo;
        this.hide = hide;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isHide() {
        return hide;
    }
}
