/*
 * A reply carrying a bar of ItemEntity entries as an ArrayList and a List of VideoInfo. Both
 * getters return the stored lists.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.ItemEntity;
import com.elvivio.boluobelle.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListModule extends BaseModule {

    private ArrayList<ItemEntity> bar;
    private List<VideoInfo> list;

    public ArrayList<ItemEntity> getBar() {
        return bar;
    }

    public List<VideoInfo> getList() {
        return list;
    }
}
