package com.elvivio.boluobelle.network.retrofitmodule;

public class RecordAddUserModule extends BaseModule {
}
