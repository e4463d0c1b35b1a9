// Stand-in for the old WeChat SDK com.tencent.mm.sdk.openapi.IWXAPI: handed on to the served com.tencent.mm.opensdk IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Only these three calls exist here, while the WeChat IWXAPI also has others, such as
 * isWXAppInstalled.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
