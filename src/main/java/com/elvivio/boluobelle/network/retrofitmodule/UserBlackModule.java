package com.elvivio.boluobelle.network.retrofitmodule;

public class UserBlackModule extends BaseModule {
}
