/*
 * Exposes three strings, id, name and avatar, through getters only.
 */
package com.elvivio.boluobelle.event;

public class ModifyGroupEvent {

    private String id;
    private String name;
    private String avatar;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
