/*
 * Combines one HomeInfo, a list of further HomeInfo entries and a bar list of ItemEntity; all
 * three are independent and null until set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.HomeInfo;
import com.elvivio.boluobelle.entity.ItemEntity;

import java.util.ArrayList;

public class HomeSingleModule extends BaseModule {

    private HomeInfo info;
    private ArrayList<ItemEntity> bar;
    /**
     * Shares the HomeInfo type with info but is a separate field with its own accessors, so
     * setting one never touches the other.
     */
    private ArrayList<HomeInfo> list;

    public HomeInfo getInfo() {
        return info;
    }

    public void setInfo(HomeInfo info) {
        this.info = info;
    }

    public ArrayList<ItemEntity> getBar() {
        return bar;
    }

    public void setBar(ArrayList<ItemEntity> bar) {
        this.bar = bar;
    }

    public ArrayList<HomeInfo> getList() {
        return list;
    }

    public void setList(ArrayList<HomeInfo> list) {
        this.list = list;
    }
}
