/*
 * Carries one hide flag, set once in the constructor and read through isHide.
 */
package com.elvivio.boluobelle.event;

public class CreditHideEvent {

    private boolean hide;

    public CreditHideEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }
}
