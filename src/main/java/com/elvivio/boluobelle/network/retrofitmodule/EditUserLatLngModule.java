/*
 * A reply that adds a city string and a province string to BaseModule's fields.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class EditUserLatLngModule extends BaseModule {

    private String city;
    private String province;

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
