/*
 * Manages a per-user list and an apply-to-all checkbox for a server-side setting, available only
 * when the user's medal reports isAllow_anonymity_room. Each onResume rechecks that flag to choose
 * between the settings view and a notice whose button opens a web page, and reloads the list from
 * the server only when the flag is set. The server's all-flag picks the layout through
 * applyHideAll, while hideUsers, kept in step with the adapter and the empty view by replaceUsers,
 * onHideRoomEvent and refreshList, holds the entries. The activity is registered on the app's
 * EventBus from onCreate to onDestroy, so HideRoomChangeEvents posted by
 * SettingHideRoomAddActivity update the list while this screen exists.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.HideRoomListAdapter;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.HideRoomChangeEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserHideListModule;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class SettingHideRoomActivity extends BaseActivity {

	private NestedScrollView scrollView;
	private CheckBox hideAllCheckBox;
	private LinearLayout hideRoomLayout;
	private XRecyclerView roomRecyclerView;
	private HideRoomListAdapter adapter;
	private LinearLayoutManager layoutManager;
	private View emptyView;

	private LinearLayout limitMedalLayout;
	private TextView limitMedalText;
	private Button getMedalButton;

	/**
	 * Shared by the adapter, the event handler and replaceUsers; it is never reassigned, so the
	 * object handed to the adapter in init stays the one that changes.
	 */
	private ArrayList<UserInfo> hideUsers = new ArrayList<UserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_hide_room);
		initTitle("匿名进房");
		initViews();
		initEvents();
		init();
		// Registering after init means the adapter and views already exist when an event is first
		// delivered.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so the views follow the current medal flag
		// each time the screen returns to the front.
		openUserInfo();
		// Without the permission the list request is skipped, leaving hideUsers and the checkbox
		// as they were.
		if (mApplication.mUserInfo.getMedal().isAllow_anonymity_room())
			loadHideRoomList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onHideRoomEvent(HideRoomChangeEvent hideRoomChangeEvent) {
		// A hide event adds the user only if no entry has the same uid, so repeated events cannot
		// duplicate a row; two events for uid 42 leave one entry.
		if (hideRoomChangeEvent.isHide()) {
			for (UserInfo userInfo : hideUsers) {
				if (userInfo.getUid() == hideRoomChangeEvent.getUser().getUid()) {
					return;
				}
			}
			hideUsers.add(hideRoomChangeEvent.getUser());
			refreshList();
		} else {
			for (UserInfo userInfo : hideUsers) {
				if (userInfo.getUid() == hideRoomChangeEvent.getUser().getUid()) {
					hideUsers.remove(hideRoomChangeEvent.getUser());
					refreshList();
					// Breaking right after remove is needed because continuing the for-each over
					// the list it just modified would throw ConcurrentModificationException.
					break;
				}
			}
		}
	}

	/**
	 * Only toggles visibility; list content is loaded separately by loadHideRoomList.
	 */
	private void openUserInfo() {
		if (mApplication.mUserInfo.getMedal().isAllow_anonymity_room()) {
			scrollView.setVisibility(View.VISIBLE);
			limitMedalLayout.setVisibility(View.GONE);
		} else {
			initTitle("匿名进房");
			scrollView.setVisibility(View.GONE);
			limitMedalLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When the all-flag is true the per-user section is hidden and a grey background with a plain
	 * title is used; when false the section shows, the title comes from a string array and the
	 * right-hand title view is wired to the add screen. The confirm handlers below repeat these
	 * same steps after a successful change.
	 */
	private void applyHideAll(boolean isAllow) {
		hideAllCheckBox.setChecked(isAllow);
		if (isAllow) {
			initTitle("匿名进房");
			hideRoomLayout.setVisibility(View.GONE);
			scrollView.setBackgroundColor(getResources().getColor(R.color.text_color_grayf6));
		} else {
			initTitle(getResources().getStringArray(R.array.setting_hideroom_activity_title));
			checkApplicationCache();
			hideRoomLayout.setVisibility(View.VISIBLE);
			scrollView.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void initViews() {
		limitMedalLayout = (LinearLayout) findViewById(R.id.ll_limit_medal);
		scrollView = (NestedScrollView) findViewById(R.id.sv_hide_room);
		hideRoomLayout = (LinearLayout) findViewById(R.id.ll_hide_room_view);
		roomRecyclerView = (XRecyclerView) findViewById(R.id.recycler_hide_room);
		emptyView = findViewById(R.id.ll_recycler_null);
		hideAllCheckBox = (CheckBox) findViewById(R.id.cb_hide_all);
		limitMedalText = (TextView) findViewById(R.id.tv_limit_medal);
		// Formats the medal_limit string with the minimum medal value from the preloaded data.
		limitMedalText.setText(String.format(getResources().getString(R.string.medal_limit), mApplication.mPreload.getMinMedalHideRoom()));
		getMedalButton = (Button) findViewById(R.id.btn_get_medal);
	}

	@Override
	protected void initEvents() {
		getMedalButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingHideRoomActivity.this, WebActivity.class);
				// The URL from UrlUtils has its _token_ placeholder replaced by the stored
				// user_token, empty if none is saved, and then gets enter=2 appended.
				intent.putExtra("url", UrlUtils.getUrl(mApplication, 12).replace("_token_", Prefs.getString("user_token", "")) + "&enter=2");
				intent.putExtra("title", "等级");
				startActivity(intent);
			}
		});

		// The touch is consumed so the checkbox only changes once the server accepts the new setting
		hideAllCheckBox.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only ACTION_UP opens a dialog, so one tap yields one dialog, and the current
				// checked state picks which change is offered.
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					if (hideAllCheckBox.isChecked()) {
						new ConfirmDialog(SettingHideRoomActivity.this).init().setButtonStyle().setTitle("取消匿名进入所有房间").setMessage("确定取消匿名进入所有人的房间？").setPositiveButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Differs from the enable call below only in its last argument, 0
								// here and 1 there; uid 0 and 16 are fixed.
								RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserAlloc(0, 16, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserEditAllocModule>() {
									@Override
									public void onCompleted() {
									}

									@Override
									public void onError(Throwable e) {
										ToastUtils.show(SettingHideRoomActivity.this, "设置失败");
									}

									@Override
									public void onNext(UserEditAllocModule userEditAllocModule) {
										onAllocRecv(userEditAllocModule);
									}

									public void onAllocRecv(UserEditAllocModule moduleTemp){
										// The checkbox and layout change only when isCorrectRet
										// accepts the response; a rejected ret leaves the old
										// state, and a network error shows a toast.
										if (isCorrectRet(moduleTemp)) {
											hideAllCheckBox.setChecked(false);
											initTitle(getResources().getStringArray(R.array.setting_hideroom_activity_title));
											// Wires the right-hand title view to the add screen,
											// the same step applyHideAll(false) performs.
											checkApplicationCache();
											hideRoomLayout.setVisibility(View.VISIBLE);
											scrollView.setBackgroundColor(getResources().getColor(R.color.white));
										}
									}
								});
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						}).show();
					} else {
						new ConfirmDialog(SettingHideRoomActivity.this).init().setButtonStyle().setTitle("匿名进入所有房间").setMessage("确定匿名进入所有人的房间？").setPositiveButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserAlloc(0, 16, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserEditAllocModule>() {
									@Override
									public void onCompleted() {

									}

									@Override
									public void onError(Throwable e) {
										ToastUtils.show(SettingHideRoomActivity.this, "设置失败");
									}

									@Override
									public void onNext(UserEditAllocModule userEditAllocModule) {
										onAllocRecv(userEditAllocModule);
									}

									public void onAllocRecv(UserEditAllocModule moduleTemp){
										if (isCorrectRet(moduleTemp)) {
											hideAllCheckBox.setChecked(true);
											initTitle("匿名进房");
											hideRoomLayout.setVisibility(View.GONE);
											scrollView.setBackgroundColor(getResources().getColor(R.color.text_color_grayf6));
										}
									}
								});
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						}).show();
					}
				}
				return true;
			}
		});
	}

	/**
	 * The null check skips wiring when BaseActivity has not set mTvTitleRight.
	 */
	private void checkApplicationCache() {
		if (mTvTitleRight != null) {
			mTvTitleRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(SettingHideRoomActivity.this, SettingHideRoomAddActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void init() {
		// hideUsers is passed here and then mutated in place by every later update.
		adapter = new HideRoomListAdapter(mApplication, this, hideUsers);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(1);
		roomRecyclerView.setLayoutManager(layoutManager);
		roomRecyclerView.setAdapter(adapter);
	}

	@Override
	protected void onDataRecv(JSONObject obj, int eventType) {

	}

	private void loadHideRoomList() {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getHideRoomList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserHideListModule>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				ToastUtils.show(SettingHideRoomActivity.this, "获取列表失败");
			}

			@Override
			public void onNext(UserHideListModule userHideListModule) {
				onHideListRecv(userHideListModule);
			}

			public void onHideListRecv(UserHideListModule moduleTemp){
				if (isCorrectRet(moduleTemp)) {
					// applyHideAll runs first so the layout mode and the list both come from the
					// same response.
					applyHideAll(moduleTemp.isAlloc_all());
					replaceUsers(moduleTemp.getList());
				}
			}
		});
	}

	private void replaceUsers(ArrayList<UserInfo> list) {
		hideUsers.clear();
		for (UserInfo user : list) {
			hideUsers.add(user);
		}
		refreshList();
	}

	/**
	 * Notifies the adapter, then shows either the list or the empty placeholder; with zero entries
	 * the RecyclerView is hidden entirely.
	 */
	private void refreshList() {
		adapter.notifyDataSetChanged();
		if (hideUsers.size() != 0) {
			emptyView.setVisibility(View.GONE);
			roomRecyclerView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			roomRecyclerView.setVisibility(View.GONE);
		}
	}
}
