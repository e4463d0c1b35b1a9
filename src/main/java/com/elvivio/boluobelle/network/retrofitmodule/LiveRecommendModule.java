/*
 * Holds a single list of LiveInfo entries with no bar list, unlike LiveListModule and
 * FamilyPersonModule.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.LiveInfo;

import java.util.ArrayList;

public class LiveRecommendModule extends BaseModule {

    private ArrayList<LiveInfo> list;

    public ArrayList<LiveInfo> getList() {
        return list;
    }

    public void setList(ArrayList<LiveInfo> list) {
        this.list = list;
    }

}
