/*
 * A reply that pairs one FriendCircleInfo with an ArrayList of FriendCircleCommentInfo. Both
 * getters return the stored objects, which are null until set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FriendCircleCommentInfo;
import com.elvivio.boluobelle.entity.FriendCircleInfo;

import java.util.ArrayList;

/**
 * A circle post with its comments (latest first).
 */
public class QuanImplodedModule extends BaseModule {

    private FriendCircleInfo info;
    /**
     * Held as an ArrayList, so callers get that concrete class rather than a List.
     */
    private ArrayList<FriendCircleCommentInfo> comment;

    public FriendCircleInfo getInfo() {
        return info;
    }

    public ArrayList<FriendCircleCommentInfo> getComment() {
        return comment;
    }
}
