/*
 * A reply carrying an ArrayList of UserBlackInfo entries, which getList hands back uncopied.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserBlackInfo;

import java.util.ArrayList;

public class UserBlackModule extends BaseModule {

    private ArrayList<UserBlackInfo> list;

    public ArrayList<UserBlackInfo> getList() {
        return list;
    }
}
