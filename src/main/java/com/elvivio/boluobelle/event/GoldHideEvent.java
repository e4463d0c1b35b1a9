/*
 * Carries one hide flag, fixed in the constructor.
 */
package com.elvivio.boluobelle.event;

public class GoldHideEvent {

    private boolean hide;

    public GoldHideEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }
}
