/*
 * Extends BaseSelfModule and adds gold, held as a long and 0 until set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class UserRedPacketModule extends BaseSelfModule {

    private long gold;

    /** The gold this grab took from the packet. */
    public long getGold() {
        return gold;
    }
}
