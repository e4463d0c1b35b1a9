/*
 * A reply that adds a list of plain strings to BaseModule's ret, msg and flag.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import java.util.List;

public class BadWordModule extends BaseModule {

    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
