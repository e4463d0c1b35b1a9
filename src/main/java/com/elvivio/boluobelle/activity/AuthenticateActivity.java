/*
 * Shows the user's certification state and, when allowed, collects and submits the certification
 * form. init reads the status from the passed user and decides whether the form is visible.
 * onClick checks the phone number first for both buttons, then either requests an SMS code or
 * validates and submits the form. The result code starts at 112 and is replaced by RESULT_OK only
 * after a successful submission.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.SmsModule;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Real-name certification: shows the status of the "userinfo" extra (0 none, 1 under review,
 * 20 passed, 21 may submit again) and, for 0 and 21, submits name, ID number and phone with its
 * SMS code (user/add_certification). Result 112 means nothing was submitted; after a submission
 * the activity finishes with RESULT_OK and the new user (status 1) in the application.
 */
public class AuthenticateActivity extends BaseActivity implements View.OnClickListener {

	private TextView statusText;
	private View formLayout;
	private EditText nameEdit, cardIdEdit, mobileEdit, codeEdit;
	private Button codeButton, submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authenticate);
		initTitle(getString(R.string.authenticate_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		statusText = (TextView) findViewById(R.id.tv_status);
		formLayout = findViewById(R.id.ll_form);
		nameEdit = (EditText) findViewById(R.id.ed_name);
		cardIdEdit = (EditText) findViewById(R.id.ed_card_id);
		mobileEdit = (EditText) findViewById(R.id.ed_mobile);
		codeEdit = (EditText) findViewById(R.id.ed_code);
		codeButton = (Button) findViewById(R.id.btn_get_code);
		submitButton = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initEvents() {
		codeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Set before anything else, so leaving with back or after a failed request reports 112 to
		// the caller.
		setResult(112);
		UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		// A missing user or a missing authenticate record counts as status 0, which shows the
		// form.
		int status = userInfo != null && userInfo.getAuthenticate() != null ? userInfo.getAuthenticate().getStatus() : 0;
		showStatus(status);
	}

	private void showStatus(int status) {
		switch (status) {
			case 1:
				statusText.setText(R.string.authenticate_status_1);
				break;
			case 20:
				statusText.setText(R.string.authenticate_status_20);
				break;
			case 21:
				statusText.setText(R.string.authenticate_status_21);
				break;
			default:
				statusText.setText(R.string.authenticate_status_0);
				break;
		}
		// Status 1 and 20 hide the form. Any unknown status gets the status-0 text but still hides
		// the form, since only 0 and 21 show it.
		formLayout.setVisibility(status == 0 || status == 21 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	@Override
	public void onClick(View v) {
		String mobile = mobileEdit.getText().toString().trim();
		// Checked before the switch, so both the code button and the submit button need an
		// 11-character phone number.
		if (mobile.length() != 11) {
			showCustomToast(getString(R.string.wallet_wrong_mobile));
			return;
		}
		switch (v.getId()) {
			case R.id.btn_get_code:
				// This screen sends 3 with the SMS request, where the phone binding screen sends
				// 2.
				RetrofitNetwork.retrofitAPI.create(API.SmsApi.class).add(mobile, 3)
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
									// The code button stays disabled for the rest of this screen's
									// life after a code was sent; no countdown turns it back on
									// here.
									codeButton.setEnabled(false);
								}
							}
						});
				break;
			case R.id.btn_submit:
				String name = nameEdit.getText().toString().trim();
				String cardId = cardIdEdit.getText().toString().trim();
				String code = codeEdit.getText().toString().trim();
				// Only lengths are checked: a name of 2 or more characters and an ID number of 15
				// to 18 characters, whatever they contain.
				if (name.length() < 2 || cardId.length() < 15 || cardId.length() > 18) {
					showCustomToast(getString(R.string.authenticate_check_input));
					return;
				}
				if (code.isEmpty()) {
					showCustomToast(getString(R.string.wallet_enter_code));
					return;
				}
				RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addCertification(name, cardId, mobile, code, 1)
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
									// The fresh user is stored before finishing, so the caller
									// finds the new status in the application when it handles
									// RESULT_OK.
									setResult(RESULT_OK);
									finish();
								}
							}
						});
				break;
		}
	}
}
