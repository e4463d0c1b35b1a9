/*
 * Adds a self UserInfo to BaseModule, so every subclass carries the current user without declaring
 * its own field.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.UserInfo;

public class BaseSelfModule extends BaseModule {

    protected UserInfo self;

    public UserInfo getSelf() {
        return self;
    }

    public void setSelf(UserInfo self) {
        this.self = self;
    }
}
