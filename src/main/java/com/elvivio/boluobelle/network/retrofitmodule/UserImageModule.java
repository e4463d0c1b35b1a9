/*
 * Extends BaseSelfModule rather than BaseModule. It adds an ArrayList of UserImageInfo, a gold
 * int, and avatar and thumbnail strings.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserImageInfo;

import java.util.ArrayList;

public class UserImageModule extends BaseSelfModule {

    private ArrayList<UserImageInfo> list;
    /**
     * gold is an int here, while UserRedPacketModule holds its gold as a long.
     */
    private int gold;
    private String avatar;
    private String thumbnail;

    public ArrayList<UserImageInfo> getList() {
        return list;
    }

    public int getGold() {
        return gold;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
