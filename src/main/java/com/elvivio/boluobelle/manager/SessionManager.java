/*
 * Wraps one Tencent instance per screen for sharing links to QQ chats and QZone. The constructor
 * creates the instance for the application, and the share methods build the SDK's parameter bundle
 * and pass the stored activity. close releases the instance when the screen is done.
 */
package com.elvivio.boluobelle.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elvivio.boluobelle.BaseApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * QQ and QZone sharing through the Tencent SDK. The SDK answers in the activity's
 * onActivityResult (requests 10103 for QQ, 10104 for QZone), where the screen hands the result to
 * Tencent.onActivityResultData with its listener.
 */
public class SessionManager {

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private final Activity activity;
    private Tencent tencent;

    public SessionManager(BaseApplication application, Context context) {
        // The context must be an Activity, since the SDK opens its share screens from it.
        this.activity = (Activity) context;
        this.tencent = Tencent.createInstance(QQ_APP_ID, application);
    }

    /**
     * A link card in a QQ chat: title, picture and the page it opens.
     */
    public void shareToQQ(String title, String imageUrl, String targetUrl, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", targetUrl);
        // The app's visible label is sent as the source name.
        params.putString("appName", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * The same share under another spelling; it only delegates.
     */
    public void shareToQq(String title, String imageUrl, String targetUrl, IUiListener listener) {
        shareToQQ(title, imageUrl, targetUrl, listener);
    }

    /**
     * A post in QZone with its pictures and the page it opens.
     */
    public void shareToQzone(String title, ArrayList<String> imageUrls, String targetUrl, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        // QZone takes a list of pictures under the same key that QQ uses for one.
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, params, listener);
    }

    /**
     * Releases the SDK when the screen closes.
     */
    public void close() {
        // Nulling the field makes a second close do nothing.
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
    }
}
