/*
 * Carries one tag string, fixed at construction and read through getTag.
 */
package com.elvivio.boluobelle.event;

public class TagEvent {

    private String tag;

    public TagEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
