/*
 * Shows the hide-rank setting and the users it applies to, following the same pattern as the
 * anonymous-gift screen but with no hide-all switch. On each resume, openUserInfo checks the
 * medal's isAllow_hide_list flag to choose between the list area and a medal-limit panel. In the
 * allowed case it also sets the title with its right button, which opens
 * SettingHideRankAddActivity, and the list is then reloaded. HideRankChangeEvents from the event
 * bus add or remove users in hideRankList, which the adapter shares.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.HideRankAdapter;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.HideRankChangeEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserHideListModule;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class SettingHideRankActivity extends BaseActivity {

    private Button getMedalButton;

    /**
     * Shared by reference with HideRankAdapter, so changes happen in place and are followed by
     * refreshEmptyState.
     */
    private ArrayList<UserInfo> hideRankList = new ArrayList<UserInfo>();
    private NestedScrollView scrollView;
    private XRecyclerView recyclerView;
    private HideRankAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    private LinearLayout limitMedalLayout;
    private TextView limitMedalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_hide_rank);
        initTitle("隐藏榜单");
        initViews();
        initEvents();
        init();
        // Registration lasts until onDestroy, so changes posted while the add screen is open still
        // reach this list.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openUserInfo();
        if (mApplication.mUserInfo.getMedal().isAllow_hide_list()) {
            // Without permission no request is made, and the list keeps whatever it held before.
            loadHideRankList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onHideRankEvent(HideRankChangeEvent event) {
        // Adds the user only when no entry has the same uid. Removal stops at the first uid match
        // and returns, so iteration never continues after the list has changed.
        if (event.isHide()) {
            for (UserInfo info : hideRankList) {
                if (info.getUid() == event.getUserInfo().getUid())
                    return;
            }
            hideRankList.add(event.getUserInfo());
            refreshEmptyState();
        } else {
            for (UserInfo info : hideRankList) {
                if (info.getUid() == event.getUserInfo().getUid()) {
                    hideRankList.remove(event.getUserInfo());
                    refreshEmptyState();
                    return;
                }
            }
        }
    }

    private void openUserInfo() {
        if (mApplication.mUserInfo.getMedal().isAllow_hide_list()) {
            scrollView.setVisibility(View.VISIBLE);
            limitMedalLayout.setVisibility(View.GONE);
            // Unlike the gift screen, the title and its right-button click are set here on every
            // resume in the allowed case, not after the list loads.
            initTitle(getResources().getStringArray(R.array.setting_hiderank_activity_title));
            checkApplicationCache();
        } else {
            scrollView.setVisibility(View.GONE);
            limitMedalLayout.setVisibility(View.VISIBLE);
            initTitle("隐藏榜单");
        }
    }

    /**
     * Wires the right title view to open SettingHideRankAddActivity, and skips this when
     * mTvTitleRight is null.
     */
    private void checkApplicationCache() {
        if (mTvTitleRight != null) {
            mTvTitleRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingHideRankActivity.this, SettingHideRankAddActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void initViews() {
        limitMedalLayout = (LinearLayout) findViewById(R.id.ll_limit_medal);
        scrollView = (NestedScrollView) findViewById(R.id.sv_hide_rank);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_hide_rank);
        emptyView = findViewById(R.id.ll_recycler_null);
        limitMedalText = (TextView) findViewById(R.id.tv_limit_medal);
        // Fills the medal_limit format string with the minimum medal for hiding from the rank,
        // taken from preload data.
        limitMedalText.setText(String.format(getResources().getString(R.string.medal_limit), mApplication.mPreload.getMinMedalHideRank()));
        getMedalButton = (Button) findViewById(R.id.btn_get_medal);
    }

    @Override
    protected void initEvents() {
        getMedalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingHideRankActivity.this, WebActivity.class);
                // Builds the same medal page URL as the gift screen: the stored token replaces
                // _token_, and &enter=2 is appended.
                intent.putExtra("url", UrlUtils.getUrl(mApplication, 12).replace("_token_", Prefs.getString("user_token", ""))+"&enter=2");
                intent.putExtra("title", "等级");
                startActivity(intent);
            }
        });

    }

    @Override
    protected void init() {
        adapter = new HideRankAdapter(mApplication, this, hideRankList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }



    /**
     * Loads the hidden-rank list on the main thread. A failure shows a toast and leaves the
     * current list unchanged.
     */
    private void loadHideRankList() {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                .getHideRankList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleHideList((UserHideListModule) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(SettingHideRankActivity.this, "获取列表失败");
                    }

                    public void handleHideList(UserHideListModule module) {
                        // Accepts only ret == 0; any other code is ignored without a message.
                        if (module.getRet() == 0) {
                            refreshList(module.getList());
                        }
                    }
                });
    }

    /**
     * Refills the shared list in place and then updates the adapter and visibility.
     */
    private void refreshList(ArrayList<UserInfo> list) {
        this.hideRankList.clear();
        for (UserInfo info : list)
            hideRankList.add(info);
        refreshEmptyState();
    }

    /**
     * Here the swap is against scrollView rather than the recycler: with 0 entries the empty view
     * is shown and the whole scroll area is hidden, and with 1 or more the reverse.
     */
    private void refreshEmptyState() {
        adapter.notifyDataSetChanged();
        if (hideRankList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

}
