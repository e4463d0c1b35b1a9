package com.elvivio.boluobelle.network.retrofitmodule;

public class RankTagModule extends BaseModule {
}
