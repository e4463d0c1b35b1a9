/*
 * A reply carrying an ArrayList of UserInfo. Unlike most replies here it has a setter, which
 * stores the given list itself.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserInfo;

import java.util.ArrayList;

public class UserListModule extends BaseModule {

    private ArrayList<UserInfo> list;

    public ArrayList<UserInfo> getList() {
        return list;
    }

    public void setList(ArrayList<UserInfo> list) {
        this.list = list;
    }
}
