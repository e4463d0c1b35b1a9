/*
 * Holds a player id and a hide flag given to its constructor.
 */
package com.elvivio.boluobelle.event;

public class HideRankEvent {

    private int playerId;
    private boolean hide;

    public HideRankEvent(int playerId, boolean hide) {
        this.playerId = playerId;
        this.hide = hide;
    }
}
