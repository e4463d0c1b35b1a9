package com.elvivio.boluobelle.network.retrofitmodule;

public class MsgUploadModule extends BaseModule {
}
