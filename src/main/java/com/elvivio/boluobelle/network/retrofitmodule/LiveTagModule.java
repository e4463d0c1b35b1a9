/*
 * Holds a list of Home2TagInfo entries, a different tag type from the TableTagInfo used by the
 * family modules.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.Home2TagInfo;

import java.util.ArrayList;

public class LiveTagModule extends BaseModule {

    private ArrayList<Home2TagInfo> list;

    public ArrayList<Home2TagInfo> getList() {
        return list;
    }

    public void setList(ArrayList<Home2TagInfo> list) {
        this.list = list;
    }
}
