/*
 * A reply carrying an ArrayList of MainRecommendInfo entries, with getList returning that same
 * list.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.MainRecommendInfo;

import java.util.ArrayList;

public class RecommendTagModule extends BaseModule {

    private ArrayList<MainRecommendInfo> list;

    public ArrayList<MainRecommendInfo> getList() {
        return list;
    }
}
