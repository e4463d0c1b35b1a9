/*
 * Carries one UserFamilyInfo named info through a plain getter and setter, with no checks and no
 * copying.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserFamilyInfo;

public class FamilyEditModule extends BaseModule {

    private UserFamilyInfo info;

    public UserFamilyInfo getInfo() {
        return info;
    }

    public void setInfo(UserFamilyInfo info) {
        this.info = info;
    }
}
