/*
 * Holds a list of TableTagInfo tags, the same type FamilyInfoModule keeps in tag, but under the
 * field name list.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.TableTagInfo;

import java.util.ArrayList;

public class FamilyTagModule extends BaseModule {
    private ArrayList<TableTagInfo> list;

    public ArrayList<TableTagInfo> getList() {
        return list;
    }

    public void setList(ArrayList<TableTagInfo> list) {
        this.list = list;
    }
}
