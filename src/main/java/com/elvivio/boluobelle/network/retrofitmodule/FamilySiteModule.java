/*
 * Pairs a list of FamilyInfo entries with a bar list of ItemEntity, the same bar shape that
 * FamilyPersonModule uses.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FamilyInfo;
import com.elvivio.boluobelle.entity.ItemEntity;

import java.util.ArrayList;

public class FamilySiteModule extends BaseModule {

    /**
     * Holds FamilyInfo, the element type FamilyListModule also lists, rather than the LiveInfo
     * held by FamilyPersonModule.
     */
    private ArrayList<FamilyInfo> list;
    private ArrayList<ItemEntity> bar;

    public ArrayList<FamilyInfo> getList() {
        return list;
    }

    public void setList(ArrayList<FamilyInfo> list) {
        this.list = list;
    }

    public ArrayList<ItemEntity> getBar() {
        return bar;
    }

    public void setBar(ArrayList<ItemEntity> bar) {
        this.bar = bar;
    }
}
