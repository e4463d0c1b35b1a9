/*
 * Carries a GuardianSimpleInfo alongside the self user inherited from BaseSelfModule, read and
 * written through plain accessors.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.GuardianSimpleInfo;

public class AddGuardianModule extends BaseSelfModule {

    private GuardianSimpleInfo info;

    public GuardianSimpleInfo getInfo() {
        return info;
    }

    public void setInfo(GuardianSimpleInfo info) {
        this.info = info;
    }
}
