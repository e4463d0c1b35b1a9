/*
 * Adds a user, typed in by numeric ID, through editUserAlloc, and lists users fetched from
 * getHideRankFollowersList. onCreate runs the BaseActivity hooks in order: views are bound first,
 * then the add handler is attached, then init starts the list request and attaches the adapter. On
 * success the returned user is posted with true as a HideRankChangeEvent on the app's EventBus,
 * and this screen's own list is not changed by an add.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.HideUserAddAdapter;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.HideRankChangeEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserHideListModule;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class SettingHideRankAddActivity extends BaseActivity{

	private EditText searchEditText;
	private TextView addButton;

	private XRecyclerView recyclerView;
	private HideUserAddAdapter adapter;
	private LinearLayoutManager layoutManager;

	/**
	 * Backing list for the adapter; it is never reassigned, only cleared and refilled by
	 * replaceUsers.
	 */
	private ArrayList<UserInfo> hideUsers = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_hide_rank_add);
		initTitle("添加用户");
		initViews();
		initEvents();
		init();
	}


	@Override
	protected void initViews() {
		searchEditText = (EditText) findViewById(R.id.et_search);
		addButton = (TextView) findViewById(R.id.tv_add);
		recyclerView = (XRecyclerView) findViewById(R.id.recycler_hide_rank_add);
	}

	@Override
	protected void initEvents() {
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringUtils.isEmpty(searchEditText.getText().toString())) {
					showCustomToast("请输入ID");
				} else {
					int uid = 0;
					try {
						// parseInt throws for letters, surrounding spaces or values outside int
						// range such as "3000000000", and each of these ends in the error toast
						// with no request sent; a leading minus sign still parses.
						uid = Integer.parseInt(searchEditText.getText().toString());
					} catch (Exception e) {
						showCustomToast("输入的ID错误");
						return;
					}

					// Passes the uid with the fixed arguments 9 and 1, runs the request on an IO
					// thread and observes on the main thread, so the toast and text changes below
					// happen on the UI thread.
					RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserAlloc(uid, 9, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserEditAllocModule>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onNext(UserEditAllocModule userEditAllocModule) {
							onAllocRecv(userEditAllocModule);
						}

						public void onAllocRecv(UserEditAllocModule moduleTemp) {
							// Only a ret of 0 clears the field and posts the event; any other
							// value keeps the typed ID so it can be corrected.
							if (moduleTemp.getRet() == 0) {
								showCustomToast("添加成功");
								searchEditText.setText("");
								EventBus.getDefault().post(new HideRankChangeEvent(moduleTemp.getUser(), true));
							} else {
								showCustomToast("添加失败，请重新输入");
							}
						}
					});
				}
			}
		});
	}


	@Override
	protected void init() {
		// Called before the adapter is assigned; the response still finds it set, because
		// observeOn delivers it later through the main thread's queue, after onCreate has
		// returned.
		openUserInfo();
		adapter = new HideUserAddAdapter(mApplication, this, hideUsers);
		layoutManager = new LinearLayoutManager(this);
		// 1 is LinearLayoutManager's vertical orientation.
		layoutManager.setOrientation(1);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onDataRecv(JSONObject obj, int eventType) {

	}



	private void openUserInfo() {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getHideRankFollowersList().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserHideListModule>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						ToastUtils.show(SettingHideRankAddActivity.this,"获取列表失败");
					}

					@Override
					public void onNext(UserHideListModule userHideListModule) {
						onHideListRecv(userHideListModule);
					}

					public void onHideListRecv(UserHideListModule moduleTemp){
						if (isCorrectRet(moduleTemp)){
							replaceUsers(moduleTemp.getList());
						}
					}
				});
	}

	/**
	 * Refills the list object handed to the adapter in init rather than replacing it, then
	 * notifies a full change; an empty response list clears the view.
	 */
	private void replaceUsers(ArrayList<UserInfo> list) {
		hideUsers.clear();
		for (UserInfo user : list) {
			hideUsers.add(user);
		}

		adapter.notifyDataSetChanged();
	}
}
