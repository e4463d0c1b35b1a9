/*
 * Starts a WeChat payment and reports its outcome. The order request for the chosen kind runs on
 * an io thread and its reply is handled on the main thread. Each outcome becomes one
 * PayResultEvent, carrying the caller's result type, posted on the app's EventBus. A failed
 * request, a reply with no weixin block, or a PayClient.pay that returns false all post false. A
 * reply that BaseActivity.isCorrectRet rejects posts nothing.
 */
package com.elvivio.boluobelle.pay;

import android.app.Activity;
import android.content.Context;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.PayResultEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.WxPayModule;

import billing.PayClient;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WeChat Pay: the server creates the prepay order (pay/orders_weixin for gold,
 * pay/orders_weixin_vip for VIP), WeChat pays it, and the outcome is posted as a PayResultEvent of
 * the caller's result type.
 */
public class WechatPayHelper {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static boolean isWechatInstalled(Context context) {
        return PayClient.isInstalled(PayClient.WECHAT);
    }

    /**
     * Result type 1, the live rooms.
     */
    public static void pay(int kind, int id, int couponUid, int msgUid, int liveUid, Activity activity) {
        pay(kind, id, couponUid, msgUid, liveUid, activity, 1);
    }

    /**
     * kind 1 buys gold, kind 2 buys VIP.
     */
    public static void pay(int kind, int id, int couponUid, int msgUid, int liveUid, final Activity activity,
                           final int resultType) {
        API.PayApi api = RetrofitNetwork.retrofitAPI.create(API.PayApi.class);
        // Any kind other than 2 goes to the gold order, so kind 1 and any unexpected value both
        // call ordersWeixin. id, couponUid, msgUid and liveUid are passed to either request
        // unchanged.
        Observable<WxPayModule> order = kind == 2 ? api.ordersWeixinVip(id, couponUid, msgUid, liveUid)
                : api.ordersWeixin(id, couponUid, msgUid, liveUid);
        // The request runs on an io thread and the callbacks run on the main thread, so PayClient
        // is started and the event is posted from the UI thread.
        order.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WxPayModule>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures become a failed payment of the same result
                        // type, so a failed request always produces an answer for the listeners.
                        EventBus.getInstance().post(new PayResultEvent(resultType, false));
                    }

                    @Override
                    public void onNext(WxPayModule module) {
                        // Only a BaseActivity can vet the reply. When it rejects the reply, the
                        // method returns without posting anything, so listeners get no result for
                        // that attempt. Other activities skip this check.
                        if (activity instanceof BaseActivity && !((BaseActivity) activity).isCorrectRet(module)) {
                            return;
                        }
                        // The prepay id from the weixin block goes to PayClient. The posted flag
                        // is PayClient.pay's return value, or false when the reply has no weixin
                        // block.
                        boolean paid = module.getWeixin() != null
                                && PayClient.pay(PayClient.WECHAT, module.getWeixin().getPrepayid());
                        EventBus.getInstance().post(new PayResultEvent(resultType, paid));
                    }
                });
    }
}
