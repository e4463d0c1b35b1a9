/*
 * Holds the sign-in screen's two panels, login and password reset, of which onClick shows one at a
 * time. Phone login and each provider login end in BaseActivity's sendData, and every reply comes
 * back to onDataRecv, which hands it to dealLogin. QQ and Weibo report back through their SDK
 * callbacks, Weibo only after onActivityResult forwards the result to mSsoHandler; WeChat's code
 * arrives through Prefs and is picked up in onResume. oauthLogin stores the provider id, name and
 * picture on the application and in Prefs before signing in, so UserRegisterActivity can read
 * them.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.manager.SessionManager;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.WeiboUserModule;
import com.elvivio.boluobelle.network.retrofitmodule.WeixinTokenModule;
import com.elvivio.boluobelle.network.retrofitmodule.WeixinUserInfoModule;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DeviceInfoUtils;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The sign-in screen, shown on a first start, after a logout and after a kick-out
 * (from_activity 8): phone and password (user/login), sign-up (UserRegisterActivity), a password
 * reset with an SMS code, and QQ, Weibo and WeChat sign-in. A provider sign-in asks the
 * provider's user-info API for the account id, name and picture, then signs in with
 * user/login_qq|login_weibo|login_weixin; an account the server does not know (ret 1) opens
 * UserRegisterActivity (BaseActivity's reply handling), which reports back under request 5.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the sign-up this screen opens; onActivityResult closes this screen when the
	 * sign-up comes back with RESULT_OK.
	 */
	private static final int REQUEST_REGISTER = 5;

	private View mLlLogin, mLlReset;
	private EditText mEtPhone, mEtPassword;
	private EditText mEtResetPhone, mEtResetCode, mEtResetPassword;
	private SsoHandler mSsoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLlLogin = findViewById(R.id.ll_login);
		mLlReset = findViewById(R.id.ll_reset);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtResetPhone = (EditText) findViewById(R.id.et_reset_phone);
		mEtResetCode = (EditText) findViewById(R.id.et_reset_code);
		mEtResetPassword = (EditText) findViewById(R.id.et_reset_password);
	}

	@Override
	protected void initEvents() {
		int[] ids = {R.id.btn_login, R.id.tv_register, R.id.tv_forget, R.id.btn_reset_code, R.id.btn_reset,
				R.id.tv_back_login, R.id.btn_qq, R.id.btn_weibo, R.id.btn_weixin};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void init() {
		if (getIntent().getIntExtra("from_activity", 0) == 8) {
			showMessageDialog(getString(R.string.welcome_kicked_out));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A WeChat sign-in comes back through WXEntryActivity, which leaves the code here.
		String code = Prefs.getString(Prefs.OAUTH_WEIXIN_CODE, "");
		if (!TextUtils.isEmpty(code)) {
			// Cleared before use, so a later onResume does not send the same code again.
			Prefs.putString(Prefs.OAUTH_WEIXIN_CODE, "");
			weixinUser(code);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				login();
				break;
			case R.id.tv_register:
				startActivityForResult(new Intent(this, UserRegisterActivity.class), REQUEST_REGISTER);
				break;
			case R.id.tv_forget:
			case R.id.tv_back_login:
				// One case serves both links: it shows the reset panel for forget and the login
				// panel for back, never both.
				boolean reset = v.getId() == R.id.tv_forget;
				mLlReset.setVisibility(reset ? View.VISIBLE : View.GONE);
				mLlLogin.setVisibility(reset ? View.GONE : View.VISIBLE);
				break;
			case R.id.btn_reset_code:
				sendResetCode();
				break;
			case R.id.btn_reset:
				resetPassword();
				break;
			case R.id.btn_qq:
				loginQq();
				break;
			case R.id.btn_weibo:
				loginWeibo();
				break;
			case R.id.btn_weixin:
				loginWeixin();
				break;
		}
	}

	private void login() {
		String phone = mEtPhone.getText().toString().trim();
		String password = mEtPassword.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			showCustomToast(getString(R.string.welcome_input_empty));
			return;
		}
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "username", phone);
		addSome(sb, "password", password);
		// Adds location, push id and device details after the credentials; the reply comes back
		// under F_LOGIN.
		addDevice(sb);
		sendData("user/login", sb.toString(), F_LOGIN, getString(R.string.loading_tip_login));
	}

	/**
	 * Where and on what the user signs in, as user/login and the provider logins take it.
	 */
	private void addDevice(StringBuilder sb) {
		addSome(sb, "lat", "" + mApplication.mLat);
		addSome(sb, "lng", "" + mApplication.mLng);
		addSome(sb, "getui_id", getClientId());
		// The value sent as mobile_operator is the device id from DeviceInfoUtils.
		addSome(sb, "mobile_operator", DeviceInfoUtils.getDeviceId(this));
		addSome(sb, "mobile_models", DeviceInfoUtils.getPhoneModel());
		addSome(sb, "mobile_system", DeviceInfoUtils.getOsVersion());
		addSome(sb, "mobile_network", DeviceInfoUtils.getNetworkType(this));
	}

	private void sendResetCode() {
		String phone = mEtResetPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showCustomToast(getString(R.string.welcome_input_empty));
			return;
		}
		// The registration screen calls the same helper with 1.
		sendCode(phone, 2);
	}

	private void resetPassword() {
		final String phone = mEtResetPhone.getText().toString().trim();
		String code = mEtResetCode.getText().toString().trim();
		String password = mEtResetPassword.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
			showCustomToast(getString(R.string.welcome_input_empty));
			return;
		}
		// On success the phone is copied into the login form, its password field is cleared and
		// the login panel is shown again.
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).findUserPassword(phone, password, code)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Reply<BaseModule>() {
					@Override
					public void onNext(BaseModule module) {
						if (isCorrectRet(module)) {
							showCustomToast(getString(R.string.welcome_reset_done));
							mEtPhone.setText(phone);
							mEtPassword.setText("");
							mLlReset.setVisibility(View.GONE);
							mLlLogin.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private void loginQq() {
		Tencent.createInstance(SessionManager.QQ_APP_ID, getApplicationContext()).login(this, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// The SDK's response is cast to JSONObject; an absent access_token becomes an
				// empty string through optString.
				String token = ((JSONObject) response).optString("access_token");
				RetrofitNetwork.retrofitAPI.create(API.QqApi.class).getUnionid(token, 1)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Reply<String>() {
							@Override
							public void onNext(String body) {
								// The answer is JSONP: callback( {"client_id":..,"openid":..,"unionid":..} );
								JSONObject me = JsonHelper.parseJson(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
								// The body is cut from the first '{' to the last '}', so 'cb(
								// {"openid":"A"} );' becomes '{"openid":"A"}'. QQ passes no name
								// or picture, so a new account's sign-up form starts blank.
								oauthLogin("user/login_qq", F_QQ_LOGIN, me.optString("openid"), "", "");
							}
						});
			}

			@Override
			public void onError(UiError error) {
				showCustomToast(error.errorMessage);
			}

			@Override
			public void onCancel() {
				showCustomToast(getString(R.string.welcome_oauth_cancel));
			}
		});
	}

	private void loginWeibo() {
		// Kept in a field because onActivityResult must pass the result to it for authorize to
		// finish.
		mSsoHandler = new SsoHandler(this);
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// Final so the inner subscriber can send the Weibo uid as the account id.
				final String uid = values.getString("uid");
				RetrofitNetwork.retrofitAPI.create(API.WeiboApi.class)
						.getUserInfo("YOUR_WEIBO_APP_KEY", values.getString("access_token"), uid)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Reply<WeiboUserModule>() {
							@Override
							public void onNext(WeiboUserModule user) {
								oauthLogin("user/login_weibo", F_WEIBO_LOGIN, uid, user.getScreen_name(), user.getProfile_image_url());
							}
						});
			}

			@Override
			public void onCancel() {
				showCustomToast(getString(R.string.welcome_oauth_cancel));
			}
		});
	}

	private void loginWeixin() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
		// The app is registered before sendReq. When sendReq returns false no request went out and
		// a toast says so; otherwise the answer comes back through WXEntryActivity and onResume,
		// not here.
		api.registerApp(WXEntryActivity.APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		if (!api.sendReq(req)) {
			showCustomToast(getString(R.string.welcome_weixin_missing));
		}
	}

	/**
	 * Turns the code WeChat gave into the account's token, then reads its id, name and picture.
	 */
	private void weixinUser(String code) {
		final API.WeixinApi api = RetrofitNetwork.retrofitAPI.create(API.WeixinApi.class);
		// These are two chained calls: the code is exchanged for a token and openid, which then
		// read the user's profile. Only that profile's openid, name and picture go to oauthLogin.
		api.accessToken(WXEntryActivity.APP_ID, WXEntryActivity.APP_SECRET, code, "authorization_code")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Reply<WeixinTokenModule>() {
					@Override
					public void onNext(WeixinTokenModule token) {
						api.getUserInfo(token.getOpenid(), token.getAccess_token())
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Reply<WeixinUserInfoModule>() {
									@Override
									public void onNext(WeixinUserInfoModule user) {
										oauthLogin("user/login_weixin", F_WEIXIN_LOGIN, user.getOpenid(), user.getNickname(), user.getHeadimgurl());
									}
								});
					}
				});
	}

	/**
	 * Signs in with the provider's account id. The id, name and picture stay on the application
	 * for the registration a new account goes through.
	 */
	private void oauthLogin(String path, int iCode, String openId, String nickname, String avatar) {
		// Kept both in memory and in Prefs; UserRegisterActivity uses the memory value and falls
		// back to Prefs when it is empty.
		BaseApplication.mOpenID = openId;
		Prefs.putString(Prefs.OAUTH_OPEN_ID, openId);
		mApplication.mRegisterNickname = nickname;
		mApplication.mRegisterAvatar = avatar;
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "openid", openId);
		addDevice(sb);
		sendData(path, sb.toString(), iCode, getString(R.string.loading_tip_login));
	}

	@Override
	protected void onDataRecv(JSONObject obj, int iCode) {
		switch (iCode) {
			case F_LOGIN:
			case F_QQ_LOGIN:
			case F_WEIBO_LOGIN:
			case F_WEIXIN_LOGIN:
				// All four logins share one reply shape and one handler.
				dealLogin(gson.fromJson(obj.toString(), BaseSelfModule.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// Once a Weibo sign-in has started, every result is forwarded, whatever its request
			// code.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// The new user is signed in and the main screen is open.
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			// Closing here keeps back from the main screen from returning to sign-in.
			finish();
		}
	}
}
