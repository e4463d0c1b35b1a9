/*
 * Builds path strings under a fixed folder on the primary external storage. Each method only joins
 * strings and never creates a folder, so callers must create directories before writing.
 */
package com.elvivio.boluobelle.storage;

import android.os.Environment;

/**
 * The app's folders on external storage. Every path ends with a separator, so callers append
 * file names directly.
 */
public class AppInitializer {

    public static String getStorageDir() {
        // Computed on every call rather than cached; every other path here is built from this one.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/boluobelle/";
    }

    public static String getCachePath() {
        return getStorageDir() + "cache/";
    }

    public static String getCachePath(String key) {
        // The key goes in as given, so a key containing a slash yields nested folders.
        return getCachePath() + key + "/";
    }

    /**
     * Downloaded assets of one type unpack into folders named by their related id here.
     */
    public static String getAssetDir(String type) {
        return getStorageDir() + "asset/" + type + "/";
    }

    /**
     * For key "12" the result is the storage root followed by "boluobelle/asset/REWARD/12/".
     */
    public static String getRewardAnimDir(String key) {
        return getAssetDir("REWARD") + key + "/";
    }

    public static String getGiftAnimDir(String key) {
        return getAssetDir("GIFT") + key + "/";
    }

    public static String getCarAnimDir(String key) {
        return getAssetDir("CAR") + key + "/";
    }

    public static String getVideoDir() {
        return getStorageDir() + "video/";
    }

    public static String getImageFolder() {
        return getStorageDir() + "image/";
    }

    public static String getDataDir() {
        return getStorageDir() + "data/";
    }

    /**
     * Removed on every start.
     */
    public static String getCleanupDir() {
        return getStorageDir() + "cleanup/";
    }
}
