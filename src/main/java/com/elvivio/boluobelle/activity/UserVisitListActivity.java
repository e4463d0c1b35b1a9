/*
 * Shows a paged list of visit entries in a RecyclerView, loaded from the user API with the current
 * uid and the app's stored latitude and longitude. A swipe on the refresh layout reloads page 1
 * and replaces the list, while the recycler's loading listener asks for the next page and appends
 * to it. loadData keeps the page counter in the shared field page, and showVisits edits visitList
 * in place before notifying the adapter that was built over it. initViews must run before
 * initEvents and init, because both use the views it looks up.
 */
package com.elvivio.boluobelle.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XLoadRecyclerView;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserVisitInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserVisitModule;
import com.elvivio.boluobelle.recycle.adapter.UserVisitAdapter;
import com.elvivio.boluobelle.widget.material.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * description : 用户访问列表界面
 * <p/>
 */
public class UserVisitListActivity extends BaseActivity{
    /**
     * Does nothing here, because this screen's results arrive through the Rx subscriber set up in
     * loadData.
     */
    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }
    private XLoadRecyclerView recyclerView;
    private UserVisitAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Mode flags passed to loadData: REFRESH_MODE resets to page 1 and clears the list, and
     * LOAD_MORE_MODE advances the page and appends.
     */
    private final int REFRESH_MODE=0x01;
    private final int LOAD_MORE_MODE=0x02;
    /**
     * Handed to the adapter in init; showVisits clears or appends to this same list, then calls
     * notifyDataSetChanged.
     */
    private ArrayList<UserVisitInfo> visitList = new ArrayList<>();
    /**
     * Number of the page last requested. A failed load-more rolls it back, so a retry asks for the
     * same page: at page 3, a load-more moves it to 4, and an error puts it back to 3.
     */
    private int page=1;
    private int pageSize=24;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_visit);
        initTitle(getResources().getStringArray(R.array.user_visit_activity_title));
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        recyclerView = (XLoadRecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
    }

    @Override
    protected void initEvents() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(REFRESH_MODE);
            }
        });
        recyclerView.setLoadingListener(new XLoadRecyclerView.a_2() {
            @Override
            public void a() {
                loadData(LOAD_MORE_MODE);
            }
        });
    }

    @Override
    protected void init() {
        layoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager.VERTICAL, so items stack top to bottom.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        // Only the SwipeRefreshLayout listener set in initEvents starts a refresh, so the
        // recycler's own pull-to-refresh is turned off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLaodingMoreProgressStyle(7);
        // With spacing 3, a view where parent.getChildPosition(view) % 3 == 1 (for example 1, 4 or 7) gets 3 on
        // its left and right. Every view gets 3 at the bottom.
        recyclerView.a(new SpaceItemDecoration(3));
        //添加适配器
        adapter = new UserVisitAdapter(this, visitList, mApplication);
        recyclerView.setAdapter(adapter);
        // First load when the screen opens, in refresh mode, so page starts at 1.
        loadData(REFRESH_MODE);
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //每3个中的第2个左右都留出间隔
            if(parent.getChildPosition(view) % 3==1) {

                outRect.left = spacing;
                outRect.right = spacing;
            }else{
                outRect.left = 0;
                outRect.right = 0;
            }
            outRect.bottom = spacing;

            // Top spacing goes only where parent.getChildLayoutPosition(view) is 0, so gaps between rows are not
            // doubled.
            if(parent.getChildLayoutPosition(view) == 0) {
                outRect.top = spacing;
            } else {
                outRect.top = 0;
            }

        }
    }

    /**
     * Sets page from the mode, then requests that page. The response is handed to showVisits with
     * the same mode, so the list is replaced or appended to.
     */
    private void loadData(final int mode) {
        switch (mode){
            case REFRESH_MODE:page=1;break;
            case LOAD_MORE_MODE:page=page+1;break;
        }
        // The request runs on the io scheduler and its callbacks run on the main thread.
        // doOnUnsubscribe stops the refresh spinner in refresh mode; it also fires after
        // onCompleted or onError, because the subscriber is unsubscribed after a terminal event.
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).
                getVisit(page, self.getUid() + "",
                        mApplication.mLat + "", mApplication.mLng + "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                if (mode==REFRESH_MODE){
                    refreshLayout.setRefreshing(false);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only load-more undoes its page increment; a failed refresh leaves page
                        // at 1.
                        if (mode==LOAD_MORE_MODE){
                            page=page-1;
                            recyclerView.y();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleVisits((UserVisitModule)o);
                    }

                    public void handleVisits(UserVisitModule module){
                        // Only responses that isCorrectRet accepts reach showVisits; otherwise the
                        // list is left as it was.
                        if (UserVisitListActivity.this.isCorrectRet(module)){
                            showVisits(module,mode);
                        }
                    }
                });
    }

    /**
     * In refresh mode the list is cleared and the recycler reset before appending. For example, a
     * refresh returning 24 items leaves 24 entries, and a following load-more returning 10 brings
     * the total to 34.
     */
    private void showVisits(UserVisitModule module,int mode) {
        ArrayList<UserVisitInfo> list=module.getList();
        if (mode==REFRESH_MODE){
            visitList.clear();
            recyclerView.setReset();
        }
        for (UserVisitInfo info:list){
            visitList.add(info);
        }
        recyclerView.y();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
    }
}
