/*
 * Withdrawal form. init picks the balance to draw from by the type extra and shows it. submit
 * checks the Alipay account, the name and the amount before sending them with the type. A
 * successful reply replaces the cached user, shows a toast and closes the screen; failures leave
 * the form as it is.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.utils.ToastUtils;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Withdraws money to an Alipay account (user/add_exchange): "type" 1 from the charm earnings
 * (rmb), 3 from the interaction bonus (bonus_rmb).
 */
public class ConvertCash2Activity extends BaseActivity {

	private TextView balanceText;
	private EditText alipayEdit, nameEdit, rmbEdit;
	private int type;
	private int balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convert_cash2);
		initTitle(getString(R.string.convert_cash2_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		balanceText = (TextView) findViewById(R.id.tv_balance);
		alipayEdit = (EditText) findViewById(R.id.ed_alipay);
		nameEdit = (EditText) findViewById(R.id.ed_name);
		rmbEdit = (EditText) findViewById(R.id.ed_rmb);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void init() {
		// Defaults to 1 when the extra is missing, so the charm balance is used.
		type = getIntent().getIntExtra("type", 1);
		// Any type other than 3 reads rmb. The balance is read once here and is the upper limit in
		// submit.
		balance = type == 3 ? mApplication.mUserInfo.getBonus_rmb() : mApplication.mUserInfo.getRmb();
		balanceText.setText("" + balance);
	}

	private void submit() {
		String alipay = alipayEdit.getText().toString().trim();
		String name = nameEdit.getText().toString().trim();
		String rmb = rmbEdit.getText().toString().trim();
		// All three fields are trimmed before the empty check, so input of only spaces counts as
		// empty.
		if (TextUtils.isEmpty(alipay) || TextUtils.isEmpty(name) || TextUtils.isEmpty(rmb)) {
			showCustomToast(getString(R.string.convert_cash2_fill_in));
			return;
		}
		// The amount must be a whole number from 1 to the balance. With a balance of 50, an amount
		// of 50 passes, while 51 or 0 is refused.
		if (Integer.parseInt(rmb) <= 0 || Integer.parseInt(rmb) > balance) {
			showCustomToast(getString(R.string.convert_cash2_wrong_amount));
			return;
		}
		// The amount is sent as the typed string, not as the parsed number.
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addExchange(alipay, name, rmb, type)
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
							// The cached user is replaced only when the reply carries one.
							if (module.getSelf() != null) {
								mApplication.mUserInfo = module.getSelf();
							}
							ToastUtils.show(ConvertCash2Activity.this, getString(R.string.convert_cash2_done));
							finish();
						}
					}
				});
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
