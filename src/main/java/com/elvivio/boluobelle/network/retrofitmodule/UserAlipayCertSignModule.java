/*
 * A reply that adds one string, sign, to the shared status fields.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class UserAlipayCertSignModule extends BaseModule {
    private String sign;

    public String getSign() {
        return sign;
    }
}
