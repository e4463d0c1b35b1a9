/*
 * Wraps a full GuardianInfo, unlike AddGuardianModule, which holds a GuardianSimpleInfo and also
 * inherits self.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.GuardianInfo;

public class GuardianInfoModule extends BaseModule {
    private GuardianInfo info;

    public GuardianInfo getInfo() {
        return info;
    }

    public void setInfo(GuardianInfo info) {
        this.info = info;
    }
}
