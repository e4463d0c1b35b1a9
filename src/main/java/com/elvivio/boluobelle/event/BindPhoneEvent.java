package com.elvivio.boluobelle.event;

public class BindPhoneEvent {

    private int type;
    private int status;
    private String phone;
    private String mobile;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }
}
