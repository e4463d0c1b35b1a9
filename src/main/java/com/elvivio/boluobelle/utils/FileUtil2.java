/*
 * Static file helpers that share one Gson and the filesDir field, which initFiles or
 * loadApplication must set before clearUserCache can delete anything. initFiles writes the preload
 * and user as JSON into the app's private files folder. loadApplication reads them back into the
 * application's fields, so both must use the same file names and types. Reads return null and
 * writes log errors instead of throwing.
 */
package com.elvivio.boluobelle.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.common.AppCache;
import com.elvivio.boluobelle.common.BitmapUtils;
import com.elvivio.boluobelle.common.FileCopyUtil;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.retrofitmodule.PreloadModule;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * App files: downloaded stickers, text configs of the animations, saved pictures, and the copy of
 * the preload that lets a screen come back after the process was killed.
 */
public class FileUtil2 extends FileCopyUtil {

    private static final String PRELOAD_FILE = "preload.json";
    private static final String USER_FILE = "user.json";
    private static final Gson gson = new Gson();
    /**
     * Null until initFiles or loadApplication runs; readSaved and clearUserCache depend on it.
     */
    private static File filesDir;

    /**
     * The last part of a URL without its query: ".../a/b.png?x=1" gives "b.png".
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        // The query is cut off before the last slash is searched, so a slash inside the query
        // cannot misplace the name.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // With no slash, lastIndexOf gives -1 and the whole string is kept, so "b.png?x" gives
        // "b.png".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getPath();
    }

    public static String getStickerPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), "sticker");
        // Created on demand; the result of mkdirs is ignored, since it is false when the folder
        // already exists.
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // Collects all bytes before decoding, so a multi-byte character split across two
            // buffer reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            AppLogger.error("readFile " + path + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Saves the picture as a JPEG named by the time into the image folder.
     */
    public static void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(AppInitializer.getImageFolder());
        dir.mkdirs();
        // Names use milliseconds, so two saves in the same millisecond share one file name.
        BitmapUtils.compressToFile(bitmap, new File(dir, System.currentTimeMillis() + ".jpg"));
    }

    /**
     * Creates the app's folders and keeps the current preload and user on disk for
     * loadApplication. Runs off the main thread after a preload.
     */
    public static void initFiles(BaseApplication application) {
        new File(AppInitializer.getCachePath()).mkdirs();
        new File(AppInitializer.getImageFolder()).mkdirs();
        // Stored for readSaved and clearUserCache later in the process.
        filesDir = application.getFilesDir();
        writeText(new File(filesDir, PRELOAD_FILE), gson.toJson(application.mPreload));
        // With no signed-in user, any earlier user file is left as it was rather than removed.
        if (application.mUserInfo != null) {
            writeText(new File(filesDir, USER_FILE), gson.toJson(application.mUserInfo));
        }
    }

    /**
     * Puts the saved preload and user back on the application after the process was restarted.
     * Null when nothing usable was saved, and the caller goes back to the start-up screen.
     */
    public static BaseApplication loadApplication(BaseActivity activity) {
        BaseApplication application = (BaseApplication) activity.getApplication();
        filesDir = application.getFilesDir();
        try {
            String preload = readSaved(PRELOAD_FILE);
            PreloadModule module = preload == null ? null : gson.fromJson(preload, PreloadModule.class);
            // A missing file, empty JSON or a preload without gifts all count as nothing saved.
            if (module == null || module.getGift() == null || module.getGift().size() <= 0) {
                return null;
            }
            application.mPreload = module;
            // The user is optional: without a file, the application's current user is kept.
            String user = readSaved(USER_FILE);
            if (user != null) {
                application.mUserInfo = gson.fromJson(user, UserInfo.class);
            }
            return application;
        } catch (JsonSyntaxException e) {
            AppLogger.error("loadApplication: " + e.getMessage());
            return null;
        }
    }

    /**
     * On logout: the cached pages of the user and the saved user.
     */
    public static void clearUserCache() {
        AppCache.clearAll();
        // The user file is deleted only once filesDir is known, that is, after initFiles or
        // loadApplication in this process.
        if (filesDir != null) {
            deleteFile(new File(filesDir, USER_FILE).getPath());
        }
    }

    private static String readSaved(String name) {
        File file = new File(filesDir, name);
        return file.exists() ? readFile(file.getPath()) : null;
    }

    private static void writeText(File file, String text) {
        Writer writer = null;
        try {
            // FileOutputStream truncates, so each write replaces the whole file; UTF-8 matches
            // what readFile decodes.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(text);
        } catch (IOException e) {
            AppLogger.error("writeText " + file + ": " + e.getMessage());
        } finally {
            // Closing also flushes the writer, so the text reaches the file only here.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
