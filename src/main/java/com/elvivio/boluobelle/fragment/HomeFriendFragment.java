/*
 * Runs a two-tab screen. One tab fetches posts from the server into a two-column staggered grid,
 * and the other lazily adds a child fragment for nearby users. Selecting the first tab always
 * refetches, and so does pull-to-refresh; each accepted reply replaces the shared posts list that
 * the adapter reads. The fragment stays registered on the app EventBus from onCreate to onDestroy.
 * It moves each UnreadCountEvent onto the view's message queue before updating the message bar.
 */
package com.elvivio.boluobelle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.activity.UserFindActivity;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.FriendCircleInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.UnreadCountEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.QuanFollowModule;
import com.elvivio.boluobelle.recycle.adapter.UserVideoAdapter;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.Prefs;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 首页-朋友: the moments of the users one follows (quan/get_follow, opened through
 * UserVideoAdapter), the nearby users (UserNearFragment), a search box that opens UserFindActivity
 * with the keyword, and a bar for unread moments messages that opens QuanMessageActivity.
 */
public class HomeFriendFragment extends BaseFragment {

	private TextView circleTab;
	private TextView nearTab;
	private EditText searchInput;
	private View quanMessageLayout;
	private ImageView quanAvatarImage;
	private TextView quanMessageText;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private View nearLayout;
	/**
	 * Null until the near tab is first shown; showTab then adds it once and reuses it afterwards.
	 */
	private UserNearFragment nearFragment;
	private UserVideoAdapter adapter;
	/**
	 * The adapter is built over this same list, so it must be changed in place with clear and
	 * addAll and never reassigned, or the grid would keep showing the old list.
	 */
	private ArrayList<FriendCircleInfo> posts = new ArrayList<>();

	/**
	 * The subscription spans onCreate to onDestroy, which outlives the view. The bus holds
	 * subscribers in a static list, so without the unregister in onDestroy this fragment would
	 * stay reachable from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	/**
	 * The inflated view is cached in rootView, so coming back to this fragment reuses it.
	 * super.onCreateView runs only on that first inflation, so BaseFragment's setup there happens
	 * once per cached view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_friend, container, false);
			super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	/**
	 * Must run before initListeners and initData, which dereference every field found here.
	 */
	@Override
	protected void initViews() {
		circleTab = (TextView) findView(R.id.tv_tab_circle);
		nearTab = (TextView) findView(R.id.tv_tab_near);
		searchInput = (EditText) findView(R.id.et_search);
		quanMessageLayout = findView(R.id.ll_quan_message);
		quanAvatarImage = (ImageView) findView(R.id.iv_quan_avatar);
		quanMessageText = (TextView) findView(R.id.tv_quan_message);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
		recyclerView = (RecyclerView) findView(R.id.recycler_view);
		nearLayout = findView(R.id.fl_near);
	}

	@Override
	protected void initListeners() {
		circleTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(false);
			}
		});
		nearTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(true);
			}
		});
		// Any editor action runs this, not only the search key, and returning true consumes it.
		// The keyword is trimmed first, so input of only spaces counts as empty and shows 请输入文字
		// instead of opening UserFindActivity.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String keyword = searchInput.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					showToast("请输入文字");
				} else {
					Intent intent = new Intent(getActivity(), UserFindActivity.class);
					intent.putExtra(UserFindActivity.keyWordUser, keyword);
					startActivity(intent);
				}
				return true;
			}
		});
		// Casts the host to MainActivity, so this fragment must live inside MainActivity or the
		// tap throws ClassCastException.
		quanMessageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).openQuanMessage();
			}
		});
		// The layout already shows its spinner on a pull, so loadPosts only has to stop it.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadPosts();
			}
		});
	}

	/**
	 * Sets up the two-column vertical grid over posts and shows the bar using the unread count
	 * from CommonWordDao. It then opens the circle tab, which starts the first fetch.
	 */
	@Override
	protected void initData() {
		adapter = new UserVideoAdapter(getActivity(), posts, app);
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		recyclerView.setAdapter(adapter);
		showQuanMessage(CommonWordDao.getUnreadFriendCount());
		showTab(false);
	}

	/**
	 * near true shows the near container and hides the post list, and false does the reverse. The
	 * tab colours swap the same way: the chosen tab turns text_color_blue and the other turns
	 * text_color_grayb6.
	 */
	private void showTab(boolean near) {
		circleTab.setTextColor(getResources().getColor(near ? R.color.text_color_grayb6 : R.color.text_color_blue));
		nearTab.setTextColor(getResources().getColor(near ? R.color.text_color_blue : R.color.text_color_grayb6));
		nearLayout.setVisibility(near ? View.VISIBLE : View.GONE);
		refreshLayout.setVisibility(near ? View.GONE : View.VISIBLE);
		// The circle tab refetches on every selection. It shows the spinner first so that either
		// loadPosts callback can stop it.
		if (!near) {
			refreshLayout.setRefreshing(true);
			loadPosts();
			return;
		}
		if (nearFragment == null) {
			nearFragment = UserNearFragment.newInstance();
			// commitNowAllowingStateLoss adds the child at once, so nearFragment is attached
			// before needRefresh and refresh are called below. It also does not throw if the
			// host's state was already saved.
			getChildFragmentManager().beginTransaction().add(R.id.fl_near, nearFragment).commitNowAllowingStateLoss();
		}
		// The near list reloads only when needRefresh returns true, so switching tabs back and
		// forth need not reload it each time.
		if (nearFragment.needRefresh()) {
			nearFragment.refresh();
		}
	}

	/**
	 * The request runs on an IO thread and the reply is handled on the Android main thread, so the
	 * Subscriber may touch views directly. Lat and lng become strings by concatenation; for
	 * example, 31.2 becomes "31.2". When two calls are in flight, both write posts, and the reply
	 * that lands last wins.
	 */
	private void loadPosts() {
		RetrofitNetwork.retrofitAPI.create(API.QuanApi.class)
				.getFollow("" + app.mLat, "" + app.mLng, app.mCity, app.mProvince, 1, null)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						// The spinner stops on every reply. When checkResponse rejects the reply,
						// the old posts stay on screen.
						refreshLayout.setRefreshing(false);
						QuanFollowModule module = (QuanFollowModule) o;
						if (checkResponse(module)) {
							// A null list in an accepted reply empties the grid rather than
							// keeping the old posts.
							posts.clear();
							if (module.getList() != null) {
								posts.addAll(module.getList());
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onCompleted() {
					}

					// On failure the posts stay as they were and the toast 请连接网络 shows.
					@Override
					public void onError(Throwable e) {
						refreshLayout.setRefreshing(false);
						showToast("请连接网络");
					}
				});
	}

	/**
	 * The bar shows while moments messages are unread, or while the avatar of the last moments
	 * notice is kept (MessageManager stores it in "quan_avatar").
	 */
	private void showQuanMessage(int unread) {
		// For example, unread 3 gives the text 3条新消息. Unread 0 with a stored avatar shows the bar
		// with home_friend_quan_message, and unread 0 with no avatar hides it.
		String avatar = Prefs.getString("quan_avatar", "");
		quanMessageLayout.setVisibility(unread > 0 || !TextUtils.isEmpty(avatar) ? View.VISIBLE : View.GONE);
		if (unread > 0) {
			quanMessageText.setText(unread + "条新消息");
		} else {
			quanMessageText.setText(R.string.home_friend_quan_message);
		}
		// With no stored avatar the image is left as it was, not reset to pic_user_default.
		if (!TextUtils.isEmpty(avatar)) {
			ImageLoader.display(quanAvatarImage, avatar, true, R.drawable.pic_user_default);
		}
	}

	/**
	 * EventBus calls this on the posting thread, which need not be the main thread, so the update
	 * is queued with rootView.post. If the view was never created the count is dropped, and
	 * initData reads a fresh count from CommonWordDao later.
	 */
	@Subscribe
	public void onUnreadCount(final UnreadCountEvent e) {
		if (rootView != null) {
			rootView.post(new Runnable() {
				@Override
				public void run() {
					showQuanMessage(e.getCount());
				}
			});
		}
	}
}
