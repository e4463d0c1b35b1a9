/*
 * Binds a phone number with a password to the account in two steps. First an SMS code is
 * requested, which starts a one-minute lock on the code button; then the number, password and code
 * are sent. Both buttons share onClick, which checks for an 11-character number first. After a
 * successful bind the cached user is replaced, a BindPhoneEvent is posted and the screen closes;
 * onDestroy stops the countdown.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.BindPhoneEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.SmsModule;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Binds a phone number (and a password for phone sign-in) to the account: SMS code from sms/add,
 * then user/bind_mobile. A BindPhoneEvent with the caller's "type" tells the opening screen.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText mobileEdit, codeEdit, passwordEdit;
	private Button codeButton, bindButton;
	private CountDownTimer countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initTitle(getString(R.string.bind_phone_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mobileEdit = (EditText) findViewById(R.id.ed_mobile);
		codeEdit = (EditText) findViewById(R.id.ed_code);
		passwordEdit = (EditText) findViewById(R.id.ed_password);
		codeButton = (Button) findViewById(R.id.btn_get_code);
		bindButton = (Button) findViewById(R.id.btn_bind);
	}

	@Override
	protected void initEvents() {
		codeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	@Override
	public void onClick(View v) {
		// Final because the bind reply handler reads it to put the bound number into the event.
		final String mobile = mobileEdit.getText().toString().trim();
		if (mobile.length() != 11) {
			showCustomToast(getString(R.string.wallet_wrong_mobile));
			return;
		}
		switch (v.getId()) {
			case R.id.btn_get_code:
				RetrofitNetwork.retrofitAPI.create(API.SmsApi.class).add(mobile, 2)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<SmsModule>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onNext(SmsModule module) {
								if (isCorrectRet(module)) {
									startCountDown();
								}
							}
						});
				break;
			case R.id.btn_bind:
				String code = codeEdit.getText().toString().trim();
				// The password is not trimmed, so spaces around it count toward its length and are
				// sent as typed.
				String password = passwordEdit.getText().toString();
				if (code.isEmpty()) {
					showCustomToast(getString(R.string.wallet_enter_code));
					return;
				}
				// A password shorter than 6 characters is refused before any request is made.
				if (password.length() < 6) {
					showCustomToast(getString(R.string.bind_phone_password_short));
					return;
				}
				RetrofitNetwork.retrofitAPI.create(API.UserApi.class).bindMobile(mobile, password, code)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<BaseSelfModule>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onNext(BaseSelfModule module) {
								if (isCorrectRet(module)) {
									if (module.getSelf() != null) {
										mApplication.mUserInfo = module.getSelf();
									}
									// The opener's type extra, 0 when absent, goes into the event
									// together with the bound number.
									EventBus.getInstance().post(new BindPhoneEvent(getIntent().getIntExtra("type", 0), 1, mobile));
									finish();
								}
							}
						});
				break;
		}
	}

	/**
	 * The code button stays off for a minute after a code was sent.
	 */
	private void startCountDown() {
		codeButton.setEnabled(false);
		// Runs 60000 ms with 1000 ms ticks. Each tick shows the whole seconds left: 42500 ms left
		// shows 42 because of integer division.
		countDown = new CountDownTimer(60000L, 1000L) {
			@Override
			public void onTick(long left) {
				codeButton.setText(String.valueOf(left / 1000));
			}

			@Override
			public void onFinish() {
				// When time runs out, the button is usable again and gets its original label back.
				codeButton.setEnabled(true);
				codeButton.setText(R.string.wallet_get_code);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so its callbacks stop touching this screen's views after it is gone. It is
		// null if no code was ever requested.
		if (countDown != null) {
			countDown.cancel();
		}
	}
}
