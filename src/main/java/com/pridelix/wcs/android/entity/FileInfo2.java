/*
 * Parses the upload reply once into an object holding only the url string.
 */
package com.pridelix.wcs.android.entity;

import org.json.JSONObject;

/**
 * What the upload server says about a stored file: its url. Null for a reply that is not JSON.
 */
public class FileInfo2 {
    private String url;

    public static FileInfo2 parse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            FileInfo2 info = new FileInfo2();
            // A reply without a "url" key gives an empty string, not null.
            info.url = json.optString("url");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public String getUrl() {
        return url;
    }
}
