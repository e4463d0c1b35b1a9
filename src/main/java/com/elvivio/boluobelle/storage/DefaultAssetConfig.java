/*
 * One constant string holding an empty JSON array, which parses to an empty list.
 */
package com.elvivio.boluobelle.storage;

/**
 * The assets bundled with the app, as the JSON list of AssetModule.AssetBean the asset check
 * compares with; none are bundled.
 */
public class DefaultAssetConfig {

    public static final String DEFAULT_ASSETS = "[]";
}
