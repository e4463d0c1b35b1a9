/*
 * Shows a paged list of UserRichInfo entries for one user, fetched with direction "to" through a
 * Retrofit call run on RxJava. Pull-to-refresh calls loadPage in refresh mode, which resets the
 * page to 1 and replaces the list. Load-more calls it in load-more mode, which advances the page
 * and appends. A failed or rejected response rolls the page counter back. The shared richList
 * backs the adapter and is changed in place before notifyDataSetChanged. The first load starts
 * from onWindowFocusChanged once the window is focused.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.InteractListAdapter;
import com.elvivio.boluobelle.entity.UserRichInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserRichListModule;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class InteractActivity extends BaseActivity implements View.OnClickListener{

    private ImageView closeView;
    private XListView listView;

    private InteractListAdapter adapter;
    /**
     * Both mode constants are final so they can serve as switch case labels in loadPage; any other
     * value leaves page unchanged.
     */
    private final int refreshMode = 1;
    private final int loadMoreMode = 2;

    /**
     * The adapter is built on this exact instance and it is never reassigned, so updates must
     * clear and add in place for the adapter to see them.
     */
    private ArrayList<UserRichInfo> richList = new ArrayList<UserRichInfo>();

    public static final String EXTRA_UID = "uid";
    public static final String DIRECTION_TO = "to";

    public int flag;

    /**
     * Holds the 1-based page last requested; load-more advances it before the request and the
     * failure paths step it back.
     */
    private int page = 1;

    /**
     * Filled in init, either from the "uid" extra or from the current user.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact);

        // initViews must come first, because initEvents and init both use the views it looks up.
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        closeView = (ImageView)findViewById(R.id.iv_close);
        listView = (XListView)findViewById(R.id.lv_interact);
    }

    @Override
    protected void initEvents() {
        closeView.setOnClickListener(this);

        // Pull-up loading and auto-load at the bottom start enabled; updateList later switches
        // pull-load on or off depending on the size of each page.
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(new XListView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadPage(refreshMode);
            }

            @Override
            public void onLoadMore() {
                loadPage(loadMoreMode);
            }
        });
    }

    /**
     * For example, with page at 3, load-more requests page 4 and an error sets page back to 3, so
     * the next attempt retries page 4.
     */
    private void loadPage(final int mode){
        switch (mode){
            case refreshMode:{
                page = 1;
                break;
            }
            case loadMoreMode:{
                ++page;
                break;
            }
        }

        // The request runs on the IO scheduler and its callbacks are delivered on the main thread,
        // so they can touch the list view directly.
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getRichList(userId,DIRECTION_TO,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRichListModule>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both indicators are stopped because the callback does not track which of
                        // them is active.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (mode == loadMoreMode) --page;
                    }

                    @Override
                    public void onNext(UserRichListModule data) {
                        onListLoaded(data);
                    }
                    public void onListLoaded(UserRichListModule data){
                        // Only a response accepted by isCorrectRet reaches updateList; any other
                        // response is handled like an error.
                        if (isCorrectRet(data)){
                            updateList(data,mode);
                        } else {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            if (mode == loadMoreMode) --page;
                        }
                    }
                });
    }

    @Override
    protected void init() {
        userId = getIntent().getStringExtra(EXTRA_UID);
        // An empty or missing extra falls back to the logged-in user's uid, turned into a string
        // by concatenation.
        if (TextUtils.isEmpty(userId)){
            userId = ""+mApplication.mUserInfo.getUid();
        }

        adapter = new InteractListAdapter(this,richList);
        listView.setAdapter(adapter);

        listView.getHeadView().setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This runs on every focus gain, so a list still holding zero or one entry triggers
        // another refresh each time the window regains focus.
        if(richList == null || richList.size() <= 1){
            listView.autoRefresh();
        }
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_close:{
                finish();
                break;
            }
            case R.id.btn_perfectInfor:
                Intent intent = new Intent(InteractActivity.this, UserInfoActivity.class);
                intent.putExtra(EXTRA_UID, self.getUid());
                startActivityForResult(intent, 26);
                finish();
                break;
        }
    }

    private void updateList(UserRichListModule model,int mode){
        model.getMsg();
        ArrayList<UserRichInfo> list = model.getList();
        // A null list is treated as an empty page, so a refresh still clears the old entries.
        if (list == null){
            list = new ArrayList<UserRichInfo>();
        }
        // Refresh drops the old entries before page 1 is appended.
        if(mode == refreshMode){
            listView.setPullLoadEnable(true);
            richList.clear();
        }

        for (UserRichInfo info:list){
            richList.add(info);
        }

        adapter.notifyDataSetChanged();

        listView.stopRefresh();
        listView.stopLoadMore();

        if(richList!=null && richList.size()>0){
            listView.setVisibility(View.VISIBLE);
            listView.setPullLoadEnable(true);
        }else {
            // The list view is hidden when there are no entries at all.
            listView.setVisibility(View.GONE);
        }

        // A full page (10 items) means more may follow
        if(list!=null && list.size()>=10){
            listView.setPullLoadEnable(true);
        }else{
            // A short page, for example 7 items, turns pull-up loading off and overrides the
            // enable above, so loading stops after the last page.
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts the analytics session for this screen; onPause ends it.
        MobclickAgent.onResume(this);

        AppLogger.info("onResume");
    }



    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
}
