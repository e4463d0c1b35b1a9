/*
 * Looks up a page address in the preload's h5 list by index and returns an empty string for any
 * miss.
 */
package com.elvivio.boluobelle.utils;

import com.elvivio.boluobelle.BaseApplication;

import java.util.List;

/**
 * The web pages the preload lists under h5, by their index (8 = contact page, 12 = level and
 * medal page, whose address carries a _token_ placeholder). "" when the preload has none.
 */
public class UrlUtils {

    public static String getUrl(BaseApplication application, int type) {
        List<String> pages = application.mPreload == null ? null : application.mPreload.getH5();
        // Covers a missing preload, a missing list, an index out of range and a null entry; for
        // example, a list of 9 entries with type 12 gives an empty string. The _token_ placeholder
        // is returned unreplaced.
        if (pages == null || type < 0 || type >= pages.size() || pages.get(type) == null) {
            return "";
        }
        return pages.get(type);
    }

    public static String buildUrl(BaseApplication application, int type) {
        return getUrl(application, type);
    }
}
