/*
 * Starts an Alipay payment in two steps. A server call creates the order off the main thread, and
 * then, on the main thread, the reply's ali value goes to PayClient.pay and the boolean outcome is
 * posted on EventBus as a PayResultEvent. A network error posts a failed event instead, while a
 * reply that a BaseActivity's isCorrectRet rejects posts nothing.
 */
package com.elvivio.boluobelle.pay;

import android.app.Activity;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.PayResultEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.AliPayModule;

import billing.PayClient;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Alipay: the server creates the order (pay/orders for gold, pay/orders_vip for VIP), the Alipay
 * client pays it, and the outcome is posted as a PayResultEvent of the caller's result type.
 */
public class AlipayHelper {

    /**
     * kind 1 buys gold (result type 2, the recharge page), kind 2 buys VIP (result type 3, the VIP
     * page).
     */
    public static void pay(int kind, int id, int couponUid, int msgUid, int liveUid, Activity activity) {
        // Computes kind + 1 without checking kind. For example, kind 3 would give type 4 and still
        // take the gold order path.
        pay(kind, id, couponUid, msgUid, liveUid, activity, kind + 1);
    }

    public static void pay(int kind, int id, int couponUid, int msgUid, int liveUid, final Activity activity,
                           final int resultType) {
        API.PayApi api = RetrofitNetwork.retrofitAPI.create(API.PayApi.class);
        // Only kind 2 selects ordersVip; every other value, such as 0 or 1, falls to orders.
        Observable<AliPayModule> order = kind == 2 ? api.ordersVip(id, couponUid, msgUid, liveUid, null)
                : api.orders(id, couponUid, msgUid, liveUid, null);
        // subscribeOn runs the request on an io thread, and observeOn brings the callbacks back to
        // the main thread, where they can touch the activity.
        order.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AliPayModule>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getInstance().post(new PayResultEvent(resultType, false));
                    }

                    @Override
                    public void onNext(AliPayModule module) {
                        // Only a BaseActivity can stop the payment here; any other Activity skips
                        // the check, and the order goes straight to PayClient.
                        if (activity instanceof BaseActivity && !((BaseActivity) activity).isCorrectRet(module)) {
                            return;
                        }
                        boolean paid = PayClient.pay(PayClient.ALIPAY, module.getAli());
                        EventBus.getInstance().post(new PayResultEvent(resultType, paid));
                    }
                });
    }
}
