/*
 * A reply carrying one FriendCircleCommentInfo, null until set, alongside the shared status
 * fields.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FriendCircleCommentInfo;

public class QuanCommentModule extends BaseModule {

    private FriendCircleCommentInfo info;

    public FriendCircleCommentInfo getInfo() {
        return info;
    }
}
