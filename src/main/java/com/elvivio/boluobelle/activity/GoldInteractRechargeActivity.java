/*
 * Trades the user's interaction bonus for gold. init shows the preload's exchange rate and the
 * cached bonus balance. The button sends the typed amount with type 4 to user/add_exchange.
 * onDataRecv then replaces the cached user with the reply's "self" object, shows the server's
 * message, and redraws the balance and clears the input.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Exchanges interaction bonus (yuan) for gold at the preload's exchange_bonus rate
 * (user/add_exchange with "bonus"); the reply's user replaces the cached one.
 */
public class GoldInteractRechargeActivity extends BaseActivity {

	/**
	 * Request code that ties the exchange reply to onDataRecv.
	 */
	private static final int EXCHANGE_REQUEST_CODE = 4;

	private TextView bonusText;
	private EditText amountEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_interact_recharge);
		initTitle(getString(R.string.gold_interact_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		bonusText = (TextView) findViewById(R.id.tv_bonus);
		amountEdit = (EditText) findViewById(R.id.ed_amount);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = amountEdit.getText().toString().trim();
				// Only an empty amount is refused here. Any other text is sent for the server to
				// judge.
				if (TextUtils.isEmpty(amount)) {
					showCustomToast(getString(R.string.convert_cash2_wrong_amount));
					return;
				}
				StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
				addSome(sb, "type", "4");
				addSome(sb, "bonus", amount);
				sendData("user/add_exchange", sb.toString(), EXCHANGE_REQUEST_CODE, "");
			}
		});
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.tv_rate)).setText(getString(R.string.gold_interact_rate, mApplication.mPreload.getExchange_bonus()));
		bonusText.setText("" + mApplication.mUserInfo.getBonus_rmb());
	}

	@Override
	protected void onDataRecv(JSONObject data, int requestCode) {
		if (requestCode == EXCHANGE_REQUEST_CODE) {
			// The whole cached UserInfo is replaced, not just the balance, so every screen that
			// reads mApplication.mUserInfo sees the reply's values.
			mApplication.mUserInfo = gson.fromJson(JsonHelper.getString(data, "self"), UserInfo.class);
			String msg = JsonHelper.getString(data, "msg");
			// The server's msg is preferred, and an empty one falls back to the local done text.
			ToastUtils.show(this, TextUtils.isEmpty(msg) ? getString(R.string.gold_interact_done) : msg);
			bonusText.setText("" + mApplication.mUserInfo.getBonus_rmb());
			amountEdit.setText("");
		}
	}
}
