// Stand-in for the NetEase vcloud video SDK com.netease.vcloud.video.AbstractLog: where the SDK's own log lines go.
package com.netease.vcloud.video;

public class AbstractLog {

    public interface VcloudLog {
        void v(String tag, String msg);

        void i(String tag, String msg);

        void d(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void w(String tag, String msg, Throwable tr);

        void e(String tag, String msg, Throwable tr);
    }

    /** The SDK's log sink; this stand-in writes nothing to it. */
    private static VcloudLog log;

    public static synchronized void init(VcloudLog vcloudLog) {
        log = vcloudLog;
    }
}
