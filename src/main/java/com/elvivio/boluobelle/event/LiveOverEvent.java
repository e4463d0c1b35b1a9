/*
 * Carries one avatar string, fixed by the constructor and read through getAvatar.
 */
package com.elvivio.boluobelle.event;

public class LiveOverEvent {

    private String avatar;

    public LiveOverEvent(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
