/*
 * Carries one int type code, fixed at construction, with no other data.
 */
package com.elvivio.boluobelle.event;

public class EventMessage {

    private int type;

    public EventMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
