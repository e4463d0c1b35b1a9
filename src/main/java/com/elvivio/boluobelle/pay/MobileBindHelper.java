/*
 * Runs the WoStore VIP purchase. woStoreVip(mobile) creates the order on an io thread, and then,
 * on the main thread, its order_id goes to PayClient.pay with PayClient.WOSTORE. The outcome is
 * posted as a PayResultEvent of type 3, with false on a network error, while a reply that a
 * BaseActivity rejects posts no event.
 */
package com.elvivio.boluobelle.pay;

import android.app.Activity;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.PayResultEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.PayWoStoreVipModule;

import billing.PayClient;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WoStore VIP, billed to the phone number: the server creates the order for the mobile
 * (pay/wostore_vip), the carrier bills it, and the outcome is posted as a PayResultEvent of type 3
 * (the VIP page).
 */
public class MobileBindHelper {

    /**
     * mobile is passed through as given. The method returns at once, and the result arrives only
     * through EventBus.
     */
    public static void submit(final Activity activity, String mobile) {
        RetrofitNetwork.retrofitAPI.create(API.PayApi.class)
                .woStoreVip(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayWoStoreVipModule>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getInstance().post(new PayResultEvent(3, false));
                    }

                    @Override
                    public void onNext(PayWoStoreVipModule module) {
                        // A caller that is not a BaseActivity skips this check, so the order id
                        // goes to PayClient even when ret is nonzero.
                        if (activity instanceof BaseActivity && !((BaseActivity) activity).isCorrectRet(module)) {
                            return;
                        }
                        boolean paid = PayClient.pay(PayClient.WOSTORE, module.getOrder_id());
                        EventBus.getInstance().post(new PayResultEvent(3, paid));
                    }
                });
    }
}
