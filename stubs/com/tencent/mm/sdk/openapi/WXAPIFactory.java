// Stand-in for the old WeChat SDK com.tencent.mm.sdk.openapi.WXAPIFactory: hands on to the served com.tencent.mm.opensdk.openapi.WXAPIFactory; without the WeChat app, sign-in authorises the test identity from a setting.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Requests go to the served SDK. When it cannot reach the WeChat app (there is none here), a
 * sign-in request (SendAuth.Req) is answered as the app would answer it: the package's
 * wxapi.WXEntryActivity is started with a SendAuth.Resp whose code is the system property
 * oauth.weixin.code (default "wx-test"; empty means the user cancelled), and handleIntent hands
 * that response to the handler. Other requests report false, as without WeChat.
 */
public class WXAPIFactory {

    private static final String STAND_IN_RESPONSE = "stand_in_wx_resp";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        final com.tencent.mm.opensdk.openapi.IWXAPI api =
                com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId);
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return api.registerApp(id);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (api.sendReq(req)) {
                    return true;
                }
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                String code = System.getProperty("oauth.weixin.code", "wx-test");
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = code.isEmpty() ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
                resp.code = code.isEmpty() ? null : code;
                resp.state = ((SendAuth.Req) req).state;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                // The marker extra lets handleIntent below recognise this made-up response and
                // give it to the handler itself, instead of passing it to the served SDK.
                extras.putBoolean(STAND_IN_RESPONSE, true);
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtras(extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getBooleanExtra(STAND_IN_RESPONSE, false)) {
                    handler.onResp(new SendAuth.Resp(intent.getExtras()));
                    return true;
                }
                return api.handleIntent(intent, handler);
            }
        };
    }
}
