/*
 * A reply that bundles one user's UserInfo with a follow flag and three ArrayLists: UserImageInfo
 * images, FriendCircleInfo posts in quan, and UserDefendInfo entries in most_dealing_list.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.FriendCircleInfo;
import com.elvivio.boluobelle.entity.UserDefendInfo;
import com.elvivio.boluobelle.entity.UserImageInfo;
import com.elvivio.boluobelle.entity.UserInfo;

import java.util.ArrayList;

public class UserImplodedModule extends BaseModule {

    private UserInfo user;
    private boolean follow;
    private ArrayList<UserImageInfo> image;
    private ArrayList<FriendCircleInfo> quan;
    private ArrayList<UserDefendInfo> most_dealing_list;

    public UserInfo getUser() {
        return user;
    }

    /**
     * Named getFollow but returns a boolean, unlike the isFollow getter that UserInfoModule uses
     * for its follow field.
     */
    public boolean getFollow() {
        return follow;
    }

    public ArrayList<UserImageInfo> getImage() {
        return image;
    }

    public ArrayList<FriendCircleInfo> getQuan() {
        return quan;
    }

    public ArrayList<UserDefendInfo> getMost_dealing_list() {
        return most_dealing_list;
    }
}
