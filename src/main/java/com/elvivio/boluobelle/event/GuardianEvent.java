/*
 * Pairs an anchor uid with a GuardianSimpleInfo, both fixed by the constructor and read through
 * several equivalent getters.
 */
package com.elvivio.boluobelle.event;

import com.elvivio.boluobelle.entity.GuardianSimpleInfo;

public class GuardianEvent {

    /**
     * The anchor's uid; getLiveUid and getUserId give the same value.
     */
    private int anchorUid;
    private GuardianSimpleInfo guardian;

    public GuardianEvent(int anchorUid, GuardianSimpleInfo guardian) {
        this.anchorUid = anchorUid;
        this.guardian = guardian;
    }

    public int getAnchorUid() {
        return anchorUid;
    }

    public int getLiveUid() {
        return anchorUid;
    }

    public int getUserId() {
        return anchorUid;
    }

    public GuardianSimpleInfo getGuardian() {
        return guardian;
    }

    /**
     * A second name for getGuardian; it returns the same reference.
     */
    public GuardianSimpleInfo getGuardianInfo() {
        return guardian;
    }
}
