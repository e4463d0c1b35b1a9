/*
 * A reply carrying an ArrayList of UserDealingInfo entries, which getList returns itself, plus the
 * shared status fields.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserDealingInfo;

import java.util.ArrayList;

public class UserDealingListModule extends BaseModule {

    private ArrayList<UserDealingInfo> list;

    public ArrayList<UserDealingInfo> getList() {
        return list;
    }
}
