// Stand-in for the QQ SDK com.tencent.tauth.Tencent: no QQ here, so every share result is a cancel unless a test sets one; sign-in authorises the test identity from a setting.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Test hook: Tencent.setNextResult(Object) decides what the next share or onActivityResultData
 * reports: a UiError is passed to onError, any other non-null value to onComplete, null (the
 * default) means onCancel. The set result is used once. shareToQQ/shareToQzone open nothing and
 * answer their listener on the main looper.
 */
public class Tencent {

    private static Object nextResult;

    public static synchronized void setNextResult(Object result) {
        nextResult = result;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerLater(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerLater(listener);
    }

    /**
     * Sign-in completes at once (on the main looper) for the test identity named by the system
     * property oauth.qq.token (default "qq-test"): onComplete gets {"ret":0, "openid",
     * "access_token", "expires_in"}. An empty property means the user cancelled.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final String token = System.getProperty("oauth.qq.token", "qq-test");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token.isEmpty()) {
                    listener.onCancel();
                    return;
                }
                try {
                    listener.onComplete(new org.json.JSONObject().put("ret", 0).put("openid", "qq-openid-" + token)
                            .put("access_token", token).put("expires_in", "7776000"));
                } catch (org.json.JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public void releaseResource() {
    }

    /**
     * This stub ignores requestCode, resultCode and data, so any call with a listener uses up the
     * set result. The QQ SDK reads the outcome from data, and only for its own request codes.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        answer(listener);
        return true;
    }

    private static void answerLater(final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answer(listener);
                }
            });
        }
    }

    private static void answer(IUiListener listener) {
        Object result;
        synchronized (Tencent.class) {
            result = nextResult;
            nextResult = null;
        }
        if (result == null) {
            listener.onCancel();
        } else if (result instanceof UiError) {
            listener.onError((UiError) result);
        } else {
            listener.onComplete(result);
        }
    }
}
