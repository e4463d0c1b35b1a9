/*
 * Wraps a single CarCenterInfo under the field info; getInfo returns null until setInfo has stored
 * one.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.CarCenterInfo;

public class CarInfoModule extends BaseModule {

    private CarCenterInfo info;

    public CarCenterInfo getInfo() {
        return info;
    }

    public void setInfo(CarCenterInfo info) {
        this.info = info;
    }
}
