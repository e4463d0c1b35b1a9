package com.elvivio.boluobelle.network.retrofitmodule;

public class UserCarModule extends BaseModule {
}
