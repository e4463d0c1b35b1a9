/*
 * Shows a list, fetched once in init, in a RecyclerView. The adapter is given the defenders list
 * itself, so onNext refills that list in place and calls notifyDataSetChanged instead of building
 * a new adapter. The empty view is updated after every reply.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserDefendInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserMostDealingListModule;
import com.elvivio.boluobelle.recycle.adapter.DefenderAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * A user's guardians (the users who sent them the most) from user/get_most_dealing_list; the user
 * comes as "user" or as "uid".
 */
public class UserDefenderActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private View emptyView;
	private DefenderAdapter adapter;
	/**
	 * Shared with DefenderAdapter by reference. It must be changed in place and never reassigned,
	 * or the adapter keeps showing the old list.
	 */
	private ArrayList<UserDefendInfo> defenders = new ArrayList<UserDefendInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_defender);
		initTitle(new String[]{"", getString(R.string.defender_title), ""});
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		emptyView = findViewById(R.id.tv_empty);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		UserInfo user = (UserInfo) getIntent().getSerializableExtra("user");
		// The serialized "user" extra takes priority over "uid". With neither extra, uid is 0 and
		// the request is sent with "0".
		int uid = user != null ? user.getUid() : getIntent().getIntExtra("uid", 0);
		adapter = new DefenderAdapter(this, defenders, mApplication);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getMostDealinglist("" + uid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserMostDealingListModule>() {
					@Override
					public void onCompleted() {
					}

					// Errors leave both the list and the empty view untouched.
					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(UserMostDealingListModule module) {
						// A failing ret or a null list keeps the old entries, but the empty view
						// below is still updated.
						if (isCorrectRet(module) && module.getList() != null) {
							defenders.clear();
							defenders.addAll(module.getList());
							adapter.notifyDataSetChanged();
						}
						// Runs on every reply, so a successful but empty list shows the empty
						// view.
						emptyView.setVisibility(defenders.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
