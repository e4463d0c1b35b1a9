/*
 * Holds a list of CarCenterInfo entries; getList hands back the stored ArrayList itself, so a
 * caller that changes it changes this object's list.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.CarCenterInfo;

import java.util.ArrayList;

public class CarListModule extends BaseModule {

    private ArrayList<CarCenterInfo> list;

    public ArrayList<CarCenterInfo> getList() {
        return list;
    }

    public void setList(ArrayList<CarCenterInfo> list) {
        this.list = list;
    }
}
