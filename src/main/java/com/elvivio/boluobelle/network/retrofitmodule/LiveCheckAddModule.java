/*
 * A reply with two boolean flags, share and link_mic, both false until set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

public class LiveCheckAddModule extends BaseModule {

    private boolean share;
    private boolean link_mic;

    public boolean isShare() {
        return share;
    }

    public boolean isLink_mic() {
        return link_mic;
    }
}
