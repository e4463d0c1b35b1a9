/*
 * Builds a Weibo multi-message holding one text object and one image object and sends it through
 * the given IWeiboShareAPI from the stored activity.
 */
package com.elvivio.boluobelle.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.elvivio.boluobelle.BaseApplication;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

/**
 * Posts a share to Weibo: the title followed by the link as text, with the thumbnail as picture.
 * Weibo's answer comes back to the activity (IWeiboHandler.Response).
 */
public class WeiboShareHelper {

    private final Activity activity;

    public WeiboShareHelper(BaseApplication application, Activity activity) {
        this.activity = activity;
    }

    public void share(IWeiboShareAPI shareApi, Bitmap thumb, String link, String title) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        // A null title or link becomes an empty string, so the space between them is always
        // present. For example, a null title gives a text of a space followed by the link.
        message.textObject.text = (title == null ? "" : title) + " " + (link == null ? "" : link);
        message.imageObject = new ImageObject();
        message.imageObject.setImageObject(thumb);
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds, as text, becomes the request's transaction.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        shareApi.sendRequest(activity, request);
    }
}
