/*
 * Provides one shared logger that writes level-filtered lines to a timestamped file on external
 * storage and can echo them to the Android console. initLogFile must run first to open the writer.
 * Until then, or if the target file already existed, file output is silently dropped while console
 * output still works. Each logging method compares its level with mLogLevel by enum order, then
 * hands the line to the synchronized printLog, which writes and flushes it. A new file starts with
 * a device-info header built through AndroidDeviceUtil.
 */
package com.netease.transcoding.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.netease.vcloud.video.AbstractLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil implements AbstractLog.VcloudLog {

    private static final String TAG = "Transcode";
    private DateFormat formatter_file_name = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
    private DateFormat formatter_log = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    /**
     * When true, the overriding log methods also mirror each message to the Android log,
     * independent of mLogLevel.
     */
    public static boolean debug = false; //输出控制台log

    /**
     * Order matters: a message is filed when mLogLevel's ordinal is at least the message's. The
     * default WARN writes only error and warning lines; INFO would add info lines but not debug or
     * detail.
     */
    public enum LogLevel {
        ERROR, WARN, INFO, DEBUG, DETAIL
    };

    private LogLevel mLogLevel = LogLevel.WARN;
    /**
     * Stays null until initLogFile opens a file, and also acts as the guard that makes initLogFile
     * run once.
     */
    private FileWriter mWriter;

    private LogUtil() {
    }

    public static LogUtil instance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is created on the first call to instance() through class initialization, which
     * the JVM makes thread-safe.
     */
    private static class SingletonHolder {
        public static LogUtil instance = new LogUtil();
    }

    /**
     * logLevel传null使用当前的log level
     */
    public void initLogFile(Context context, LogLevel logLevel) {
        if (mWriter != null)
            return;
        if (logLevel != null)
            mLogLevel = logLevel;

        String time = formatter_file_name.format(new Date());
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/Examplesoft/Transcode/"
                + context.getPackageName().replace(".", "/") + "/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = "log_android_transcode_" + time + ".log";
        try {
            File file = new File(path + fileName);
            // The writer is opened only for a new file, so an existing file with the same
            // second-resolution name leaves mWriter null and disables file logging.
            if (!file.exists()) {
                boolean newFile = file.createNewFile();
                mWriter = new FileWriter(path + fileName, true);
                if (newFile) {
                    try {
                        mWriter.write(collectDeviceInfo(context));
                        mWriter.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception stops collection and returns the lines gathered so far. The trailing CRLF
     * blank line separates the header from the log entries.
     */
    private String collectDeviceInfo(Context ctx) {
        StringBuilder sb = new StringBuilder();
        try {
            AndroidDeviceUtil util = new AndroidDeviceUtil(ctx);
            sb.append("create_time = " + formatter_log.format(new Date())
                    + "\n");
            sb.append("vendor = " + Build.MANUFACTURER + "\n");
            sb.append("model = " + Build.MODEL + "\n");
            sb.append("cpuABI = " + Build.CPU_ABI + "\n");
            sb.append("osVersion = " + Build.VERSION.RELEASE + "\n");

            sb.append("device_id = " + util.getDeviceID() + "\n");
            sb.append("network = " + util.getNetWorkType() + "\n");
            sb.append("isp = " + util.getOperators() + "\n");
            sb.append("sdk_version = v2.2.0\n");
            sb.append("\r\n");
        } catch (Exception e) {
        }
        return sb.toString();
    }

    @Override
    public void v(String tag, String msg) {
        if (mLogLevel.ordinal() >= LogLevel.DETAIL.ordinal()) {
            printLog(msg, "detail", null, tag);
        }
        if (debug) {
            Log.v(TAG + "_" + tag, msg);
        }
    }

    /**
     * beFirst forces the console copy even when debug is off. Both copies are wrapped in dashes.
     */
    public void i(String tag, String msg, boolean beFirst) {
        if (mLogLevel.ordinal() >= LogLevel.INFO.ordinal()) {
            printLog("------------ " + msg + " ------------", "info", null, tag);
        }

        if (beFirst) {
            Log.i(TAG + "_" + tag, "------------ " + msg + " ------------");
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (mLogLevel.ordinal() >= LogLevel.INFO.ordinal()) {
            printLog(msg, "info", null, tag);
        }
        if (debug) {
            Log.i(TAG + "_" + tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (mLogLevel.ordinal() >= LogLevel.DEBUG.ordinal()) {
            printLog(msg, "debug", null, tag);
        }
        if (debug) {
            Log.d(TAG + "_" + tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (mLogLevel.ordinal() >= LogLevel.WARN.ordinal()) {
            printLog(msg, "warning", null, tag);
        }
        if (debug) {
            Log.w(TAG + "_" + tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (mLogLevel.ordinal() >= LogLevel.WARN.ordinal()) {
            printLog(msg, "warning", tr, tag);
        }
        if (debug) {
            // Mirrored at error level even though this is a warning.
            Log.e(TAG + "_" + tag, msg, tr);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (mLogLevel.ordinal() >= LogLevel.ERROR.ordinal()) {
            printLog(msg, "error", null, tag);
        }
        if (debug) {
            Log.e(TAG + "_" + tag, msg);
        }
    }

    /**
     * Same as e(tag, msg), except that console output follows beFirst instead of debug.
     */
    public void e(String tag, String msg, boolean beFirst) {
        if (mLogLevel.ordinal() >= LogLevel.ERROR.ordinal()) {
            printLog(msg, "error", null, tag);
        }
        if (beFirst) {
            Log.e(TAG + "_" + tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if (mLogLevel.ordinal() >= LogLevel.ERROR.ordinal()) {
            printLog(msg, "error", tr, tag);
        }
        if (debug) {
            Log.e(TAG + "_" + tag, msg, tr);
        }
    }

    /**
     * Needs mounted external storage; otherwise it prints a notice to standard output and drops
     * the line. It is synchronized so concurrent callers neither interleave writes nor use
     * formatter_log at once.
     */
    private synchronized void printLog(String logContent,
                                       String log_level_flag, Throwable tr, String unitTag) {
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist) {
            String content = "[" + log_level_flag + "] " + formatter_log.format(new Date())
                    + " " + Thread.currentThread().getId() + "/" + unitTag + ": " + logContent + "\n";

            // With a throwable, the prefix is replaced rather than extended: the line becomes only
            // the message plus its stack trace, with no level, time, thread or tag.
            if (tr != null) {
                content = logContent + "\n" + Log.getStackTraceString(tr)
                        + "\n";
            }
            if (mWriter != null) {
                try {
                    mWriter.write(content);
                    mWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            System.out.println("writeLogToFile not ready");
        }
    }
}
