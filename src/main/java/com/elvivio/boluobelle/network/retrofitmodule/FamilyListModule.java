/*
 * Holds a list of FamilyInfo entries; the list is null until setList runs, so it must be checked
 * before iterating.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FamilyInfo;

import java.util.ArrayList;

public class FamilyListModule extends BaseModule {

    private ArrayList<FamilyInfo> list;

    public ArrayList<FamilyInfo> getList() {
        return list;
    }

    public void setList(ArrayList<FamilyInfo> list) {
        this.list = list;
    }
}
