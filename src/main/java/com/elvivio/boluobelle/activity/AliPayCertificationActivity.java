/*
 * Runs the Alipay certification as two chained requests. A tap on the certify button fetches a
 * signed request, PayClient.authorize turns it into an auth code, and that code is sent back with
 * the user's uid. Only a successful second reply updates the cached user and finishes the screen,
 * opening the live publish screen first when asked. Network errors are ignored, leaving the user
 * on this screen.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserAlipayCertSignModule;

import org.json.JSONObject;

import billing.PayClient;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Certification through Alipay: the server signs the request (user/alipay_cert_sign), the user
 * confirms it in Alipay, and the auth code goes back to the server (user/alipay_certification).
 * With "toLive" the publish screen opens afterwards, with the "share" extra.
 */
public class AliPayCertificationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_certification);
		initTitle(getString(R.string.alipay_cert_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.btn_certify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSign();
			}
		});
	}

	@Override
	protected void init() {
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	/**
	 * The same UserApi instance is passed on to sendCertification, so both requests use one proxy.
	 */
	private void requestSign() {
		final API.UserApi api = RetrofitNetwork.retrofitAPI.create(API.UserApi.class);
		api.alipayCertSign()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserAlipayCertSignModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(UserAlipayCertSignModule module) {
						if (!isCorrectRet(module)) {
							return;
						}
						// This runs on the main thread because onNext is observed there. A null
						// auth code stops the flow with a toast, and nothing is sent.
						String authCode = PayClient.authorize(PayClient.ALIPAY, module.getSign());
						if (authCode == null) {
							showCustomToast(getString(R.string.alipay_cert_unfinished));
							return;
						}
						sendCertification(api, authCode);
					}
				});
	}

	private void sendCertification(API.UserApi api, String authCode) {
		api.alipayCertification(authCode, "" + mApplication.mUserInfo.getUid())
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
						if (!isCorrectRet(module)) {
							return;
						}
						// The cached user is replaced only when the reply carries one; otherwise
						// the old cached user stays.
						if (module.getSelf() != null) {
							mApplication.mUserInfo = module.getSelf();
						}
						// Both extras come from the intent that opened this screen; share is
						// passed on unchanged and is false when absent.
						if (getIntent().getBooleanExtra("toLive", false)) {
							Intent intent = new Intent(AliPayCertificationActivity.this, LiveReadyPublishActivity.class);
							intent.putExtra("share", getIntent().getBooleanExtra("share", false));
							startActivity(intent);
						}
						finish();
					}
				});
	}
}
