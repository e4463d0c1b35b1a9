/*
 * Carries one UserFamilyInfo named info; it has the same shape as FamilyEditModule and differs
 * only in class.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserFamilyInfo;

public class FamilyAddModule extends BaseModule {
    private UserFamilyInfo info;

    public UserFamilyInfo getInfo() {
        return info;
    }

    public void setInfo(UserFamilyInfo info) {
        this.info = info;
    }
}
