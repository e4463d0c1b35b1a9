/*
 * Runs at launch: it shows the stored start image, reports an install once, then loads the preload
 * and routes on from there. The install report and the preload request are independent, and only
 * the preload decides when navigation happens. The install flag is stored only after a ret of 0,
 * so a failed report is sent again on the next launch. A preload error shows a dialog that cannot
 * be cancelled, and its button repeats the request, so this screen stays up until a reply passes
 * isCorrectRet.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.PreloadModule;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.AppChannelUtils;
import com.elvivio.boluobelle.utils.DeviceInfoUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The launcher. It shows the start page the last preload named (start_up_bg_1), reports the
 * first start of an install (log/install), loads the preload and then opens the main screen when
 * a token is stored, else the sign-in screen. Other screens come back here when the preload is
 * lost. Without an answer from the server it offers to try again.
 */
public class StartupActivity extends BaseActivity {

	private ImageView mIvStartup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mIvStartup = (ImageView) findViewById(R.id.iv_startup);
		// With nothing stored, the default is empty and no image is loaded into the view.
		String startPage = Prefs.getString(Prefs.START_UP_BG_1, "");
		if (!TextUtils.isEmpty(startPage)) {
			ImageLoader.display(mIvStartup, startPage);
		}
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		// The flag defaults to false, so every launch sends the report until one reply stores
		// true.
		if (!Prefs.getBoolean(Prefs.FIRST_INSTALL, false)) {
			RetrofitNetwork.retrofitAPI.create(API.LogApi.class)
					.install(AppChannelUtils.getChannel(this, "1"), "android", DeviceInfoUtils.getDeviceId(this))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<BaseModule>() {
						@Override
						public void onCompleted() {
						}

						// Errors are ignored here; the flag stays false and the next launch tries
						// again.
						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onNext(BaseModule module) {
							if (module.getRet() == 0) {
								Prefs.putBoolean(Prefs.FIRST_INSTALL, true);
							}
						}
					});
		}
		loadPreload();
	}

	private void loadPreload() {
		RetrofitNetwork.retrofitAPI.create(API.PreloadApi.class)
				.getPreload(AppChannelUtils.getChannel(this, "1"))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<PreloadModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// Skips the dialog when the activity is already closing, since a dialog
						// cannot be shown for a finishing activity.
						if (!isFinishing()) {
							new ConfirmDialog(StartupActivity.this).builder().setCancelable(false)
									.setMsg(getString(R.string.startup_retry))
									.setNegativeButton(getString(R.string.startup_retry_button), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Each retry is a fresh request, and another failure
											// shows a new dialog.
											loadPreload();
										}
									}).show();
						}
					}

					@Override
					public void onNext(PreloadModule module) {
						// A reply that fails isCorrectRet neither routes nor offers a retry, so
						// the start page stays up.
						if (isCorrectRet(module)) {
							// dealPreload runs before route, so the preload has been handled
							// before the next screen opens.
							dealPreload(module);
							route();
						}
					}
				});
	}

	/**
	 * The main screen for a stored token (with the stored user's messages open, which it counts
	 * before its sign-in check), else the sign-in screen; this screen closes either way.
	 */
	private void route() {
		if (!TextUtils.isEmpty(Prefs.getString(Prefs.USER_TOKEN, ""))) {
			// The uid is stored as an int with a default of 0 and is turned into the String key
			// CommonWordDao.init takes. This call runs before the main screen opens.
			CommonWordDao.init("" + Prefs.getInt(Prefs.USER_UID, 0), this);
			toMainActivity();
		} else {
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
		}
	}

	@Override
	protected void onDataRecv(JSONObject obj, int iCode) {
	}
}
