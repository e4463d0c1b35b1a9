/*
 * Cuts GiftHelper's gift list into pages of PAGE_SIZE for a single, untagged gift panel; load()
 * reads the list at call time, so it has to follow GiftHelper.init to see the current gifts.
 */
package com.elvivio.boluobelle.utils;

import com.elvivio.boluobelle.entity.GiftInfo;

import java.util.ArrayList;

/**
 * The preload's gifts as one group of pages of ten (two rows of five), for a gift panel without
 * tags. load() rebuilds the pages from GiftHelper.
 */
public class GiftGroupManager {

    private static final int PAGE_SIZE = 10;
    private static GiftGroupManager instance;

    private ArrayList<ArrayList<GiftInfo>> group = new ArrayList<ArrayList<GiftInfo>>();

    private GiftGroupManager() {
    }

    public static synchronized GiftGroupManager getInstance() {
        if (instance == null) {
            instance = new GiftGroupManager();
        }
        return instance;
    }

    public void load() {
        // A new outer list each time, so a list taken earlier from getGroup keeps the old pages.
        group = new ArrayList<ArrayList<GiftInfo>>();
        ArrayList<GiftInfo> gifts = GiftHelper.getInstance().getGifts();
        // Example: 23 gifts give pages of 10, 10 and 3, and no gifts give no pages. Each page
        // copies its sublist, so the pages do not change with GiftHelper's list.
        for (int start = 0; start < gifts.size(); start += PAGE_SIZE) {
            group.add(new ArrayList<GiftInfo>(gifts.subList(start, Math.min(start + PAGE_SIZE, gifts.size()))));
        }
    }

    public ArrayList<ArrayList<GiftInfo>> getGroup() {
        return group;
    }
}
