/*
 * Carries a follow flag and a uid string, both set in the constructor. getUid and getUids are two
 * names for the same field.
 */
package com.elvivio.boluobelle.event;

public class FollowChangedEvent {

    private boolean follow;

    /**
     * One uid, or several joined with commas.
     */
    private String uid;

    public FollowChangedEvent(String uid, boolean follow) {
        this.uid = uid;
        this.follow = follow;
    }

    public String getUid() {
        return uid;
    }

    public String getUids() {
        return uid;
    }

    public boolean isFollow() {
        return follow;
    }
}
