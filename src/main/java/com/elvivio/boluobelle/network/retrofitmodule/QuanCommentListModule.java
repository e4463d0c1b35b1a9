/*
 * A reply carrying a list of FriendCircleCommentInfo entries on top of BaseModule's ret, msg and
 * flag.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FriendCircleCommentInfo;

import java.util.List;

public class QuanCommentListModule extends BaseModule {

    private List<FriendCircleCommentInfo> list;

    public List<FriendCircleCommentInfo> getList() {
        return list;
    }
}
