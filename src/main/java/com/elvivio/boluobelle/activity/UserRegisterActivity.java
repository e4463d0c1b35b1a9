/*
 * Signs up a new user in one of two ways, chosen once in init from the "oauth" extra, which mOauth
 * keeps for the life of the screen. Without it, the code button asks BaseActivity's sendCode for
 * an SMS, and the register button runs checkCode, whose success alone starts signUp through
 * Retrofit; that reply goes to dealLogin and then toMainActivity. With it, the register button
 * runs registerOauth, which posts through BaseActivity's sendData and gets its reply in onDataRecv
 * under F_OAUTH_SIGNUP. Both paths read the same nickname field and gender() and send the location
 * held on mApplication.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.AppChannelUtils;
import com.elvivio.boluobelle.utils.DeviceInfoUtils;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sign-up. With extra "oauth" ("qq", "weibo" or "weixin"; BaseActivity opens it when the provider
 * account has no user yet) the provider's name and picture are filled in, and user/signup makes
 * the user bound to that provider id. Without it: phone, SMS code (sms/add, checked with
 * sms/check) and password, then user/signup. Either way the new user is signed in, the main
 * screen opens and the caller gets RESULT_OK.
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null for a phone sign-up; otherwise the provider name, which registerOauth also uses as the
	 * name of the parameter that carries the provider id.
	 */
	private String mOauth;
	private EditText mEtPhone, mEtCode, mEtPassword, mEtNickname;
	private RadioButton mRbFemale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		initTitle(getString(R.string.register_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtNickname = (EditText) findViewById(R.id.et_nickname);
		mRbFemale = (RadioButton) findViewById(R.id.rb_female);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.btn_code).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Read here, before any click can reach onClick, which routes on it. For a provider
		// sign-up the ll_phone block is hidden, and the name and picture come from what
		// WelcomeActivity's oauthLogin left on mApplication; the picture is shown only when it is
		// not empty.
		mOauth = getIntent().getStringExtra("oauth");
		ImageView avatar = (ImageView) findViewById(R.id.iv_avatar);
		if (mOauth != null) {
			findViewById(R.id.ll_phone).setVisibility(View.GONE);
			mEtNickname.setText(mApplication.mRegisterNickname);
			if (!TextUtils.isEmpty(mApplication.mRegisterAvatar)) {
				ImageLoader.display(avatar, mApplication.mRegisterAvatar, true);
			}
		} else {
			avatar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_code) {
			sendCode();
		} else if (mOauth != null) {
			registerOauth();
		} else {
			checkCode();
		}
	}

	private void sendCode() {
		String phone = mEtPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showCustomToast(getString(R.string.register_input_empty));
			return;
		}
		// This is the same BaseActivity helper that WelcomeActivity calls with 2 for a password
		// reset.
		sendCode(phone, 1);
	}

	/**
	 * Gives "2" only when the female button is checked; any other state, including none checked,
	 * sends "1".
	 */
	private String gender() {
		return mRbFemale.isChecked() ? "2" : "1";
	}

	/**
	 * The provider id the sign-in found (kept in Prefs too, for a restarted process).
	 */
	private void registerOauth() {
		String nickname = mEtNickname.getText().toString().trim();
		// The in-memory id wins, and Prefs is read only when it is empty; when both are empty
		// nothing is sent.
		String openId = TextUtils.isEmpty(BaseApplication.mOpenID) ? Prefs.getString(Prefs.OAUTH_OPEN_ID, "") : BaseApplication.mOpenID;
		if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(openId)) {
			showCustomToast(getString(R.string.register_input_empty));
			return;
		}
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		// The parameter is named after the provider itself, so a "weibo" extra sends the id under
		// the key weibo.
		addSome(sb, mOauth, openId);
		addSome(sb, "nickname", nickname);
		addSome(sb, "gender", gender());
		if (!TextUtils.isEmpty(mApplication.mRegisterAvatar)) {
			addSome(sb, "avatar", mApplication.mRegisterAvatar);
		}
		addSome(sb, "system", "android");
		addSome(sb, "channel_id", AppChannelUtils.getChannel(this, "1"));
		addSome(sb, "udid", DeviceInfoUtils.getDeviceId(this));
		addSome(sb, "lat", "" + mApplication.mLat);
		addSome(sb, "lng", "" + mApplication.mLng);
		addSome(sb, "getui_id", getClientId());
		// The reply comes back to onDataRecv with F_OAUTH_SIGNUP; the empty string is passed as
		// the loading text.
		sendData("user/signup", sb.toString(), F_OAUTH_SIGNUP, "");
	}

	private void checkCode() {
		final String phone = mEtPhone.getText().toString().trim();
		String code = mEtCode.getText().toString().trim();
		final String password = mEtPassword.getText().toString();
		final String nickname = mEtNickname.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password) || TextUtils.isEmpty(nickname)) {
			showCustomToast(getString(R.string.register_input_empty));
			return;
		}
		// The code is checked with the server first. Only a reply that isCorrectRet accepts goes
		// on to signUp, so no account is made with an unchecked code.
		RetrofitNetwork.retrofitAPI.create(API.SmsApi.class).check(phone, code)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Reply<BaseModule>() {
					@Override
					public void onNext(BaseModule module) {
						if (isCorrectRet(module)) {
							signUp(phone, password, nickname);
						}
					}
				});
	}

	private void signUp(String phone, String password, String nickname) {
		String deviceId = DeviceInfoUtils.getDeviceId(this);
		// Arguments go by position in API.UserApi.signUp. The phone fills the first and third
		// slots and the device id three slots, while the nulls fill slots this screen has no value
		// for.
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.signUp(phone, password, phone, "android", AppChannelUtils.getChannel(this, "1"), deviceId, gender(), nickname,
						null, null, deviceId, "" + mApplication.mLat, "" + mApplication.mLng, getClientId(), null, null,
						null, null, null, null, null, null, null, deviceId, DeviceInfoUtils.getPhoneModel(),
						DeviceInfoUtils.getOsVersion(), DeviceInfoUtils.getNetworkType(this))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Reply<BaseSelfModule>() {
					@Override
					public void onNext(BaseSelfModule module) {
						if (isCorrectRet(module)) {
							// dealLogin takes the reply first; toMainActivity, overridden below,
							// then sets RESULT_OK for the caller.
							dealLogin(module);
							toMainActivity();
						}
					}
				});
	}

	@Override
	protected void onDataRecv(JSONObject obj, int iCode) {
		if (iCode == F_OAUTH_SIGNUP) {
			// Only the provider sign-up answers here; the JSON is mapped onto BaseSelfModule with
			// gson before dealLogin gets it.
			dealLogin(gson.fromJson(obj.toString(), BaseSelfModule.class));
		}
	}

	/**
	 * Tells the sign-in screen below that the user is in, so it closes too.
	 */
	@Override
	public void toMainActivity() {
		// Set before the base method runs, so the result is already in place if that method
		// finishes this screen.
		setResult(RESULT_OK);
		super.toMainActivity();
	}
}
