/*
 * Runs in one of two roles: when opened by WeChat, handleIntent routes its answer to onReq or
 * onResp, both of which close the screen; otherwise it builds and sends a webpage share request
 * and stays open until WeChat comes back through onNewIntent.
 */
package com.elvivio.boluobelle.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.storage.Prefs;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's entry screen. The app opens it (request 57) to share the page in "url" with "title"
 * to a WeChat chat ("type" 0) or to moments (any other type, or none), or, with "issharetovip", the
 * share that tries VIP (VIPCenterActivity); WeChat opens it with its
 * answer to a share or a sign-in. A share's outcome is left in BaseApplication.mWXErrCode
 * ("success", else "error") for the screen that opened it; a sign-in's code is kept in Prefs
 * oauth_weixin_code, which WelcomeActivity reads when it shows again.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(this, APP_ID);
		mApi.registerApp(APP_ID);
		// True when the intent carries WeChat's answer; the matching callback then runs and closes
		// the screen.
		if (mApi.handleIntent(getIntent(), this)) {
			return;
		}
		if (getIntent().hasExtra("url") || getIntent().getBooleanExtra("issharetovip", false)) {
			share();
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept so that later getIntent calls see WeChat's answer rather than the launch intent.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	private void share() {
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(getIntent().getStringExtra("url")));
		message.title = getIntent().getStringExtra("title");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time stamp makes each share's transaction distinct.
		req.transaction = "share" + System.currentTimeMillis();
		req.message = message;
		// The default is 1, so only an explicit 0 goes to a chat.
		req.scene = getIntent().getIntExtra("type", 1) == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// On false no answer will come back, so the failure is recorded and the screen closes; on
		// true it stays open until WeChat returns.
		if (!mApi.sendReq(req)) {
			BaseApplication.mWXErrCode = "error";
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// Only a successful sign-in stores a code; on failure the earlier value in Prefs
				// is left as it was.
				Prefs.putString(Prefs.OAUTH_WEIXIN_CODE, ((SendAuth.Resp) resp).code);
			}
		} else {
			// Any other code, cancellation included, counts as "error".
			BaseApplication.mWXErrCode = resp.errCode == BaseResp.ErrCode.ERR_OK ? "success" : "error";
		}
		finish();
	}
}
