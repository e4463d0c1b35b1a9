// Stand-in for the Qiyu customer-service SDK com.qiyukf.unicorn.api.Unicorn: the service chat is not available here, so nothing opens.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private static String lastTitle;
    private static ConsultSource lastSource;

    /** Returns false: there is no customer-service screen to open. The request is kept for tests. */
    public static boolean openServiceActivity(Context context, String title, ConsultSource source) {
        lastTitle = title;
        lastSource = source;
        return false;
    }

    /** Test hook (no such member in the SDK): the title of the last consultation asked for. */
    public static String getLastTitle() {
        return lastTitle;
    }

    /** Test hook (no such member in the SDK): the source of the last consultation asked for. */
    public static ConsultSource getLastSource() {
        return lastSource;
    }
}
