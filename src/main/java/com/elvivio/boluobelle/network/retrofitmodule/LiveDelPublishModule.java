/*
 * Carries one LiveSettleInfo under settle, along with the self user inherited from BaseSelfModule.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.LiveSettleInfo;

public class LiveDelPublishModule extends BaseSelfModule {

    private LiveSettleInfo settle;

    public LiveSettleInfo getSettle() {
        return settle;
    }

    public void setSettle(LiveSettleInfo settle) {
        this.settle = settle;
    }
}
