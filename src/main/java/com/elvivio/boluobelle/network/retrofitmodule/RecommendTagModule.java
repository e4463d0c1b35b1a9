package com.elvivio.boluobelle.network.retrofitmodule;

public class RecommendTagModule extends BaseModule {
}
