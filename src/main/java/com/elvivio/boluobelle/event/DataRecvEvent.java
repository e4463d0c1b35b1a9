/*
 * Exposes one NewNotice field through getNotice and holds nothing else.
 */
package com.elvivio.boluobelle.event;

import com.elvivio.boluobelle.entity.NewNotice;

public class DataRecvEvent {

    private NewNotice notice;

    public NewNotice getNotice() {
        return notice;
    }
}
