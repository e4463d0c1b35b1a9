/*
 * Shows a two-column staggered grid of videos, fetched page by page from the video list API, with
 * an optional banner header and a fading back-to-top button. A swipe refresh or autoRefresh calls
 * loadData with the refresh code, which resets to page 1 and clears the list. The recycler's
 * loading listener calls loadData with the load-more code, which asks for the next page. Each
 * valid response goes through bindData, which builds the banner once and appends items to
 * videoList, a list the adapter shares. The scroll listener shows or hides the to-top button based
 * on how far down the first visible item is.
 */
package com.elvivio.boluobelle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XHeadLoadRecyclerView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.SchemeHandler;
import com.elvivio.boluobelle.entity.BannarPagerViewEntity;
import com.elvivio.boluobelle.entity.HomeMenuInfo;
import com.elvivio.boluobelle.entity.ItemEntity;
import com.elvivio.boluobelle.entity.VideoInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.VideoListModule;
import com.elvivio.boluobelle.recycle.adapter.live.LiveWaterfallAdapter;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.widget.BannarPagerViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * <p>首页-视频区逻辑处理<p/>
 */

public class HomeLiveVideoFragment extends BaseFragment {
    private XHeadLoadRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;

    private GridView followGrid;
    private LinearLayout swipeLayout;
    private View swipeLineView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView toTopButton;
    private ArrayList<HomeMenuInfo> menuInfos;
    private long lastRefreshTime;

    /**
     * Request codes passed to loadData and captured by its subscriber, so each response can tell
     * whether it should replace the list or extend it.
     */
    private final int refreshCode = 0x3E9;
    private final int loadMoreCode = 0x3EA;
    /**
     * Current page number: set to 1 on refresh, raised before each load-more request and lowered
     * again if that request fails.
     */
    private int page;
    private String cursor;

    private View bannerHeaderView;
    private BannarPagerViewLayout bannerView;

    private int itemSpacing;
    private int displayWidth = 0;
    private boolean bannerAdded = false;
    /**
     * The same list object is handed to the adapter, so bindData only has to change it and call
     * notifyDataSetChanged.
     */
    private List<VideoInfo> videoList =new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreations, so the layout is inflated, and the
        // base onCreateView called, only the first time.
        if(rootView == null){
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_live_video_item,container,false);
            super.onCreateView(inflater,container,savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void initViews() {
        recyclerView = (XHeadLoadRecyclerView) findView(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        swipeLayout = (LinearLayout) findView(R.id.linear_swipe);
        swipeLineView = findView(R.id.view_swipe_line);
        followGrid = (GridView) findView(R.id.gv_follow);
        toTopButton =(ImageView) findView(R.id.iv_to_top);
    }

    @Override
    protected void initListeners() {
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.b(0);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(refreshCode);
            }
        });

        recyclerView.setLoadingListener(new XHeadLoadRecyclerView.a_2() {
            @Override
            public void a() {
                loadData(loadMoreCode);
            }
        });

        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Starts at 0, so with any layout manager other than a staggered grid the button
                // is always treated as near the top.
                int position1 =0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if(layoutManager instanceof StaggeredGridLayoutManager){
                    StaggeredGridLayoutManager heightManager =(StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] positions =  new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    // Takes the smallest first-visible position across spans and halves it to get
                    // a rough row index for the two-column grid; for example first visible
                    // positions {10, 11} give 10, then row 5, which shows the button, while {8, 9}
                    // give row 4, which hides it.
                    position1 =minValue(heightManager.findFirstVisibleItemPositions(positions));
                    position1 =position1/2;
                }
                // Fade the back-to-top button in from the fifth row on, and out above it
                if(position1>=5){
                    // Acts only while the button is GONE, so scroll events that arrive while it is
                    // already visible do not restart the fade-in.
                    if(toTopButton.getVisibility()==View.GONE){
                        if(showAnimator!=null){
                            // Visibility is set before the alpha fade starts, because an animation
                            // on a GONE view would not be seen.
                            toTopButton.setVisibility(View.VISIBLE);
                            if(!showAnimator.isStarted()){
                                showAnimator.start();
                            }
                        }else{
                            toTopButton.setVisibility(View.VISIBLE);
                            // The animator is created on first use and kept in a field, so later
                            // scrolls reuse it.
                            showAnimator = ObjectAnimator.ofFloat(toTopButton, "alpha", new float[]{0.0F, 1.0F});
                            showAnimator.setDuration(500);
                            showAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            showAnimator.start();
                        }

                    }

                }else if(position1<5){
                    // The button stays VISIBLE for the whole fade-out, so the isStarted check
                    // below is what stops repeated scroll events from restarting the animation.
                    if(toTopButton.getVisibility()==View.VISIBLE){
                        if(hideAnimator!=null){
                            if(!hideAnimator.isStarted()){
                                hideAnimator.start();
                            }
                        }else {
                            hideAnimator = ObjectAnimator.ofFloat(toTopButton, "alpha", new float[]{1.0F, 0.0F});
                            hideAnimator.setDuration(500);
                            hideAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // The view is hidden only after the fade to zero alpha ends,
                                    // which lets the show branch run again once the list is
                                    // scrolled back down.
                                    toTopButton.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            hideAnimator.start();
                        }

                    }

                }

            }
        });

    }
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * Returns Integer.MAX_VALUE for an empty array; here the array length is the span count, which
     * is 2.
     */
    private int minValue(int[] s) {
        int min = Integer.MAX_VALUE;
        for (int i : s) {
            min = Math.min(min, i);
        }

        return min;
    }
    public static HomeLiveVideoFragment newInstance(){
        HomeLiveVideoFragment homeLiveVideoFragment= new HomeLiveVideoFragment();
        Bundle bundle = new Bundle();
        homeLiveVideoFragment.setArguments(bundle);
        return homeLiveVideoFragment;
    }

    @Override
    protected void initRecyclerView() {

        // The adapter is bound to videoList itself rather than a copy.
        adapter = new LiveWaterfallAdapter(getContext(), videoList,app);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The list's own pull-to-refresh is turned off; refreshing is started from the
        // SwipeRefreshLayout listener and from autoRefresh.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLaodingMoreProgressStyle(7);

        displayWidth = Prefs.getInt("display_width", 0);
        itemSpacing= DensityUtils.dpToPx(getContext(),2);

        // The banner header is inflated without a parent and is added to the list only later, once
        // bindData receives banner items.
        bannerHeaderView = LayoutInflater.from(getContext())
                .inflate(R.layout.recycler_adapter_newcome_live_list_banner, null);
        bannerView =  (BannarPagerViewLayout) bannerHeaderView.findViewById(R.id.bpv_bannar);

    }


    @Override
    protected void handleJson(JSONObject json, int requestCode) {

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(getContext());
    }

    private void loadData(final int what) {
        // This local cursor shadows the field of the same name and holds lastRefreshTime as a
        // string; before any successful refresh that value is "0".
        String cursor = lastRefreshTime + "";
        // A refresh asks for page 1 with a null cursor, while a load-more keeps the cursor from
        // the last successful refresh and moves to the next page.
        if (what == refreshCode) {
            page = 1;
            cursor = null;
        }

        if (what == loadMoreCode) {
            page = page + 1;
        }

        RetrofitNetwork.retrofitAPI
                .create(API.VideoApi.class)
                .getList(page,cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoListModule>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the page increment made before a failed load-more, so the next
                        // attempt asks for the same page again.
                        if (what == loadMoreCode) {
                            page = page - 1;
                        }
                        recyclerView.y();
                    }

                    @Override
                    public void onNext(VideoListModule videoListModule) {
                        handleModule(videoListModule);
                    }

                    public void handleModule(VideoListModule videoListModule){
                        // An invalid module leaves the list, page and lastRefreshTime unchanged.
                        if(isValidModule((BaseModule) videoListModule)){
                            // A refresh clears the old items and records its time; later load-more
                            // calls send that time as their cursor.
                            if(what==refreshCode){
                                videoList.clear();
                                recyclerView.setReset();
                                lastRefreshTime = System.currentTimeMillis();
                            }
                            bindData(videoListModule);
                        }
                    }
        });


    }

    private void bindData(VideoListModule module) {
        // The banner is built only when the response has banner items and bannerView reports none
        // set yet, so later pages do not rebuild it.
        if(module.getBar()!=null&&!module.getBar().isEmpty()) {
            if (!bannerView.isBannarSet()) {
                ArrayList<ItemEntity> bannarEntities = module.getBar();
                if(bannarEntities!=null&&bannarEntities.size()>0){
                    List<BannarPagerViewEntity> bannarPagerViewEntities=new ArrayList<>();
                    for (ItemEntity itemEntity :bannarEntities) {
                        BannarPagerViewEntity pagerViewEntity=new BannarPagerViewEntity();

                        pagerViewEntity.setImage(itemEntity.getImage());
                        // The item's parameters go into the banner entity's name field, which the
                        // click handler passes to SchemeHandler.dispatch.
                        pagerViewEntity.setName(itemEntity.getParameters());
                        bannarPagerViewEntities.add(pagerViewEntity);
                    }
                    bannerView.setBannarList(bannarPagerViewEntities);
                    bannerView.setDotEnable(true);
                    bannerView.setOnClickListener(new BannarPagerViewLayout.OnBannarClickListener() {
                        @Override
                        public void onBannarClick(BannarPagerViewEntity bannarPagerViewEntity) {
                            // Checks the context first, because a click can arrive after the
                            // fragment has lost its host.
                            if (getContext()!=null) {
                                SchemeHandler.dispatch(getContext(),
                                        bannarPagerViewEntity.getName(), app);
                            }
                        }
                    });
                    // The flag keeps the header view from being added to the list more than once.
                    if(!bannerAdded){
                        bannerAdded=true;
                        recyclerView.l(bannerHeaderView);
                    }

                }

            }

        }
        // New items are appended after the existing ones; on a refresh the list was already
        // cleared in handleModule.
        for (VideoInfo videoInfo:module.getList()) {
            videoList.add(videoInfo);
        }
        adapter.notifyDataSetChanged();
        recyclerView.y();
    }


    @Override
    public boolean isDataEmpty() {
        return videoList.isEmpty();
    }

    @Override
    public void autoRefresh() {
        // The layout is null until initViews has run, so an early call does nothing.
        if(refreshLayout!=null){
            // Posted to the refresh layout so the spinner and request start on a later turn of the
            // main thread instead of inside the caller.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadData(refreshCode);
                }
            });
        }


    }
}
