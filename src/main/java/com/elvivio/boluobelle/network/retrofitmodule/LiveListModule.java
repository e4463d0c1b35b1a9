/*
 * Combines an int status with a LiveInfo list and a bar list of ItemEntity; each is set
 * independently and read through its own accessor.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.ItemEntity;
import com.elvivio.boluobelle.entity.LiveInfo;

import java.util.ArrayList;

public class LiveListModule extends BaseModule {

    /**
     * Primitive int, so it reads 0 until setStatus runs and cannot signal a missing value.
     */
    private int status;
    private ArrayList<LiveInfo> list;
    private ArrayList<ItemEntity> bar;

    public ArrayList<LiveInfo> getList() {
        return list;
    }

    public void setList(ArrayList<LiveInfo> list) {
        this.list = list;
    }

    public ArrayList<ItemEntity> getBar() {
        return bar;
    }

    public void setBar(ArrayList<ItemEntity> bar) {
        this.bar = bar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
