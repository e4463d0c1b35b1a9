// Stand-in for the Weibo SDK com.sina.weibo.sdk.api.share.WeiboShareSDK: no Weibo here, so every share result is a cancel unless a test sets one.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Test hook: WeiboShareSDK.setNextResponse(errCode, errMsg) sets what the next
 * handleWeiboResponse reports (0 success, 1 cancel, 2 failure); it is used once. Without it
 * handleWeiboResponse reports a cancel (errCode 1). sendRequest posts nothing: the answer comes back
 * at once to the sending activity when it takes Weibo responses, as Weibo's return to it would.
 */
public class WeiboShareSDK {

    private static BaseResponse nextResponse;

    public static synchronized void setNextResponse(int errCode, String errMsg) {
        nextResponse = new BaseResponse(errCode, errMsg);
    }

    private static synchronized BaseResponse takeResponse() {
        BaseResponse response = nextResponse;
        nextResponse = null;
        return response != null ? response : new BaseResponse(1, "cancel");
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (handler == null) {
                    return false;
                }
                handler.onResponse(takeResponse());
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                // Here the response reaches the sending activity's onResponse before sendRequest
                // returns, because handleWeiboResponse runs inside this call; with the Weibo app,
                // the result comes back later in a new intent that the activity passes to
                // handleWeiboResponse.
                if (activity instanceof IWeiboHandler.Response) {
                    handleWeiboResponse(activity.getIntent(), (IWeiboHandler.Response) activity);
                }
                return true;
            }
        };
    }
}
