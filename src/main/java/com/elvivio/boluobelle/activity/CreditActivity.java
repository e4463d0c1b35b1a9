/*
 * Shows a charm summary row followed by pages of dealing records for one user. init fills in the
 * uid and type extras, with defaults when they are empty. It puts a summary record built from the
 * "value" extra at index 0 and then asks for page 1. Pull-to-refresh asks for page 1 again, and
 * load-more asks for page + 1. Each good answer either replaces everything after the summary row
 * (page 1) or appends to it, and then records the page it got.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.CreditListAdapter;
import com.elvivio.boluobelle.entity.UserDealingInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserDealingListModule;
import com.elvivio.boluobelle.widget.markmaopulltorefresh.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 魅力值: a user's charm ("value" extra) over the gifts they received (user/get_dealing_list with
 * type "to"). Row 0 is the summary CreditListAdapter expects; "uid" defaults to the signed-in user.
 */
public class CreditActivity extends BaseActivity {

	private XListView listView;
	private CreditListAdapter adapter;
	private ArrayList<UserDealingInfo> records = new ArrayList<UserDealingInfo>();
	private String uid;
	private String type;
	/**
	 * The last page that loaded. Only a good reply moves it, so a failed load-more leaves it
	 * unchanged and the next pull asks for the same page again.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);
		initTitle(new String[]{"", getString(R.string.credit_title), ""});
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		listView = (XListView) findViewById(R.id.lv_credit);
	}

	@Override
	protected void initEvents() {
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				load(page + 1);
			}

			@Override
			public void onRefresh() {
				load(1);
			}
		});
	}

	@Override
	protected void init() {
		uid = getIntent().getStringExtra("uid");
		if (TextUtils.isEmpty(uid)) {
			// A missing or empty extra falls back to the signed-in user's id as text, which also
			// makes the detailAble check below true.
			uid = mApplication.mUserInfo.getUid() + "";
		}
		type = getIntent().getStringExtra("type");
		if (TextUtils.isEmpty(type)) {
			type = "to";
		}
		JSONObject summary = new JSONObject();
		try {
			summary.put("value", "" + getIntent().getStringExtra("value"));
			// detailAble is true only when the list belongs to the signed-in user.
			summary.put("detailAble", uid.equals(mApplication.mUserInfo.getUid() + ""));
		} catch (org.json.JSONException e) {
			// both values are plain
		}
		// The summary goes through gson so it is a UserDealingInfo like the rows the server
		// returns. It must stay first, because load never clears index 0.
		records.add(gson.fromJson(summary.toString(), UserDealingInfo.class));
		adapter = new CreditListAdapter(this, records);
		listView.setAdapter(adapter);
		load(1);
	}

	private void load(final int pageIndex) {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getDealingList(uid, type, pageIndex)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserDealingListModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// Both spinners are stopped on failure, since the call does not track
						// whether refresh or load-more started it.
						listView.stopRefresh();
						listView.stopLoadMore();
					}

					@Override
					public void onNext(UserDealingListModule module) {
						listView.stopRefresh();
						listView.stopLoadMore();
						if (isCorrectRet(module) && module.getList() != null) {
							page = pageIndex;
							if (pageIndex == 1) {
								// Clears from index 1 to the end and keeps the summary row. When
								// only the summary is present the range is empty and nothing is
								// removed.
								records.subList(1, records.size()).clear();
							}
							records.addAll(module.getList());
							adapter.notifyDataSetChanged();
							// A page of fewer than 10 rows is taken as the last one. For example,
							// 7 rows turns load-more off until a refresh brings a full page.
							listView.setPullLoadEnable(module.getList().size() >= 10);
						}
					}
				});
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
