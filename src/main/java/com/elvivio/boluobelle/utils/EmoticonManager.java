/*
 * A lazy singleton built on the first getInstance, copying the label table once; the synchronized
 * getter builds a single instance across threads.
 */
package com.elvivio.boluobelle.utils;

import com.elvivio.boluobelle.storage.EmojiTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat emoticon tokens ("[微笑]" ...) and their drawables, from EmojiTable. removeInstance is
 * every token to look for in a text; mapInstance gives the drawable of the tokens that have one.
 */
public class EmoticonManager {

    private static EmoticonManager instance;

    /**
     * Public and mutable, so any caller's change is seen by every later user of the instance.
     */
    public Map<String, Integer> mapInstance = new HashMap<String, Integer>();
    public List<String> removeInstance = new ArrayList<String>();

    private EmoticonManager() {
        for (int i = 0; i < EmojiTable.EMOJI_LABELS.length; i++) {
            removeInstance.add(EmojiTable.EMOJI_LABELS[i]);
            // Labels past the end of the resource table are searchable but have no drawable, and
            // extra ids beyond the labels go unused.
            if (i < EmojiTable.EMOJI_RESOURCE_IDS.length) {
                mapInstance.put(EmojiTable.EMOJI_LABELS[i], EmojiTable.EMOJI_RESOURCE_IDS[i]);
            }
        }
    }

    public static synchronized EmoticonManager getInstance() {
        if (instance == null) {
            instance = new EmoticonManager();
        }
        return instance;
    }
}
