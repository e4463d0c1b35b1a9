/*
 * Singleton that replaces its gift list on each init and starts a Glide preload of every gift
 * image, so later loads of those images can come from the cache.
 */
package com.elvivio.boluobelle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.entity.GiftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the gift list of the last preload (TagGiftManager pages it for the gift panel) and
 * fetches the gift pictures into the image cache so the panel opens with them.
 */
public class GiftHelper {

    private static GiftHelper instance;
    /**
     * Final and filled in place, so a list obtained from getGifts sees every later init.
     */
    private final ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();

    private GiftHelper() {
    }

    public static synchronized GiftHelper getInstance() {
        if (instance == null) {
            instance = new GiftHelper();
        }
        return instance;
    }

    public void init(List<GiftInfo> preloadGifts, Context context) {
        // Cleared first, so a null list leaves the helper empty rather than keeping the previous
        // gifts.
        gifts.clear();
        if (preloadGifts == null) {
            return;
        }
        gifts.addAll(preloadGifts);
        for (GiftInfo gift : gifts) {
            if (!TextUtils.isEmpty(gift.getImage())) {
                // The application context ties the requests to the app's lifecycle rather than to
                // a screen's; SOURCE keeps the downloaded original on disk.
                Glide.with(context.getApplicationContext()).load(gift.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
            }
        }
    }

    public ArrayList<GiftInfo> getGifts() {
        return gifts;
    }
}
