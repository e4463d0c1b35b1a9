/*
 * A reply carrying one FriendCircleInfo in info, null until set, and nothing else beyond
 * BaseModule's fields.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FriendCircleInfo;

/**
 * live/record_all_play: the played record's circle post, with its play count raised.
 */
public class RecordAddUserModule extends BaseModule {

    private FriendCircleInfo info;

    public FriendCircleInfo getInfo() {
        return info;
    }
}
