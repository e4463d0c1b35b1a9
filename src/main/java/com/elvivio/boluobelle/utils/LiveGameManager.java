/*
 * Singleton holding the current room's game list for later reads.
 */
package com.elvivio.boluobelle.utils;

import com.elvivio.boluobelle.entity.LiveGameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The games of the room last entered (from live/add_user), where the game dialog reads them.
 */
public class LiveGameManager {

    private static LiveGameManager instance;

    private List<LiveGameInfo> games = new ArrayList<LiveGameInfo>();

    private LiveGameManager() {
    }

    public static synchronized LiveGameManager getInstance() {
        if (instance == null) {
            instance = new LiveGameManager();
        }
        return instance;
    }

    public void setGames(ArrayList<LiveGameInfo> games) {
        // The given list is kept, not copied; null becomes an empty list, so getGames never
        // returns null.
        this.games = games == null ? new ArrayList<LiveGameInfo>() : games;
    }

    public List<LiveGameInfo> getGames() {
        return games;
    }
}
