/*
 * Exposes one jid string through getJid and holds nothing else.
 */
package com.elvivio.boluobelle.event;

public class GroupDeleteEvent {

    private String jid;

    public String getJid() {
        return jid;
    }
}
