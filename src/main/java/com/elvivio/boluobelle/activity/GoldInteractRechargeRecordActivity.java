/*
 * Lists bonus exchange records page by page. fetchRecords moves pageIndex before each request,
 * back to 1 for refresh or up by one for load-more. It passes the load type as the request code,
 * so onDataRecv knows whether to clear the list and onError knows whether to undo the page step.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.ExchangeGoldAdapter;
import com.elvivio.boluobelle.entity.ExchangeGold;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.widget.markmaopulltorefresh.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Paged list of the bonus-to-gold exchanges (user/get_exchange, type "bonus"), as
 * GoldCreditRechargeRecordActivity lists the charm ones. The load type is the request code.
 */
public class GoldInteractRechargeRecordActivity extends BaseActivity {
	/**
	 * These two values are also the request codes handed to sendDataNoBlock and checked in the
	 * reply and error callbacks.
	 */
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOAD_MORE = 2;

	private XListView listView;
	private ExchangeGoldAdapter recordAdapter;
	private ArrayList<ExchangeGold> records = new ArrayList<ExchangeGold>();
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_recharge);
		initTitle(getString(R.string.gold_interact_record_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		listView = (XListView) findViewById(R.id.lv_list);
		// The shared layout's extra button has no use here, so it is hidden.
		findViewById(R.id.btn_perfectInfor).setVisibility(android.view.View.GONE);
	}

	@Override
	protected void initEvents() {
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(new XListView.OnLoadListener() {
			@Override
			public void onRefresh() {
				fetchRecords(TYPE_REFRESH);
			}

			@Override
			public void onLoadMore() {
				fetchRecords(TYPE_LOAD_MORE);
			}
		});
	}

	@Override
	protected void init() {
		recordAdapter = new ExchangeGoldAdapter(this, records);
		listView.setAdapter(recordAdapter);
		fetchRecords(TYPE_REFRESH);
	}

	private void fetchRecords(int type) {
		// For example, with page 2 shown, load-more asks for 3 and refresh asks for 1.
		pageIndex = type == TYPE_REFRESH ? 1 : pageIndex + 1;
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "type", "bonus");
		addSome(sb, "pageindex", pageIndex + "");
		sendDataNoBlock("user/get_exchange", sb.toString(), type);
	}

	@Override
	protected void onError(int error, int requestCode) {
		super.onError(error, requestCode);
		// A failed load-more rolls the step back, so the next try asks for the same page again. A
		// failed refresh leaves the page at 1.
		if (requestCode == TYPE_LOAD_MORE) pageIndex--;
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onDataRecv(JSONObject data, int requestCode) {
		// Replies with any other request code are ignored.
		if (requestCode != TYPE_REFRESH && requestCode != TYPE_LOAD_MORE) {
			return;
		}
		ArrayList<ExchangeGold> list = gson.fromJson(JsonHelper.getString(data, "list"),
				new TypeToken<ArrayList<ExchangeGold>>() {
				}.getType());
		if (requestCode == TYPE_REFRESH) {
			records.clear();
		}
		// If the list is missing, a refresh still clears the records and leaves them empty, and
		// load-more is turned off below.
		if (list != null) {
			records.addAll(list);
		}
		recordAdapter.notifyDataSetChanged();
		listView.stopRefresh();
		listView.stopLoadMore();
		// A full page (10) may have a next one.
		listView.setPullLoadEnable(list != null && list.size() >= 10);
	}
}
