/*
 * Carries an int type and a success flag, both fixed at construction; type is not interpreted
 * here.
 */
package com.elvivio.boluobelle.event;

public class PayResultEvent {

    private int type;
    private boolean success;

    public PayResultEvent(int type, boolean success) {
        this.type = type;
        this.success = success;
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }
}
