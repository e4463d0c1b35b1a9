// Stand-in for the Qiyu customer-service SDK com.qiyukf.unicorn.api.Unicorn: the service chat is not available here, so nothing opens.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    /** Returns false: there is no customer-service screen to open. */
    public static boolean openServiceActivity(Context context, String title, ConsultSource source) {
        return false;
    }
}
