/*
 * A reply with a screen_name string and a profile_image_url string, both read through getters and
 * null until set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class WeiboUserModule extends BaseModule {
    private String screen_name;
    private String profile_image_url;

    public String getScreen_name() {
        return screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
