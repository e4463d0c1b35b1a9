package com.elvivio.boluobelle.network.retrofitmodule;

public class UserAlipayCertSignModule extends BaseModule {
}
