/*
 * Shared helper that sends content to QQ, QZone, WeChat, WeChat Moments or Weibo and reports the
 * outcome with a toast and an optional ShareCallback. init must run before share or any result
 * handler, because they use the stored application and context, and the context is cast to
 * BaseActivity. Results arrive on three paths: onActivityResult passes Tencent request codes to
 * the QQ or QZone listener, request code 57 reads the WeChat result from application.mWXErrCode,
 * and handleShareResult reads errCode from a ShareEvent.
 */
package com.elvivio.boluobelle.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.activity.WeiboActivity;
import com.elvivio.boluobelle.event.ShareEvent;
import com.elvivio.boluobelle.share.SessionManager;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 第三方分享助手
 */

public class ShareHelper {

    /**
     * Set by init and read by share and by both Tencent listeners.
     */
    private BaseApplication application;
    private Context context;
    private ShareCallback callback;
    /**
     * Created on the first getInstance call and reused afterwards, so the most recent init applies
     * to everyone.
     */
    private static ShareHelper instance;

    /**
     * Values accepted by share; any other value makes share do nothing.
     */
    public static final int SHARE_QQ = 1001;
    public static final int SHARE_WECHAT = 1002;
    public static final int SHARE_QZONE = 1003;
    public static final int SHARE_WECHAT_MOMENTS = 1004;
    public static final int SHARE_WEIBO = 1010;

    public interface ShareCallback {
        public void onShared();
    }

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * 初始化上下文
     * @param app 全局引用
     * @param context 上下文
     */
    public ShareHelper init(BaseApplication app, Context context) {
        // This overload leaves callback unchanged, so a callback from an earlier init stays
        // active. Returns the shared instance for chaining.
        this.context = context;
        this.application = app;
        return instance;
    }

    /**
     * 初始化上下文
     * @param app 全局引用
     * @param context 上下文
     * @param callback 分享回调
     */
    public ShareHelper init(BaseApplication app, Context context, ShareCallback callback) {
        // Replaces the callback as well; passing null stops success notifications.
        this.context = context;
        this.application = app;
        this.callback = callback;
        return instance;
    }

    /**
     * onActivityResult回调
     * @param requestCode
     * @param responseCode
     * @param intent
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Request code 10103 goes to qqListener and 10104 to qzoneListener through the Tencent
        // SDK.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, responseCode, intent, qqListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, responseCode, intent, qzoneListener);
        }

        //微信分享返回处理
        if (requestCode == 57) {
            // A null or empty code shows nothing. "success" shows a success toast and runs the
            // callback. Any other non-empty code shows a failure toast.
            String weixinResultCode = application.mWXErrCode;
            if (!TextUtils.isEmpty(weixinResultCode)) {
                switch (weixinResultCode) {
                    case "success":
                        ((BaseActivity) context).showCustomToast("分享成功");
                        if (callback != null) {
                            callback.onShared();
                        }
                        break;
                    default:
                        ((BaseActivity) context).showCustomToast("分享失败");
                        break;
                }
            }
        }
    }

    /**
     * 处理传递过来的分享结果
     * @param event
     */
    public void handleShareResult(ShareEvent event) {
        // A null event or a null response is ignored.
        if(event == null || event.getResponse() == null){
            return;
        }
        // 0 means success with the callback, 1 shows a cancel toast, 2 shows a failure toast, and
        // other codes do nothing.
        switch (event.getResponse().errCode) {
            case 0:

                ((BaseActivity) context).showCustomToast("分享成功");
                if (callback != null) {
                    callback.onShared();
                }

                break;
            case 1:
                ((BaseActivity) context).showCustomToast("取消分享");
                break;
            case 2:
                ((BaseActivity) context).showCustomToast("分享失败");
                break;
        }
    }

    //-------------------------------------------------------------------------------

    public void share(int shareType, String title, String text, String image, String showType) {
        switch (shareType) {
            case SHARE_QQ:
                // A new SessionManager is made for each share, and the result comes back through
                // qqListener.
                new SessionManager(application, context)
                        .shareToQQ(title, image, text, qqListener);
                break;
            case SHARE_WECHAT:
                Intent intentDynamic = new Intent(context, WXEntryActivity.class);

                // showType, when non-empty, is used as the key of a boolean extra. The text
                // argument is sent as "url".
                if (!TextUtils.isEmpty(showType)) {
                    intentDynamic.putExtra(showType, true);
                }

                intentDynamic.putExtra("title", title);
                intentDynamic.putExtra("url", text);
                // Only this case sets "type"; the Moments case leaves it out.
                intentDynamic.putExtra("type", 0);
                ((BaseActivity) context).startActivityForResult(intentDynamic, 57);

                break;
            case SHARE_QZONE:
                SessionManager sessionManager = new SessionManager(application, context);
                ArrayList<String> images = new ArrayList<>();
                // The single image is wrapped in a list; a null image is added as is.
                images.add(image);

                sessionManager.shareToQzone(title, images, text, qzoneListener);


                break;
            case SHARE_WECHAT_MOMENTS:
                Intent intent = new Intent(context, WXEntryActivity.class);

                if (!TextUtils.isEmpty(showType)) {
                    intent.putExtra(showType, true);
                }

                intent.putExtra("title", title);
                intent.putExtra("url", text);
                ((BaseActivity) context).startActivityForResult(intent, 57);
                break;
            case SHARE_WEIBO:
                Intent intent1 = new Intent(context, WeiboActivity.class);
                intent1.putExtra("title", title);
                intent1.putExtra("url", text);
                // Started without a request code, so this class shows no toast and runs no
                // callback for Weibo.
                context.startActivity(intent1);

                break;
        }
    }

    //QQ分享回调
    IUiListener qqListener = new IUiListener() {

        @Override
        public void onError(UiError e) {
            ((BaseActivity) context).showCustomToast("分享失败");
        }

        // Success shows a toast and notifies the callback when one is set.
        @Override
        public void onComplete(Object response) {
            ((BaseActivity) context).showCustomToast("分享成功");
            if (callback != null) {
                callback.onShared();
            }
        }

        // Cancelling shows nothing and does not notify the callback.
        @Override
        public void onCancel() {

        }
    };

    //QZONE分享回调
    IUiListener qzoneListener = new IUiListener() {

        @Override
        public void onError(UiError e) {
            ((BaseActivity) context).showCustomToast("分享失败");
        }

        // Same success handling as the QQ listener.
        @Override
        public void onComplete(Object response) {
            ((BaseActivity) context).showCustomToast("分享成功");
            if (callback != null) {
                callback.onShared();
            }
        }

        // As with QQ, a cancel is silently ignored.
        @Override
        public void onCancel() {

        }
    };
}
