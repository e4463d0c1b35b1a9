/*
 * Response holder for a list of UserRichInfo entries, added to the BaseModule fields; the list
 * stays null until setList is called.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserRichInfo;

import java.util.ArrayList;

public class UserRichListModule extends BaseModule {

    private ArrayList<UserRichInfo> list;

    public ArrayList<UserRichInfo> getList() {
        return list;
    }

    public void setList(ArrayList<UserRichInfo> list) {
        this.list = list;
    }

}
