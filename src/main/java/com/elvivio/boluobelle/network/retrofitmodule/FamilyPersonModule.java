/*
 * Pairs a list of LiveInfo entries with a bar list of ItemEntity; each list is set and read on its
 * own, and either may be null.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.ItemEntity;
import com.elvivio.boluobelle.entity.LiveInfo;

import java.util.ArrayList;

public class FamilyPersonModule extends BaseModule {

    private ArrayList<LiveInfo> list;
    /**
     * Same ItemEntity list type that FamilySiteModule, HomeSingleModule and LiveListModule keep
     * under bar.
     */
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
}
