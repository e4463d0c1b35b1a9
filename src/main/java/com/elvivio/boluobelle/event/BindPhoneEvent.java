/*
 * Carries a type, a status and a mobile number, all fixed by the constructor. The one number is
 * stored in both phone and mobile, so getPhone and getMobile always return the same string.
 */
package com.elvivio.boluobelle.event;

public class BindPhoneEvent {

    private int type;
    private int status;
    private String phone;
    private String mobile;

    public BindPhoneEvent(int type, int status, String mobile) {
        this.type = type;
        this.status = status;
        this.phone = mobile;
        this.mobile = mobile;
    }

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
