/*
 * A reply with two boolean flags, alloc_follow and alloc_all, both false until set, and an
 * ArrayList of UserInfo entries that getList returns itself.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserInfo;

import java.util.ArrayList;

public class UserHideListModule extends BaseModule {

    private boolean alloc_follow;
    private boolean alloc_all;
    private ArrayList<UserInfo> list;

    public boolean isAlloc_follow() {
        return alloc_follow;
    }

    public boolean isAlloc_all() {
        return alloc_all;
    }

    public ArrayList<UserInfo> getList() {
        return list;
    }
}
