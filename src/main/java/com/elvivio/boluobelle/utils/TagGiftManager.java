/*
 * Singleton for the tabbed gift panel. setTagGifts stores the room's tags, and load() rebuilds two
 * lists that line up with them by index: the tab titles and, for each tag, the gift pages cut from
 * GiftHelper's current list. load reads both sources at call time, so it has to run after
 * setTagGifts and GiftHelper.init to reflect them.
 */
package com.elvivio.boluobelle.utils;

import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.TagGiftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel's tabs. The live screens set the tags of the room; load() then builds, for each
 * tag, the preload's gifts in pages of ten (two rows of five). The tag's flags (backpack, free
 * gold, pick a receiver) decide how the panel sends them.
 */
public class TagGiftManager {

    private static final int PAGE_SIZE = 10;
    private static TagGiftManager instance;

    private ArrayList<TagGiftInfo> tagGifts = new ArrayList<TagGiftInfo>();
    private ArrayList<String> tabNames = new ArrayList<String>();
    private List<ArrayList<ArrayList<GiftInfo>>> giftGroups = new ArrayList<ArrayList<ArrayList<GiftInfo>>>();

    private TagGiftManager() {
    }

    public static synchronized TagGiftManager getInstance() {
        if (instance == null) {
            instance = new TagGiftManager();
        }
        return instance;
    }

    public void setTagGifts(ArrayList<TagGiftInfo> tags) {
        // Keeps the caller's list itself; null becomes an empty list, so load then yields no tabs.
        tagGifts = tags == null ? new ArrayList<TagGiftInfo>() : tags;
    }

    public void load() {
        // Fresh lists instead of clearing, so lists handed out earlier keep their contents.
        tabNames = new ArrayList<String>();
        giftGroups = new ArrayList<ArrayList<ArrayList<GiftInfo>>>();
        for (TagGiftInfo tag : tagGifts) {
            tabNames.add(tag.getText());
            // Every tag gets its pages from the whole of GiftHelper's list; for example, 23 gifts
            // give each tab pages of 10, 10 and 3.
            ArrayList<GiftInfo> gifts = GiftHelper.getInstance().getGifts();
            ArrayList<ArrayList<GiftInfo>> pages = new ArrayList<ArrayList<GiftInfo>>();
            for (int start = 0; start < gifts.size(); start += PAGE_SIZE) {
                pages.add(new ArrayList<GiftInfo>(gifts.subList(start, Math.min(start + PAGE_SIZE, gifts.size()))));
            }
            giftGroups.add(pages);
        }
    }

    public ArrayList<String> getTabNames() {
        return tabNames;
    }

    public List<ArrayList<ArrayList<GiftInfo>>> getGiftGroups() {
        return giftGroups;
    }

    public ArrayList<TagGiftInfo> getTagGifts() {
        return tagGifts;
    }
}
