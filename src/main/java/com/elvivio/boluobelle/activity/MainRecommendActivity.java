/*
 * Lists recommended hosts in groups and follows the ticked ones in one call. init binds the
 * adapter to the groups list first and then asks for the tags. The reply ticks every shown host
 * before the groups are added, so the adapter's first draw already shows them all ticked. The
 * adapter shares the same LiveInfo objects, so unticking a row changes the check flag that
 * followChecked later reads. shown is the single rule for which hosts count, used both when
 * ticking and when collecting uids.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.MainRecommendInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.RecommendTagModule;
import com.elvivio.boluobelle.recycle.adapter.MainRecommendAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 推荐主播: shown after check_login when the judge asks for it (a user who follows nobody). The
 * groups of live/get_recommend_tag each show three hosts, all ticked; "follow all" follows the
 * ticked ones in one request (live/add_follow) and closes the screen.
 */
public class MainRecommendActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private Button followButton;
	/**
	 * Shared with MainRecommendAdapter, which is notified after each change.
	 */
	private ArrayList<MainRecommendInfo> groups = new ArrayList<>();
	private MainRecommendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_recommend);
		initTitle(getString(R.string.main_recommend_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		followButton = (Button) findViewById(R.id.btn_follow);
	}

	@Override
	protected void initEvents() {
		followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				followChecked();
			}
		});
	}

	@Override
	protected void init() {
		adapter = new MainRecommendAdapter(this, groups, mApplication);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		// The untyped Subscriber needs the cast below. A failed request leaves the list empty, and
		// the button then just closes the screen.
		RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).liveGetRecommendTag()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						RecommendTagModule module = (RecommendTagModule) o;
						if (isCorrectRet(module) && module.getList() != null) {
							for (MainRecommendInfo group : module.getList()) {
								// Only the hosts returned by shown are ticked, matching what
								// followChecked reads. Hosts past the third stay unticked and are
								// never followed.
								for (LiveInfo live : shown(group)) {
									live.setCheck(true);
								}
							}
							groups.addAll(module.getList());
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}
				});
	}

	/**
	 * The hosts a group shows: its first three, and none when it has fewer (MainRecommendAdapter
	 * then shows only the title).
	 */
	private ArrayList<LiveInfo> shown(MainRecommendInfo group) {
		ArrayList<LiveInfo> lives = new ArrayList<>();
		// A group of two hosts yields an empty list, so none of its hosts are ticked or followed.
		// A group of five yields hosts 0 to 2.
		if (group.getList() != null && group.getList().size() >= 3) {
			for (int index = 0; index < 3; index++) {
				lives.add((LiveInfo) group.getList().get(index));
			}
		}
		return lives;
	}

	private void followChecked() {
		StringBuilder uids = new StringBuilder();
		for (MainRecommendInfo group : groups) {
			for (LiveInfo live : shown(group)) {
				if (live.isCheck()) {
					// Comma-joined with no leading comma, so ticked uids 7, 9 and 12 give
					// "7,9,12".
					uids.append(uids.length() > 0 ? "," : "").append(live.getUid());
				}
			}
		}
		// With nothing ticked no request is sent and the screen simply closes.
		if (TextUtils.isEmpty(uids)) {
			finish();
			return;
		}
		RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).liveAddFollow(uids.toString())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						// A reply that is not correct keeps the screen open with no success toast,
						// so the user can press again.
						if (isCorrectRet((BaseModule) o)) {
							showCustomToast("关注成功");
							finish();
						}
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// The screen stays open after a failure, so the follow can be retried.
						showCustomToast("关注失败");
					}
				});
	}

	@Override
	protected void onDataRecv(JSONObject obj, int iCode) {
	}
}
