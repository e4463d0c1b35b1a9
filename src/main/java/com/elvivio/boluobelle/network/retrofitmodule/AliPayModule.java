/*
 * Holds one string, ali, on top of BaseModule, with a plain getter and setter.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class AliPayModule extends BaseModule {
    private String ali;

    public String getAli() {
        return ali;
    }

    public void setAli(String ali) {
        this.ali = ali;
    }
}
