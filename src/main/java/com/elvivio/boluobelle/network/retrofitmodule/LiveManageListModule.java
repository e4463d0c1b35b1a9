/*
 * Holds a list of LiveUserInfo entries, the same element type that LiveAddModule and
 * LiveAddUserModule keep under user.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.LiveUserInfo;

import java.util.ArrayList;

public class LiveManageListModule extends BaseModule {

    private ArrayList<LiveUserInfo> list;

    public ArrayList<LiveUserInfo> getList() {
        return list;
    }

    public void setList(ArrayList<LiveUserInfo> list) {
        this.list = list;
    }
}
