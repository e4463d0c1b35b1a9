package com.elvivio.boluobelle.event;

public class PayResultEvent {

    private int type;
    private boolean success;

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }
}
