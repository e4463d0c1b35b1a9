/*
 * Sends log lines by type. FILE appends a timestamped line to app.log under the cache path. Any
 * other type goes to logcat, at error level for the tag "E" and at info level otherwise, while log
 * always writes at debug level.
 */
package com.elvivio.boluobelle.common;

import android.util.Log;

import com.elvivio.boluobelle.storage.AppInitializer;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes AppLogger's lines to logcat or, for FILE, appends them to app.log in the cache folder.
 */
public class LogHelper {

    public enum LogType {
        CONSOLE, FILE
    }

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void print(String tag, String msg, LogType type) {
        if (type == LogType.FILE) {
            writeFile(tag, msg);
        } else if ("E".equals(tag)) {
            Log.e(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    /**
     * Synchronized on the helper, so threads that share one instance write whole lines in turn.
     * The file is opened in append mode for each line and closed in finally, even when the write
     * fails.
     */
    private synchronized void writeFile(String tag, String msg) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(AppInitializer.getCachePath() + "app.log", true);
            // Each line is the local time to the second, then the tag, then the message, separated
            // by spaces and ended with a newline.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " " + tag + " " + msg + "\n");
        } catch (IOException e) {
            // An I/O failure is only reported as a warning in logcat; the line is lost and the
            // caller is not told.
            Log.w("LogHelper", "log file not written: " + e.getMessage());
        } finally {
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
