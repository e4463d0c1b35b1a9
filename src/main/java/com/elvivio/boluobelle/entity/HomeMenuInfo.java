/*
 * Pairs an int id with a list of HomeMenuOptionInfo entries; the list starts null, and its getter
 * and setter pass the list itself rather than a copy.
 */
package com.elvivio.boluobelle.entity;

import java.util.ArrayList;

public class HomeMenuInfo {
    private int id;
    private ArrayList<HomeMenuOptionInfo> optionlist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<HomeMenuOptionInfo> getOptionlist() {
        return optionlist;
    }

    public void setOptionlist(ArrayList<HomeMenuOptionInfo> optionlist) {
        this.optionlist = optionlist;
    }
}
