/*
 * Static file-system helpers on path strings: a buffered byte copy, folder creation, recursive
 * delete, single-file delete and existence checks. Only copyFile reports failure by exception; the
 * others return false.
 */
package com.elvivio.boluobelle.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder operations on paths. utils.FileUtil2 builds on these.
 */
public class FileCopyUtil {

    /**
     * Protected rather than private, so a subclass can still be declared.
     */
    protected FileCopyUtil() {
    }

    /**
     * Copies srcDir/srcName to dstDir/dstName, creating dstDir when missing.
     */
    public static void copyFile(String srcDir, String dstDir, String srcName, String dstName) throws IOException {
        File dir = new File(dstDir);
        // A failed mkdirs throws before any stream is opened, so nothing is left open.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dstDir);
        }
        // The nested finally blocks close the output before the input, and close the input even
        // when opening the output fails. An existing dstName is overwritten.
        InputStream in = new FileInputStream(new File(srcDir, srcName));
        try {
            OutputStream out = new FileOutputStream(new File(dir, dstName));
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the folder already exists. False when a plain file sits at the path or the
        // folder can't be created.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Removes the folder with everything in it; a plain file is removed too.
     */
    public static boolean deleteDir(String path) {
        return deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        // listFiles returns null for a plain file or a missing path, so those go straight to
        // delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // Only the top delete's result is returned. A child that fails to delete leaves its parent
        // non-empty, so the parent's delete returns false too.
        return file.delete();
    }

    /**
     * Removes one file; an empty or missing path does nothing.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        // A folder at the path returns false and is left in place.
        return file.isFile() && file.delete();
    }

    public static boolean dirExists(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
