/*
 * Collapsible panel that shows a vertical list of recommended live streams under a clickable top
 * bar. Tapping the bar toggles the body, the arrow and the bar style. Each expand, each
 * swipe-to-refresh and each five-minute timer tick calls getLiveRecommend, which fetches on an IO
 * thread and refills the list the adapter reads. After each request the refresh area is resized to
 * the item count, or swapped for an empty-state tip. The timer starts in the constructor and runs
 * until cancelTimer, and showOncePerDay gives a timed auto-expand at most once per day.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.LiveRecommendModule;
import com.elvivio.boluobelle.recycle.adapter.LiveRecommendAdapter;
import com.elvivio.boluobelle.utils.DensityUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LiveRecommendLayout extends LinearLayout{
    /**
     * Handed by reference to the adapter in initRecycler, so it is only changed in place (clear
     * and addAll) and the adapter is notified afterwards.
     */
    private ArrayList<LiveInfo> liveList = new ArrayList<LiveInfo>();
    private Context context;
    private RecyclerView recyclerView;
    private LiveRecommendAdapter adapter;
    private LinearLayout topBar;
    private ImageView arrowView;
    private FrameLayout bodyView;
    private TextView emptyTipView;
    private SwipeRefreshLayout refreshLayout;
    private Subscription timerSubscription;

    public LiveRecommendLayout(Context context){
        this(context, null);
    }

    public LiveRecommendLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come first, and bindViews must run before bindListeners and initRecycler,
     * since both dereference the view fields it fills.
     */
    public LiveRecommendLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_live_recommend, this);
        this.context = context;
        bindViews();
        bindListeners();
        initRecycler();
    }

    public void bindViews(){
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        emptyTipView = (TextView)findViewById(R.id.tv_empty_tip);
        topBar = (LinearLayout) findViewById(R.id.linear_top);
        bodyView = (FrameLayout)findViewById(R.id.frame_body);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
    }

    /**
     * The cast resolves to LinearLayout.LayoutParams, so the top bar must sit inside a
     * LinearLayout in the inflated layout. Expanded gives a 136 by 25 dp bar with an up arrow;
     * collapsed gives a 100 by 20 dp bar with a down arrow.
     */
    public void setRecommendState(boolean isExpand){
        if(isExpand){
            arrowView.setBackgroundResource(R.drawable.ic_live_recommend_arrow_up);
            topBar.setBackgroundResource(R.drawable.shape_drawable_live_recommend_top_bg);
            LayoutParams layoutParams = (LayoutParams) topBar.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(context, 136);
            layoutParams.height = DensityUtils.dpToPx(context,25);
            topBar.setLayoutParams(layoutParams);
        }else {
            arrowView.setBackgroundResource(R.drawable.ic_live_recommend_arrow_down);
            topBar.setBackgroundResource(R.drawable.shape_drawable_live_recommend_top_shrink_bg);
            LayoutParams layoutParams = (LayoutParams) topBar.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(context, 100);
            layoutParams.height = DensityUtils.dpToPx(context,20);
            topBar.setLayoutParams(layoutParams);
        }
    }

    public void bindListeners(){
        topBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE marks the collapsed state. Only expanding triggers a fetch; collapsing just
                // hides the body.
                if(bodyView.getVisibility() == View.GONE){
                    bodyView.setVisibility(VISIBLE);
                    setRecommendState(true);
                    getLiveRecommend();
                }else {
                    bodyView.setVisibility(GONE);
                    setRecommendState(false);
                }
            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLiveRecommend();
            }
        });
    }

    /**
     * Every call issues a new request and nothing deduplicates them, so a timer tick during a
     * pull-to-refresh produces two requests that each rewrite the list.
     */
    public void getLiveRecommend(){
        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).getRecommendLive().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                        // With no items the list area is hidden and the empty tip shown, which
                        // also happens when a request ends before any data was ever loaded.
                        if(liveList.size() == 0){
                            refreshLayout.setVisibility(GONE);
                            emptyTipView.setVisibility(VISIBLE);
                        }else {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
                            // Up to three items: height fits the items, otherwise fill the body
                            if(liveList.size() <= 3){
                                // Each row takes 132 dp and 4 dp is taken off the total, e.g. 2
                                // items give 264 - 4 = 260 dp, with each part converted to pixels
                                // separately. The cast requires the refresh layout's parent to be
                                // a FrameLayout.
                                layoutParams.height = DensityUtils.dpToPx(context, 132) * liveList.size() - DensityUtils.dpToPx(context, 4);
                            }else {
                                // LayoutParams here is LinearLayout's, but MATCH_PARENT has the
                                // same value in every ViewGroup.LayoutParams subclass.
                                layoutParams.height = LayoutParams.MATCH_PARENT;
                            }
                            refreshLayout.setLayoutParams(layoutParams);
                            refreshLayout.setVisibility(VISIBLE);
                            emptyTipView.setVisibility(GONE);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Responses are cast without a check, so the API call must emit
                        // LiveRecommendModule objects.
                        handleModule((LiveRecommendModule)o);
                    }

                    public void handleModule(LiveRecommendModule module) {
                        // Requires the view's context to be a BaseActivity. A response rejected by
                        // isCorrectRet leaves the current list untouched.
                        if(!((BaseActivity)context).isCorrectRet(module) ){
                            return;
                        }
                        // A null list keeps the previous items, while a non-null empty list clears
                        // them, which then leads to the empty tip.
                        if (module.getList() != null) {
                            liveList.clear();
                            liveList.addAll(module.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void initRecycler(){
        adapter = new LiveRecommendAdapter(context,liveList,(BaseApplication) context.getApplicationContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The first tick comes only after a full five-minute period, not at once. The subscription
        // is kept so cancelTimer can stop the repeating fetch; until then the observer keeps
        // firing and holding a reference to this view.
        timerSubscription = Observable.interval(5,TimeUnit.MINUTES).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                onTimerTick((Long)o);
            }
            public void onTimerTick(Long num){
                getLiveRecommend();
            }
        });
    }

    // Expands the list at most once every 24 hours and collapses it again after 3 seconds
    public void showOncePerDay(){
        // When nothing has been stored yet the default is 0, so pastTime is the whole current time
        // and the panel shows. The timestamp is saved before expanding, so another call within
        // 86400000 ms only applies the collapsed bar style.
        long lastTime = System.currentTimeMillis();
        long pastTime = lastTime - Prefs.getLong("live_recommend_show_limit", (long)0);
        if(pastTime >= 86400000){
            Prefs.putLong("live_recommend_show_limit", lastTime);
            setRecommendState(true);
            getLiveRecommend();
            bodyView.setVisibility(VISIBLE);
            // The collapse is posted without regard to user actions, so it hides the body 3000 ms
            // later even if the user toggled it in between.
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bodyView.setVisibility(GONE);
                    setRecommendState(false);
                }
            },3000);

        }else {
            setRecommendState(false);
        }
    }

    /**
     * Unsubscribing stops the interval, and clearing the field makes a second call do nothing.
     * Nothing else in this class stops the timer.
     */
    public void cancelTimer(){
        if(timerSubscription != null && !timerSubscription.isUnsubscribed()){
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

}
