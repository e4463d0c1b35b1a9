// Stand-in for the QQ SDK com.tencent.tauth.Tencent: no QQ here, so every share/sign-in result is a cancel unless a test sets one.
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

    public void releaseResource() {
    }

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
