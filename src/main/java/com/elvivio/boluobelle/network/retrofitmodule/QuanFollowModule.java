package com.elvivio.boluobelle.network.retrofitmodule;

public class QuanFollowModule extends BaseModule {
}
