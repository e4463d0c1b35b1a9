/*
 * Lists the gold exchange options taken from the app's preload data and sends an exchange request
 * for a chosen id. init puts one empty Exchange in front of the preloaded ones, so the adapter has
 * one more row than the preload list; for example, 3 preloaded options give 4 rows. exchangeItem
 * sends user/add_exchange through sendData with request code 4. onDataRecv matches that code,
 * replaces the app's user info with the returned self object, shows the server msg or a default
 * success toast, and redraws the list. Pull and auto loading are off because the list is fixed.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.ExchangeAdapter;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.entity.Exchange;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoldCreditRechargeActivity extends BaseActivity implements
		View.OnClickListener {

	private XListView listView;

	private ExchangeAdapter exchangeAdapter;

	/**
	 * Request code that ties exchangeItem's request to its reply in onDataRecv.
	 */
	private final int EXCHANGE_REQUEST_CODE = 4;

	private ArrayList<Exchange> exchangeList = new ArrayList<Exchange>();

	public int pageIndex;
	public int mode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_recharge);
		initTitle(new String[] { "", "金币兑换", "" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		listView = (XListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void initEvents() {
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setPullRefreshEnable(false);
	}

	@Override
	protected void init() {
		// The blank Exchange occupies row 0, ahead of the preloaded options.
		Exchange exchange = new Exchange();
		exchangeList.add(exchange);
		exchangeList.addAll(mApplication.mPreload.getExchange());
		AppLogger.info("Exchange=" + exchangeList.size());
		exchangeAdapter = new ExchangeAdapter(mApplication, this, exchangeList);
		listView.setAdapter(exchangeAdapter);
	}
	
	/**
	 * Builds the form body appsecret, id and type=2 through addSome before sending it.
	 */
	public void exchangeItem(int id) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(sb, "id", id + "");
		addSome(sb, "type", "2");

		sendData("user/add_exchange", sb.toString(), EXCHANGE_REQUEST_CODE, "");
	}

	@Override
	protected void onDataRecv(JSONObject data, int requestCode) {
		switch (requestCode) {
		case EXCHANGE_REQUEST_CODE:
			UserInfo selfUser = gson.fromJson(
					JsonHelper.getString(data, "self"), UserInfo.class);
			// The returned user replaces mApplication.mUserInfo, so later reads of it see the
			// state after the exchange.
			mApplication.mUserInfo = selfUser;
			String msg = JsonHelper.getString(data, "msg");
			ToastUtils.show(this, TextUtils.isEmpty(msg) ? "兑换成功" : msg);
			// Rows are redrawn after the user info changes.
			exchangeAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// iv_close finishes the screen; btn_perfectInfor opens UserInfoActivity with request code
		// 26 and then finishes this one.
		switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
            case R.id.btn_perfectInfor:
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("uid", self.getUid());
                startActivityForResult(intent, 26);
                finish();
                break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		AppLogger.info("onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
