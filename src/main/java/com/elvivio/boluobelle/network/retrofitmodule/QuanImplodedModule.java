package com.elvivio.boluobelle.network.retrofitmodule;

public class QuanImplodedModule extends BaseModule {
}
