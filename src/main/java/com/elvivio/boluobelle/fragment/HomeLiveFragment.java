/*
 * Builds the live home page: it fetches the tag list, turns each tag into a tab (plus a trailing
 * video tab when allowed), and loads the rooms of the selected tab into one shared RecyclerView.
 * Control runs loadData, then showTags, selectTab and loadLives, and a swipe refresh or a TagEvent
 * re-enters at loadLives or selectTab. The fields current, tags and lives are the shared state:
 * current indexes tags, with tags.size() standing for the video tab, and lives is the list the
 * present adapter shows. Each tab switch replaces lives with a new list, so a late answer for an
 * earlier tab can be recognised and dropped.
 */
package com.elvivio.boluobelle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LiveVideoRecordActivity;
import com.elvivio.boluobelle.activity.RankActivity;
import com.elvivio.boluobelle.common.SchemeHandler;
import com.elvivio.boluobelle.entity.BannarPagerViewEntity;
import com.elvivio.boluobelle.entity.Home2TagInfo;
import com.elvivio.boluobelle.entity.ItemEntity;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.TagEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.LiveListModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveTagModule;
import com.elvivio.boluobelle.recycle.adapter.live2.LiveBaseAdapter;
import com.elvivio.boluobelle.recycle.adapter.live2.LiveGridAdapter;
import com.elvivio.boluobelle.recycle.adapter.live2.LiveSingleAdapter;
import com.elvivio.boluobelle.widget.BannarPagerViewLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 首页-直播: the tags of home/get_tag as tabs, each listing live rooms (type 1 hot, 2 new in a
 * grid, 3 followed, 4 nearby in a grid with distances), the banners of the list on top, and a
 * video tab (HomeLiveVideoFragment) when the user's judge allows it. A TagEvent (a banner's
 * "tag|name") opens the tab of that name. The bar's ranks entry opens RankActivity; on the video
 * tab its record entry opens LiveVideoRecordActivity.
 */
public class HomeLiveFragment extends BaseFragment {

	/**
	 * Holds one TextView per tab in tag order, so a child's index equals the position selectTab
	 * takes.
	 */
	private LinearLayout tagLayout;
	private View liveLayout;
	private View videoLayout;
	private BannarPagerViewLayout bannerView;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private TextView emptyText;
	private HomeLiveVideoFragment videoFragment;

	private ArrayList<Home2TagInfo> tags = new ArrayList<>();
	/**
	 * The list the current adapter was built on; selectTab replaces it rather than clearing it,
	 * and loadLives compares references to tell whether an answer still belongs to the shown tab.
	 */
	private ArrayList<LiveInfo> lives = new ArrayList<>();
	/** Index of the tab shown; tags.size() is the video tab. */
	private int current = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole fragment lifetime so onTagEvent can switch tabs; the matching
		// unregister is in onDestroy, and without it the bus would keep holding this fragment.
		EventBus.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and kept in rootView, so returning to this fragment reuses the
		// existing tabs and list instead of rebuilding them.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_live, container, false);
			super.onCreateView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	@Override
	protected void initViews() {
		tagLayout = (LinearLayout) findView(R.id.ll_tags);
		liveLayout = findView(R.id.ll_live);
		videoLayout = findView(R.id.fl_video);
		bannerView = (BannarPagerViewLayout) findView(R.id.bpv_bannar);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
		recyclerView = (RecyclerView) findView(R.id.recycler_view);
		emptyText = (TextView) findView(R.id.tv_empty);
	}

	@Override
	protected void initListeners() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling down reloads only the tab now selected; on the video tab loadLives just
				// stops the spinner.
				loadLives();
			}
		});
		findView(R.id.tv_rank).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), RankActivity.class));
			}
		});
		findView(R.id.tv_record_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LiveVideoRecordActivity.class));
			}
		});
		bannerView.setOnClickListener(new BannarPagerViewLayout.OnBannarClickListener() {
			@Override
			public void onBannarClick(BannarPagerViewEntity bannarPagerViewEntity) {
				// The click can arrive after the fragment is detached, when there is no activity
				// to dispatch from.
				if (getActivity() != null) {
					SchemeHandler.dispatch(getActivity(), bannarPagerViewEntity.getName(), app);
				}
			}
		});
	}

	@Override
	protected void loadData() {
		RetrofitNetwork.retrofitAPI.create(API.HomeApi.class).getTag()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						LiveTagModule module = (LiveTagModule) o;
						// A failed check or a missing list leaves the tab bar as it was.
						if (checkResponse(module) && module.getList() != null) {
							showTags(module.getList());
						}
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showToast("请连接网络");
					}
				});
	}

	private void showTags(ArrayList<Home2TagInfo> list) {
		// Replacing the list and removing the old views keeps tab indexes and tags in step when
		// the tags are loaded again.
		tags = list;
		tagLayout.removeAllViews();
		// Before check_login answers there is no judge yet; the video tab is then shown, its default.
		boolean video = app.mUserInfo.getJudge() == null || app.mUserInfo.getJudge().is_show_short_video_home_tag();
		// For example 3 tags with video allowed give 4 tabs, indexes 0 to 2 for tags and 3 for
		// video; without video there are only 3.
		int count = tags.size() + (video ? 1 : 0);
		for (int index = 0; index < count; index++) {
			TextView tab = new TextView(getActivity());
			tab.setGravity(Gravity.CENTER);
			// 12 dp turned into pixels, e.g. 24 px at density 2.0.
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(padding, 0, padding, 0);
			tab.setText(index < tags.size() ? tags.get(index).getName() : getString(R.string.home_tab_video));
			// The loop index is copied into a final local so each listener keeps its own position.
			final int position = index;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(position);
				}
			});
			tagLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Reset so selectTab(0) is not ignored by its same-position guard when tags reload while
		// tab 0 is already current.
		current = -1;
		selectTab(0);
	}

	private void selectTab(int position) {
		// Ignores a repeat tap on the current tab and any position without a tab, such as the
		// video index when the video tab was not added.
		if (position == current || position >= tagLayout.getChildCount()) {
			return;
		}
		current = position;
		// The record entry is shown only while the video tab is selected.
		findView(R.id.tv_record_video).setVisibility(position == tags.size() ? View.VISIBLE : View.GONE);
		for (int index = 0; index < tagLayout.getChildCount(); index++) {
			((TextView) tagLayout.getChildAt(index)).setTextColor(getResources().getColor(
					index == position ? R.color.text_color_blue : R.color.text_color_grayb6));
		}
		if (position == tags.size()) {
			liveLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.VISIBLE);
			// The video fragment is created and added once, then kept; commitNow attaches it at
			// once, so isDataEmpty and autoRefresh below act on an added fragment.
			if (videoFragment == null) {
				videoFragment = HomeLiveVideoFragment.newInstance();
				getChildFragmentManager().beginTransaction().add(R.id.fl_video, videoFragment).commitNowAllowingStateLoss();
			}
			// Switching back to video refreshes only when it has nothing to show yet.
			if (videoFragment.isDataEmpty()) {
				videoFragment.autoRefresh();
			}
			return;
		}
		videoLayout.setVisibility(View.GONE);
		liveLayout.setVisibility(View.VISIBLE);
		// A fresh list per tab switch, handed to the new adapter; this makes any answer still
		// pending for the previous tab stale.
		lives = new ArrayList<>();
		LiveBaseAdapter adapter;
		int type = tags.get(position).getType();
		// New (2) and nearby (4) rooms use a two-column grid; all other types use a single column.
		if (type == 2 || type == 4) {
			adapter = new LiveGridAdapter(getActivity(), lives, app);
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		} else {
			adapter = new LiveSingleAdapter(getActivity(), lives, app);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		}
		// Nearby rooms show the distance, every other type the viewer count.
		adapter.setValueType(type == 4 ? "DISTANCE" : "USERS");
		recyclerView.setAdapter(adapter);
		// The spinner is turned on by hand because setRefreshing does not fire onRefresh;
		// loadLives turns it off again.
		refreshLayout.setRefreshing(true);
		loadLives();
	}

	private void loadLives() {
		// There is nothing to load on the video tab or before any tab is chosen; the spinner is
		// stopped so a pull there does not spin forever.
		if (current < 0 || current >= tags.size()) {
			refreshLayout.setRefreshing(false);
			return;
		}
		// Captures the list this request is for, to be compared with lives when the answer comes.
		final ArrayList<LiveInfo> shown = lives;
		API.LiveApi api = RetrofitNetwork.retrofitAPI.create(API.LiveApi.class);
		Observable<LiveListModule> request;
		// Type 1 (hot) and any unknown type fall through to getList.
		switch (tags.get(current).getType()) {
			case 2:
				request = api.getNew(null, 1);
				break;
			case 3:
				request = api.getFollow(null, 1);
				break;
			case 4:
				request = api.getNearby(null, 1);
				break;
			default:
				request = api.getList(null, 1);
				break;
		}
		request.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						// Stopped before the stale check so the spinner ends even when the answer
						// is dropped.
						refreshLayout.setRefreshing(false);
						LiveListModule module = (LiveListModule) o;
						// An answer for a tab left meanwhile has no list to fill any more.
						if (shown != lives || !checkResponse(module)) {
							return;
						}
						// Cleared and refilled in place because the adapter holds this same list
						// object; a null list from the server shows as empty.
						lives.clear();
						if (module.getList() != null) {
							lives.addAll(module.getList());
						}
						recyclerView.getAdapter().notifyDataSetChanged();
						emptyText.setVisibility(lives.isEmpty() ? View.VISIBLE : View.GONE);
						// Banners come from the list answer of whichever tab first loads with a
						// non-empty bar.
						showBanners(module.getBar());
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						refreshLayout.setRefreshing(false);
						showToast("请连接网络");
					}
				});
	}

	/**
	 * The banner is filled once, from the first list that brings banners; the entity's name
	 * carries the banner's parameters for SchemeHandler.
	 */
	private void showBanners(ArrayList<ItemEntity> bar) {
		// Once set, later answers and other tabs never replace the banners.
		if (bannerView.isBannarSet() || bar == null || bar.isEmpty()) {
			return;
		}
		List<BannarPagerViewEntity> banners = new ArrayList<>();
		for (ItemEntity item : bar) {
			BannarPagerViewEntity banner = new BannarPagerViewEntity();
			banner.setImage(item.getImage());
			banner.setName(item.getParameters());
			banners.add(banner);
		}
		bannerView.setBannarList(banners);
		bannerView.setDotEnable(true);
		bannerView.setVisibility(View.VISIBLE);
	}

	@Subscribe
	public void onTagEvent(TagEvent e) {
		for (int index = 0; index < tags.size(); index++) {
			// Matches names exactly and takes the first tag with that name; an unknown name
			// changes nothing, and the video tab cannot be reached this way.
			if (tags.get(index).getName().equals(e.getTag())) {
				selectTab(index);
				return;
			}
		}
	}
}
