/*
 * Wraps one LiveInfo under info; getInfo returns null until setInfo has stored one.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.LiveInfo;

public class LiveShakeModule extends BaseModule {


    private LiveInfo info;

    public LiveInfo getInfo() {
        return info;
    }

    public void setInfo(LiveInfo info) {
        this.info = info;
    }
}
