/*
 * Carries one unread count; HomeFriendFragment shows it in its message bar.
 */
package com.elvivio.boluobelle.event;

public class UnreadCountEvent {

    private int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
