/*
 * Fetches the first page of orders once, in init, and turns each order into one formatted text
 * line. A plain ArrayAdapter shows those lines from the rows list. onDataRecv ignores any request
 * code other than F_GET_ORDERS. It then rebuilds rows from scratch, so a repeated reply does not
 * duplicate lines.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's payment orders (pay/get_orders), newest first: number, amount, paid or not, date.
 */
public class OrdersActivity extends BaseActivity {

	private static final int F_GET_ORDERS = 1;

	private ListView listView;
	private View emptyView;
	private ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);
		initTitle(getString(R.string.orders_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.lv_orders);
		emptyView = findViewById(R.id.tv_empty);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		adapter = new ArrayAdapter<String>(this, R.layout.adapter_order_item, R.id.tv_order, rows);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		// Only page 1 is requested, and nothing asks for later pages.
		sendDataNoBlock("pay/get_orders", "appsecret=YOUR_APP_SECRET&pageindex=1", F_GET_ORDERS);
	}

	@Override
	protected void onDataRecv(JSONObject data, int code) {
		if (code != F_GET_ORDERS) {
			return;
		}
		rows.clear();
		JSONArray list = JsonHelper.getJsonArray(data, "list");
		// A missing list leaves rows empty, so the empty view shows.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject order = JsonHelper.getJsonObjectAt(list, i);
			JSONObject item = JsonHelper.getJsonObject(order, "item");
			// The amount field depends on the kind: a "vip" order reads item.fee and any other
			// kind reads item.rmb. For example, kind "vip" with fee 30 shows 30.
			int amount = "vip".equals(JsonHelper.getString(order, "kind"))
					? JsonHelper.getInt(item, "fee") : JsonHelper.getInt(item, "rmb");
			// Any status other than "paid", including a missing one, shows as unpaid.
			rows.add(getString(R.string.orders_row, JsonHelper.getString(order, "order_id"), amount,
					getString("paid".equals(JsonHelper.getString(order, "status")) ? R.string.orders_paid : R.string.orders_unpaid),
					JsonHelper.getString(order, "dateline")));
		}
		adapter.notifyDataSetChanged();
	}
}
