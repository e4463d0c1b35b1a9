/*
 * A reply that adds one string, code, to BaseModule's status fields.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class SmsModule extends BaseModule {

    private String code;

    public String getCode() {
        return code;
    }
}
