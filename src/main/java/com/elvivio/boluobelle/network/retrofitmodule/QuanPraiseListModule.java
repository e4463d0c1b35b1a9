/*
 * A reply carrying a List of FriendCirclePraiseInfo entries, which getList returns uncopied, plus
 * the shared status fields.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FriendCirclePraiseInfo;

import java.util.List;

public class QuanPraiseListModule extends BaseModule {

    private List<FriendCirclePraiseInfo> list;

    public List<FriendCirclePraiseInfo> getList() {
        return list;
    }
}
