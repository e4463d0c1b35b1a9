/*
 * Pairs one FamilyInfo with a list of TableTagInfo tags; the two fields are independent, start
 * null, and are stored and returned by reference.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FamilyInfo;
import com.elvivio.boluobelle.entity.TableTagInfo;

import java.util.ArrayList;

public class FamilyInfoModule extends BaseModule {

    /**
     * Same element type that FamilyTagModule carries in its list field.
     */
    private ArrayList<TableTagInfo> tag;
    private FamilyInfo info;

    public ArrayList<TableTagInfo> getTag() {
        return tag;
    }

    public void setTag(ArrayList<TableTagInfo> tag) {
        this.tag = tag;
    }

    public FamilyInfo getInfo() {
        return info;
    }

    public void setInfo(FamilyInfo info) {
        this.info = info;
    }

}
