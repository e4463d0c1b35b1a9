/*
 * Wraps one LinkMicMessageInfo under info, through a plain getter and setter that neither copy nor
 * check for null.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.LinkMicMessageInfo;

public class LinkMicUserApplyModule extends BaseModule {

    private LinkMicMessageInfo info;

    public LinkMicMessageInfo getInfo() {
        return info;
    }

    public void setInfo(LinkMicMessageInfo info) {
        this.info = info;
    }
}
