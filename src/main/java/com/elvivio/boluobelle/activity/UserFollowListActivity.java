/*
 * Shows the follow list of the user whose uid arrives in the intent, or of the current user when
 * none is given. For the current user's own list it also offers a switch that hides all follows.
 * Pages are requested through sendDataNoBlock, with the request type as the code. Replies come
 * back through onDataRecv or onError, keyed by that code: 1 refresh, 2 load more, 4 follow, 5
 * unfollow. Every reply updates hideAllFlag, and openUserInfo uses that flag and the viewer's
 * medal permission to choose which hide and medal layouts are visible. The screen registers on the
 * event bus in onCreate and unregisters in onDestroy, so FollowHideEvent can update single rows.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowHideEvent;
import com.elvivio.boluobelle.adapter.FollowListAdapter;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.UserFollowInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserEditAllocModule;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.TimeUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.markmaopulltorefresh.XListView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/** 
 * 关注列表
 */
public class UserFollowListActivity extends BaseActivity implements View.OnClickListener{
	private static final String APPSECRET = "YOUR_APP_SECRET";
	public static final String KEY_UID = "uid";
	
	private final int refreshType = 1;
	private final int loadMoreType = 2;
	/**
	 * Codes passed to sendDataNoBlock by addFollow and delFollow; onDataRecv uses them to pick the
	 * follow-status branch.
	 */
	private final int followAction = 4;
	private final int unfollowAction = 5;
	
	private LinearLayout emptyLayout;//无关注时布局
	private Button goSeeButton;//空关注布局显示的去随机看看按钮
	private LinearLayout medalLayout;//勋章布局
	private Button getMedalButton;//获取勋章
	private TextView medalActiveText;//勋章去激活文本
	private TextView limitMedalText;//勋章解禁所需文本
	private TextView limitMedalTopText;
	
	private LinearLayout hideFollowLayout;//隐藏关注布局
	private LinearLayout medalGuideLayout;//勋章引导布局
	private LinearLayout hideAllLayout; //关他人或全部私密信息布局
	private CheckBox hideAllCheck;//隐藏所有关注复选框
	/**
	 * Set from each server reply and after a change to the hide-all setting. For another user's
	 * list it also stops requestFollowList from sending.
	 */
	private boolean hideAllFlag;//是否隐藏关注
	
	private XListView listView;
	private FollowListAdapter adapter;
	private ArrayList<UserFollowInfo> follows = new ArrayList<UserFollowInfo>();
	private String targetUid = "";
	/**
	 * 1-based page index sent as "pageindex".
	 */
	private int pageIndex = 1;
	/**
	 * Row in follows that the follow and unfollow replies update; it must be set before addFollow
	 * or delFollow is called.
	 */
	public int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_follow_list);
		initTitle(getResources().getStringArray(R.array.user_follow_activity_title));
		initViews();
		initEvents();
		init();

		EventBus.getInstance().register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getInstance().unregister(this);
	}
	
	@Subscribe
	public void onHideFollowEvent(FollowHideEvent event) {
		for(UserFollowInfo info : follows) {
			if(info.getUid() == event.getUser().getUid()) {
				info.setIs_hide(event.isHide());
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}


	@Override
	protected void initViews() 
	{
		emptyLayout = (LinearLayout) findViewById(R.id.ll_nullFollow);
		goSeeButton = (Button) findViewById(R.id.btn_goSee);
		listView = (XListView) findViewById(R.id.lv_follow);
		hideAllLayout = (LinearLayout) findViewById(R.id.ll_hide_all);
		medalLayout = (LinearLayout) findViewById(R.id.ll_medal);
		hideFollowLayout = (LinearLayout) findViewById(R.id.ll_hide_follow);
		medalGuideLayout = (LinearLayout) findViewById(R.id.ll_medal_guide);
		medalActiveText = (TextView) findViewById(R.id.tv_medal_active);
		hideAllCheck = (CheckBox) findViewById(R.id.cb_hide_all);
		limitMedalText = (TextView) findViewById(R.id.tv_limit_medal);
		// Both limit texts show the minimum medal count from the preloaded settings.
		limitMedalText.setText(String.format(getResources().getString(R.string.medal_limit), mApplication.mPreload.getMinMedalHideFollow()));
		limitMedalTopText = (TextView) findViewById(R.id.tv_limit_medal_top);
		limitMedalTopText.setText(String.format(getResources().getString(R.string.medal_limit), mApplication.mPreload.getMinMedalHideFollow()));
		getMedalButton = (Button) findViewById(R.id.btn_get_medal);
	}

	@Override
	protected void initEvents()
	{
		mTvTitleRight.setOnClickListener(this);
		goSeeButton.setOnClickListener(this);
		
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(new XListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				requestFollowList(loadMoreType);
			}
			@Override
			public void onRefresh() {
				requestFollowList(refreshType);
			}
		});
		
		getMedalButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserFollowListActivity.this, WebActivity.class);
    			// The stored user token replaces the "_token_" placeholder in the URL, and
    			// "&enter=2" is appended. The medal-active text below opens the same page.
    			intent.putExtra("url", UrlUtils.getUrl(mApplication, 12).replace("_token_",Prefs.getString("user_token", "")) + "&enter=2");
    			intent.putExtra("title", "等级");
    			startActivity(intent);
			}
		});
		
		medalActiveText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserFollowListActivity.this, WebActivity.class);
    			intent.putExtra("url", UrlUtils.getUrl(mApplication, 12).replace("_token_",Prefs.getString("user_token", "")) + "&enter=2");
    			intent.putExtra("title", "等级");
    			startActivity(intent);
			}
		});
		
		hideAllCheck.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the checkbox never toggles itself. Its
				// checked state changes only when openUserInfo copies hideAllFlag after a
				// successful request. When it is checked, a release sends the setting with a last
				// argument of 0 and clears the flag.
				if (event.getAction() == MotionEvent.ACTION_UP){
					if (hideAllCheck.isChecked()){
						RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserAlloc(0,11,0)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber() {
							@Override
							public void onNext(Object object) {
								UserEditAllocModule module = (UserEditAllocModule) object;
								if (isCorrectRet(module)) {
									hideAllFlag = false;
									openUserInfo();
								}
							}
							
							@Override
							public void onCompleted() {
							}
							
							@Override
							public void onError(Throwable e) {
								ToastUtils.show(UserFollowListActivity.this, "设置失败");
							}
						});
					} else {
						// Turning the setting on needs confirmation; it sends a last argument of 1
						// and sets the flag. Cancel does nothing.
						ConfirmDialog dialog = new ConfirmDialog(UserFollowListActivity.this);
						dialog.build().setNotCancelable().setTitle("隐藏所有关注").setMessage("确定隐藏全部关注的用户？")
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserAlloc(0,11,1)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber() {
										@Override
										public void onNext(Object object) {
											UserEditAllocModule module = (UserEditAllocModule) object;
											if (isCorrectRet(module)) {
												hideAllFlag = true;
												openUserInfo();
											}
										}
										
										@Override
										public void onCompleted() {
										}
										
										@Override
										public void onError(Throwable e) {
											ToastUtils.show(UserFollowListActivity.this, "设置失败");
										}
									});
								}
							})
							.setNegativeButton("取消", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								}
							}).show();
					}
				}
				return true;
			}
		});
	}

	@Override
	protected void init()
	{
		targetUid = getIntent().getStringExtra(KEY_UID);
		// With no uid extra, the list defaults to the current user. For anyone else's list the
		// right-hand title text is cleared.
		if (TextUtils.isEmpty(targetUid)){
			targetUid = mApplication.mUserInfo.getUid() + "";
		}
		if (!targetUid.equals(mApplication.mUserInfo.getUid() + "")){
			mTvTitleRight.setText("");
		}
		adapter = new FollowListAdapter(mApplication, this, follows);
		listView.setAdapter(adapter);
	}

	// 根据是否本人的列表及勋章权限切换隐藏关注相关布局
	private void openUserInfo() {
		// Own list: the medal area is shown, and with the hide-follow permission the adapter
		// switches to follow mode and the checkbox mirrors hideAllFlag; without it the medal guide
		// shows instead. Another user's list: the hidden notice shows only when hideAllFlag is
		// true, and the get-medal button only when the viewer lacks the permission.
		if (targetUid.equals(mApplication.mUserInfo.getUid() + "")) {
			medalLayout.setVisibility(View.VISIBLE);
			hideAllLayout.setVisibility(View.GONE);
			if (mApplication.mUserInfo.getMedal().isAllow_hide_follow()) {
				hideFollowLayout.setVisibility(View.VISIBLE);
				medalGuideLayout.setVisibility(View.GONE);
				adapter.setFollowMode(true);
				adapter.notifyDataSetChanged();
				hideAllCheck.setChecked(hideAllFlag);
			} else {
				hideFollowLayout.setVisibility(View.GONE);
				medalGuideLayout.setVisibility(View.VISIBLE);
			}
		} else {
			medalLayout.setVisibility(View.GONE);
			if (hideAllFlag) {
				hideAllLayout.setVisibility(View.VISIBLE);
				if (mApplication.mUserInfo.getMedal().isAllow_hide_follow()) {
					getMedalButton.setVisibility(View.GONE);
				} else {
					getMedalButton.setVisibility(View.VISIBLE);
				}
			} else {
				hideAllLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	    // Runs on every focus gain, so an empty list starts a refresh again each time the window
	    // regains focus.
	    if (follows == null || follows.size() <= 0)
	    {
	    	listView.autoRefresh();// 发送正在刷新的请求
	    }
	}

	/**
	 * The reply comes back to onDataRecv under followAction and updates the row at position.
	 */
	public void addFollow(String targetUid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append(APPSECRET);
		addSome(sb, "follow_uid", targetUid);
		sendDataNoBlock("user/add_follow", sb.toString(), followAction);
	}
	
	public void delFollow(String targetUid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append(APPSECRET);
		// Unfollow sends the current user's uid and the target uid.
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "follow_uid",targetUid + "");
		sendDataNoBlock("user/del_follow", sb.toString(), unfollowAction);
	}
	
	@Override
	protected void onError(int errorCode, int iCode) 
	{
		super.onError(errorCode, iCode);
		switch (iCode)
		{
		// Falls through to the refresh case, so a failed load-more first takes back its page step
		// and then stops both indicators.
		case loadMoreType:
			pageIndex--;
		case refreshType:
			listView.stopRefresh(); //加载完成
			listView.stopLoadMore();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode)
	{
		// hideAllFlag is read from every reply, including follow replies: "alloc_follow" on the
		// own list, "hide" on another user's list. The layouts are re-applied before the reply is
		// handled.
		String follow_status = JsonHelper.getString(jsonObj, "follow_status");
		if(targetUid.equals(mApplication.mUserInfo.getUid() + "")) {
			hideAllFlag = JsonHelper.getBoolean(jsonObj, "alloc_follow");
		} else {
			hideAllFlag = JsonHelper.getBoolean(jsonObj, "hide");
		}
		
		openUserInfo();
		switch (iCode)
		{
		case refreshType:
			handleListResponse(jsonObj, iCode);
			break;
		case loadMoreType:
			handleListResponse(jsonObj, iCode);
			break;
		case followAction: 
			// An empty follow_status leaves the row unchanged. Otherwise the row at position takes
			// the new status and is marked not hidden.
			if(!TextUtils.isEmpty(follow_status)) {
				follows.get(position).setFollow_status(follow_status);
				follows.get(position).setIs_hide(false);
				adapter.notifyDataSetChanged();
			}
			break;
		case unfollowAction:
			if(!TextUtils.isEmpty(follow_status)) {
				follows.get(position).setFollow_status(follow_status);
				follows.get(position).setIs_hide(false);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_title_right:// 找到关注他人
			Intent intent = new Intent(UserFollowListActivity.this, UserFindActivity.class);
			// Opens user search with request code 59. The result is not handled on this screen.
			startActivityForResult(intent, 59);
			break;
		case R.id.btn_goSee:// 去随便看看
			Intent intent1 = new Intent();
			// Returns result code 1 with tag 2 to the caller and closes.
			intent1.putExtra("tag", 2);
			setResult(1, intent1);
			finish();
			break;
		default:
			break;
		}
	}
	
	private void handleListResponse(JSONObject jsonObj, int iCode)
	{
		String followListStr = JsonHelper.getString(jsonObj, "list");
		// A missing or unparsable list gives null from Gson, which is turned into an empty list,
		// so a refresh still clears the old rows.
		ArrayList<UserFollowInfo> followList = gson.fromJson(followListStr, new TypeToken<ArrayList<UserFollowInfo>>(){}.getType());
		if (followList == null){
			followList = new ArrayList<UserFollowInfo>();
		}
		if (iCode == refreshType){
			follows.clear();
		}
		for (UserFollowInfo user : followList){
			follows.add(user);
		}
		adapter.notifyDataSetChanged();
		if (iCode == refreshType){
			listView.stopRefresh();//停止刷新
			listView.setPullLoadEnable(true);
			listView.setRefreshTime(TimeUtils.getCurrentTime());
			// The empty-list layout appears only on the current user's own list; for others both
			// the list and the layout are hidden.
			if (follows != null && follows.size() > 0){
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.GONE);
				if(targetUid.equals(mApplication.mUserInfo.getUid() + "")) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
			}
		}
		// Load-more stays on only when this page and the total both hold at least 10 rows.
		// Example: a page of 7 turns it off; a refresh returning 10 rows keeps it on. This
		// overrides the setPullLoadEnable(true) set for refresh above.
		if (followList == null || followList.size() < 10 || follows == null || follows.size() < 10){
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		listView.stopLoadMore();
	}
	
	private void requestFollowList(int type)
	{
		// While hideAllFlag is true on another user's list, no request is sent and pageIndex stays
		// as it is, so neither onDataRecv nor onError runs for this call and the indicators stop here.
		if(!hideAllFlag || targetUid.equals(mApplication.mUserInfo.getUid() + "")){
			StringBuilder sb = new StringBuilder();
			sb.append("appsecret=").append(APPSECRET);
			switch (type){
			case refreshType:
				pageIndex = 1;
				break;
			case loadMoreType:
				// Incremented before sending and taken back on error.
				++pageIndex;
				break;
			default:
				break;
			}
			addSome(sb, "pageindex", pageIndex+"");
			addSome(sb, "uid", targetUid+"");
			addSome(sb, "lat", mApplication.mLat + "");
			addSome(sb, "lng",mApplication.mLng + "");
			sendDataNoBlock("user/get_follow", sb.toString(), type);
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Re-applies the layouts from the current hideAllFlag and medal permission each time the
		// screen returns.
		openUserInfo();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
