/*
 * Carries a UserInfo and a hide flag set in the constructor, read back through getUserInfo and
 * isHide.
 */
package com.elvivio.boluobelle.event;

import com.elvivio.boluobelle.entity.UserInfo;

public class HideGiftEvent {

    private UserInfo userInfo;
    private boolean hide;

    public HideGiftEvent(UserInfo userInfo, boolean hide) {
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
