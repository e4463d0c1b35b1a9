package com.elvivio.boluobelle.network.retrofitmodule;

public class WeiboUserModule extends BaseModule {
}
