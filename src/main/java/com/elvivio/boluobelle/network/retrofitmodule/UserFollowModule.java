/*
 * A reply that adds a follow_uid string and a follow_status int, which is 0 until set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class UserFollowModule extends BaseModule {

    private String follow_uid;
    private int follow_status;

    public String getFollow_uid() {
        return follow_uid;
    }

    public int getFollow_status() {
        return follow_status;
    }
}
