/*
 * Wraps one LinkMicMessageInfo; LinkMicUserApplyModule has the identical shape, so only the class
 * tells the two apart.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.LinkMicMessageInfo;

public class LinkMicInviteModule extends BaseModule {

    private LinkMicMessageInfo info;

    public LinkMicMessageInfo getInfo() {
        return info;
    }

    public void setInfo(LinkMicMessageInfo info) {
        this.info = info;
    }
}
