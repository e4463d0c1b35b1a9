package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.WxPay;

/**
 * Wraps one WxPay object in the field weixin; null until set.
 */
public class WxPayModule extends BaseModule {
    private WxPay weixin;

    public WxPay getWeixin() {
        return weixin;
    }

    public void setWeixin(WxPay weixin) {
        this.weixin = weixin;
    }
}
