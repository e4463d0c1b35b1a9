/*
 * Pairs a list of RechargeInfo options with a gold count, on top of the self user inherited from
 * BaseSelfModule.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.RechargeInfo;

import java.util.ArrayList;

public class PayRechargeModule extends BaseSelfModule {
    private ArrayList<RechargeInfo> list;
    /**
     * Primitive long, so it reads 0 until setGold runs and cannot be null.
     */
    private long gold;

    public ArrayList<RechargeInfo> getList() {
        return list;
    }

    public void setList(ArrayList<RechargeInfo> list) {
        this.list = list;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }
}
