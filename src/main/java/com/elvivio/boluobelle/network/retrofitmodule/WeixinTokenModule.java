/*
 * A reply with an access_token string and an openid string, read-only through getters.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class WeixinTokenModule extends BaseModule {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
