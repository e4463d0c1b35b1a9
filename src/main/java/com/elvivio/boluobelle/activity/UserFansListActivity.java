/*
 * Pages a fan list into an XListView and also sends follow and unfollow requests for its rows.
 * Every request goes through sendDataNoBlock with a type code. onDataRecv and onError branch on
 * that code: refresh and load-more replies fill the list, while follow replies update one row's
 * follow_status. pageIndex is advanced before each page request and rolled back when a load-more
 * fails.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.FanListAdapter;
import com.elvivio.boluobelle.entity.UserFollowInfo;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.TimeUtils;
import com.elvivio.boluobelle.widget.markmaopulltorefresh.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 粉丝列表: the fans of "uid" (the signed-in user without it), ten a page. FanListAdapter's
 * follow button comes back through followUser / unfollowUser with followPosition set to its row.
 */
public class UserFansListActivity extends BaseActivity {
	private static final String APPSECRET = "YOUR_APP_SECRET";
	/**
	 * These codes come back as iCode, so they must stay distinct from one another.
	 */
	private final int refreshType = 1;
	private final int loadMoreType = 2;
	private final int followAction = 4;
	private final int unfollowAction = 5;

	/** Row changed by the next follow or unfollow reply. */
	public int followPosition = 0;
	private XListView listView;
	private View emptyView;
	private FanListAdapter adapter;
	private ArrayList<UserFollowInfo> fans = new ArrayList<UserFollowInfo>();
	private String targetUid;
	/**
	 * The page most recently requested, counting from 1.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fans_list);
		initTitle(new String[]{"", getString(R.string.fans_title), ""});
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		listView = (XListView) findViewById(R.id.lv_fans);
		emptyView = findViewById(R.id.tv_empty);
	}

	@Override
	protected void initEvents() {
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(new XListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				requestFans(loadMoreType);
			}

			@Override
			public void onRefresh() {
				requestFans(refreshType);
			}
		});
	}

	@Override
	protected void init() {
		targetUid = getIntent().getStringExtra("uid");
		if (TextUtils.isEmpty(targetUid)) {
			targetUid = mApplication.mUserInfo.getUid() + "";
		}
		adapter = new FanListAdapter(mApplication, this, fans);
		listView.setAdapter(adapter);
		requestFans(refreshType);
	}

	private void requestFans(int type) {
		// For example, after a refresh loads page 1, two load-mores ask for pages 2 and 3; the
		// next refresh goes back to 1.
		pageIndex = type == refreshType ? 1 : pageIndex + 1;
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append(APPSECRET);
		addSome(sb, "pageindex", pageIndex + "");
		addSome(sb, "uid", targetUid);
		sendDataNoBlock("user/get_fans", sb.toString(), type);
	}

	public void followUser(String uid) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append(APPSECRET);
		addSome(sb, "follow_uid", uid);
		sendDataNoBlock("user/add_follow", sb.toString(), followAction);
	}

	public void unfollowUser(String uid) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append(APPSECRET);
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "follow_uid", uid);
		sendDataNoBlock("user/del_follow", sb.toString(), unfollowAction);
	}

	@Override
	protected void onError(int errorCode, int iCode) {
		// Only load-more rolls back. A failed request for page 3 leaves pageIndex at 2, so the
		// next attempt asks for 3 again.
		if (iCode == loadMoreType) pageIndex--;
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		if (iCode == followAction || iCode == unfollowAction) {
			String status = JsonHelper.getString(jsonObj, "follow_status");
			// The bounds check skips a position beyond the list, for example after a refresh made
			// it shorter. An empty status leaves the row unchanged.
			if (!TextUtils.isEmpty(status) && followPosition < fans.size()) {
				fans.get(followPosition).setFollow_status(status);
				adapter.notifyDataSetChanged();
			}
			return;
		}
		ArrayList<UserFollowInfo> page = gson.fromJson(JsonHelper.getString(jsonObj, "list"),
				new TypeToken<ArrayList<UserFollowInfo>>() {
				}.getType());
		// A missing or null "list" becomes an empty page, so the steps below still stop the
		// loaders and update the empty view.
		if (page == null) {
			page = new ArrayList<UserFollowInfo>();
		}
		if (iCode == refreshType) {
			// Only a refresh clears the list; a load-more appends to the rows already shown.
			fans.clear();
			listView.stopRefresh();
			listView.setRefreshTime(TimeUtils.getCurrentTime());
		}
		fans.addAll(page);
		adapter.notifyDataSetChanged();
		// A page shorter than ten rows is taken as the last one and turns off loading more. A page
		// of exactly ten leaves it on, so one more request may come back empty.
		listView.setPullLoadEnable(page.size() >= 10);
		listView.stopLoadMore();
		emptyView.setVisibility(fans.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
