/*
 * A reply carrying an ArrayList of RankTagInfo entries, which getList returns itself.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.RankTagInfo;

import java.util.ArrayList;

public class RankTagModule extends BaseModule {

    private ArrayList<RankTagInfo> list;

    public ArrayList<RankTagInfo> getList() {
        return list;
    }
}
