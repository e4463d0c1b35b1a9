/*
 * Holds a single prepayid string, readable through its getter only.
 */
package com.elvivio.boluobelle.entity;

public class WxPay extends Entity {
    private String prepayid;

    public String getPrepayid() {
        return prepayid;
    }
}
