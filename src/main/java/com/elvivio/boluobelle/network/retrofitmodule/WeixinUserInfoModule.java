/*
 * A reply with openid, nickname and headimgurl strings. It extends BaseModule, so ret, msg and
 * flag come with it.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class WeixinUserInfoModule extends BaseModule {
    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
