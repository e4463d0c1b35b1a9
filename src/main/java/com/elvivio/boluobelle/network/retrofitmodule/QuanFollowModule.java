/*
 * A reply carrying an ArrayList of FriendCircleInfo posts; the getter hands back that list itself.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FriendCircleInfo;

import java.util.ArrayList;

public class QuanFollowModule extends BaseModule {

    private ArrayList<FriendCircleInfo> list;

    public ArrayList<FriendCircleInfo> getList() {
        return list;
    }
}
