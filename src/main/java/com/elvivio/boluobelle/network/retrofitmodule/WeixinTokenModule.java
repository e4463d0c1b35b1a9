package com.elvivio.boluobelle.network.retrofitmodule;

public class WeixinTokenModule extends BaseModule {
}
