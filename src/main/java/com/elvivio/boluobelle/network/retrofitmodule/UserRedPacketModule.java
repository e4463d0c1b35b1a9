package com.elvivio.boluobelle.network.retrofitmodule;

public class UserRedPacketModule extends BaseSelfModule {
}
