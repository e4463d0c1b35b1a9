/*
 * Carries an optional NewNotice. The no-argument constructor leaves it null, and the other
 * constructor stores the one it is given.
 */
package com.elvivio.boluobelle.event;

import com.elvivio.boluobelle.entity.NewNotice;

public class NoticeChangedEvent {

    private NewNotice notice;

    public NoticeChangedEvent() {
    }

    public NoticeChangedEvent(NewNotice notice) {
        this.notice = notice;
    }

    public NewNotice getNotice() {
        return notice;
    }
}
