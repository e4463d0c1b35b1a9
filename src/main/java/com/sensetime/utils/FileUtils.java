/*
 * Copies the face-tracking and face-attribute models and the sticker zips from the app's assets
 * into the app's private files directory, and builds time-stamped picture file names in the public
 * pictures directory. copyModelFiles and copyStickerFiles both go through copyAsset, which skips
 * any target that already has content, so calling them on every start copies only on the first.
 * The model path getters only build paths and never check the files, so copyModelFiles has to have
 * run first.
 */
package com.sensetime.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The effect SDK reads its models and stickers from files, so they are copied out of the assets
 * (models at the assets' top level, stickers under "stickers/") into the app's files folder once.
 */
public class FileUtils {
    private static final String TRACK_MODEL = "face_track.model";
    private static final String FACE_ATTRIBUTE_MODEL = "face_attribute.model";
    private static final String STICKER_DIR = "stickers";

    /**
     * Both copyAsset results are dropped, so a missing model asset leaves no file behind and
     * raises no error here.
     */
    public static void copyModelFiles(Context context) {
        copyAsset(context, TRACK_MODEL, new File(context.getFilesDir(), TRACK_MODEL));
        copyAsset(context, FACE_ATTRIBUTE_MODEL, new File(context.getFilesDir(), FACE_ATTRIBUTE_MODEL));
    }

    /** Copies each sticker (a .zip) and answers the paths of those now on disk. */
    public static List<String> copyStickerFiles(Context context) {
        List<String> files = new ArrayList<>();
        String[] names;
        try {
            // If listing fails, the caller gets an empty list and the sticker directory is never
            // created.
            names = context.getAssets().list(STICKER_DIR);
        } catch (IOException e) {
            return files;
        }
        File dir = new File(context.getFilesDir(), STICKER_DIR);
        // The result of mkdirs is ignored; if the directory can't be made, each copy fails in
        // copyAsset and is simply left out of the list.
        dir.mkdirs();
        for (String name : names) {
            // Only entries ending in .zip are copied; any other file or subfolder under the
            // sticker folder stays in the assets.
            if (name.endsWith(".zip")) {
                File file = new File(dir, name);
                // Asset paths always use '/', not File.separator. A sticker already on disk from
                // an earlier run also counts as present and is listed.
                if (copyAsset(context, STICKER_DIR + "/" + name, file)) {
                    files.add(file.getAbsolutePath());
                }
            }
        }
        return files;
    }

    /**
     * Gives the path whether or not the file exists; the file is there only after copyModelFiles
     * has copied it.
     */
    public static String getTrackModelPath(Context context) {
        return new File(context.getFilesDir(), TRACK_MODEL).getAbsolutePath();
    }

    public static String getFaceAttributeModelPath(Context context) {
        return new File(context.getFilesDir(), FACE_ATTRIBUTE_MODEL).getAbsolutePath();
    }

    /** A new, time-stamped picture file in the pictures folder. */
    public static File getOutputMediaFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SenseME");
        dir.mkdirs();
        // The name has one-second resolution, so two calls within the same second return the same
        // File.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "IMG_" + time + ".jpg");
    }

    /** True when the file is there (already, or copied now); false when the asset is missing. */
    private static boolean copyAsset(Context context, String assetName, File target) {
        // A non-empty target is taken as complete and kept; an empty file is copied over again.
        if (target.exists() && target.length() > 0) {
            return true;
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // Removes a partly written or empty target so that the length check above does not
            // skip it on the next call.
            target.delete();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
