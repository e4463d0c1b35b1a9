/*
 * A reply carrying one UserInfo in user, null until set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserInfo;

public class UserEditAllocModule extends BaseModule {

    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }
}
