/*
 * Extends BaseSelfModule with a list of UserVisitInfo records kept under the name visit; the list
 * stays null until setVisit is called.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserVisitInfo;

import java.util.ArrayList;

public class UserSelfModule extends BaseSelfModule {

    private ArrayList<UserVisitInfo> visit;

    public ArrayList<UserVisitInfo> getVisit() {
        return visit;
    }

    public void setVisit(ArrayList<UserVisitInfo> visit) {
        this.visit = visit;
    }

}
