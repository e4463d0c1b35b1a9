/*
 * Wraps one FamilyInviteInfo, the same entity FamilyInviteListModule holds a list of, under the
 * field info.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FamilyInviteInfo;

public class FamilyInviteModule extends BaseModule {

    private FamilyInviteInfo info;

    public FamilyInviteInfo getInfo() {
        return info;
    }

    public void setInfo(FamilyInviteInfo info) {
        this.info = info;
    }
}
