/*
 * A reply carrying an ArrayList of UserCarInfo entries, which getList hands back uncopied.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserCarInfo;

import java.util.ArrayList;

public class UserCarModule extends BaseModule {

    private ArrayList<UserCarInfo> list;

    public ArrayList<UserCarInfo> getList() {
        return list;
    }
}
