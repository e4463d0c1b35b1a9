/*
 * A reply holding a list of LinkMicMessageInfo entries plus a separate count. Nothing here ties
 * count to the size of the list.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.LinkMicMessageInfo;

import java.util.List;

public class LinkMicApplyListModule extends BaseModule {

    private List<LinkMicMessageInfo> list;
    private int count;

    public List<LinkMicMessageInfo> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
