package com.elvivio.boluobelle.network.retrofitmodule;

public class WeixinUserInfoModule extends BaseModule {
}
