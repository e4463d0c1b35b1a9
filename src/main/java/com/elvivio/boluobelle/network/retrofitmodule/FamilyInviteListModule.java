/*
 * Holds a list of FamilyInviteInfo entries plus a successful_msg string; the two are set
 * separately and neither accessor checks for null.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FamilyInviteInfo;

import java.util.ArrayList;

public class FamilyInviteListModule extends BaseModule {

    private ArrayList<FamilyInviteInfo> list;
    /**
     * The snake_case name is repeated in getSuccessful_msg and setSuccessful_msg, so renaming the
     * field alone leaves the accessors unchanged.
     */
    private String successful_msg;

    public ArrayList<FamilyInviteInfo> getList() {
        return list;
    }

    public void setList(ArrayList<FamilyInviteInfo> list) {
        this.list = list;
    }

    public String getSuccessful_msg() {
        return successful_msg;
    }

    public void setSuccessful_msg(String successful_msg) {
        this.successful_msg = successful_msg;
    }
}
