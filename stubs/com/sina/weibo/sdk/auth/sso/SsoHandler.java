// Stand-in for the Weibo SDK com.sina.weibo.sdk.auth.sso.SsoHandler: Weibo sign-in; no Weibo here, so sign-in authorises the test identity from a setting.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * authorize completes at once (on the main looper) for the Weibo uid named by the system
 * property oauth.weibo.uid (default "weibo-test"): onComplete gets a Bundle with "uid",
 * "access_token" and "expires_in". An empty property means the user cancelled.
 */
public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = System.getProperty("oauth.weibo.uid", "weibo-test");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uid.isEmpty()) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", "weibo-at-" + uid);
                values.putString("expires_in", "7776000");
                listener.onComplete(values);
            }
        });
    }

    /**
     * This does nothing in this stub, because authorize answers its listener directly. In the
     * Weibo SDK, this call passes the activity result on so that the SSO sign-in can finish.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
