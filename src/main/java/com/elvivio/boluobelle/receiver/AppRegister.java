/*
 * Broadcast receiver that, for any intent it gets, creates a WeChat API object and registers
 * WechatPayHelper.APP_ID with it. It ignores the intent's action and extras.
 */
package com.elvivio.boluobelle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvivio.boluobelle.pay.WechatPayHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 将应用的appid注册到微信
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        msgApi.registerApp(WechatPayHelper.APP_ID);
    }
}
