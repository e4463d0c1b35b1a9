/*
 * Exposes one boolean hide flag through isHide and nothing else.
 */
package com.elvivio.boluobelle.event;

public class HideBottomEvent {

    private boolean hide;

    public boolean isHide() {
        return hide;
    }
}
