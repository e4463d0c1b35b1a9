package com.elvivio.boluobelle.network.retrofitmodule;

public class PayWoStoreVipModule extends BaseModule {
}
