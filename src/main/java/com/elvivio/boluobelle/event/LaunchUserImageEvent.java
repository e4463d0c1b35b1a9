/*
 * Carries a uid and a position int, both fixed at construction and read through their getters.
 */
package com.elvivio.boluobelle.event;

public class LaunchUserImageEvent {

    private int uid;
    private int position;

    public LaunchUserImageEvent(int uid, int position) {
        this.uid = uid;
        this.position = position;
    }

    public int getUid() {
        return uid;
    }

    public int getPosition() {
        return position;
    }
}
