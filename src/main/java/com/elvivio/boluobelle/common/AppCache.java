/*
 * Keeps text entries as files under one folder in the app's cache directory, shared through a
 * lazily created singleton. Each file holds an expiry time in milliseconds on its first line and
 * the text after the newline; 0 means no expiry. put and save write that format, and getAsString
 * reads it back and deletes entries it finds expired. getAsJSONObject and readJson parse the text.
 * clearAll deletes every file, but only once get has created the instance.
 */
package com.elvivio.boluobelle.common;

import android.content.Context;

import com.elvivio.boluobelle.storage.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

/**
 * Text cache on disk (one file per key in the app's cache folder) for pages shown before their
 * request returns. An entry written with put(key, value, seconds) is gone after that many seconds;
 * save keeps it until overwritten or cleared.
 */
public class AppCache {

    private static AppCache instance;
    private final File dir;

    private AppCache(File dir) {
        this.dir = dir;
        // The mkdirs result is ignored; if the folder can't be made, later writes fail and are
        // only logged.
        dir.mkdirs();
    }

    public static synchronized AppCache get(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton does not hold on to the screen
            // that first asked for it.
            instance = new AppCache(new File(context.getApplicationContext().getCacheDir(), "AppCache"));
        }
        return instance;
    }

    public void save(String key, String value) {
        put(key, value, 0);
    }

    public synchronized void put(String key, String value, int seconds) {
        // Zero or negative seconds store 0, meaning no expiry. Example: 60 seconds at a clock of
        // 1000 ms gives 61000. The L keeps the product from overflowing int for large values.
        long expiry = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        OutputStream out = null;
        try {
            // The file is replaced whole, so an existing entry under the key, expired or not, is
            // overwritten.
            out = new FileOutputStream(new File(dir, fileName(key)));
            out.write((expiry + "\n" + value).getBytes("UTF-8"));
        } catch (IOException e) {
            AppLogger.error("AppCache.put " + key + ": " + e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * The text under key, or null when absent or expired (an expired entry is removed).
     */
    private synchronized String getAsString(String key) {
        File file = new File(dir, fileName(key));
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            String text = bytes.toString("UTF-8");
            int newline = text.indexOf('\n');
            // A file with no newline gives index -1, and substring then throws. That exception,
            // and a non-numeric expiry, land in the catch below and read as null.
            long expiry = Long.parseLong(text.substring(0, newline));
            // Expiry is checked only on read, so an expired file stays on disk until it is read or
            // cleared.
            if (expiry != 0 && expiry < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return text.substring(newline + 1);
        } catch (IOException | RuntimeException e) {
            AppLogger.error("AppCache.get " + key + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The entry as a JSON object, or null when absent, expired or not an object.
     */
    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // Text that isn't a JSON object reads as null, the same as a missing entry, so callers
            // can't tell them apart.
            return null;
        }
    }

    public JSONObject readJson(String key) {
        return getAsJSONObject(key);
    }

    /**
     * Empties the cache (logout).
     */
    public static synchronized void clearAll() {
        // If get was never called there is no instance, and nothing is deleted even when files
        // remain on disk.
        if (instance != null) {
            File[] files = instance.dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    private static String fileName(String key) {
        // Characters other than letters, digits and underscore become underscores. The hash prefix
        // keeps keys that sanitize alike, such as "a.b" and "a/b", in separate files unless their
        // hashes collide.
        return String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_]", "_");
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
