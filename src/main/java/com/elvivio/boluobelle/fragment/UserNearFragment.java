/*
 * Shows nearby users in a paged pull-to-refresh list, filtered by three tabs and fetched from the
 * UserApi list endpoint with "distance" as the sort argument. The first refresh() uses typeInit,
 * which shows the list cached under "nearby_user_list" if there is one and otherwise requests page
 * 1. Later refreshes and filter taps use typeRefresh, which reloads page 1. The list listener
 * drives refresh and loadPage(typeLoadMore); showUsers puts each result into users, writes first
 * pages to the cache and decides whether paging stays on.
 */
package com.elvivio.boluobelle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.adapter.NearUserAdapter;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserListModule;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.TimeUtils;
import com.elvivio.boluobelle.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class UserNearFragment extends BaseFragment {
    private TextView filterAllText;
    private TextView filterMaleText;
    private TextView filterFemaleText;
    /**
     * Filter tabs in the order all, male, female; a tab's index is the value selectFilter stores
     * in userType.
     */
    private TextView[] filterViews;
    private XListView listView;
    private ProgressBar progressBar;

    /**
     * Load modes: init may use the cache, refresh restarts at page 1, and load-more moves to the
     * next page.
     */
    private final int typeInit = 1;
    private final int typeRefresh = 2;
    private final int typeLoadMore = 3;

    private NearUserAdapter adapter;
    private ArrayList<UserInfo> users = new ArrayList<>();
    private int page = 1;
    /**
     * Nothing in this class changes gender, minAge, maxAge or radius, so every request sends 0 for
     * them; only userType varies.
     */
    private int gender = 0;
    private int minAge = 0;
    private int maxAge = 0;
    private int radius = 0;
    private int userType = 0;
    /**
     * Chooses typeInit over typeRefresh; cleared by the first refresh() or by any filter tap.
     */
    private boolean isFirstLoad = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_near_user, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static UserNearFragment newInstance() {

        UserNearFragment fragment = new UserNearFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.a(this.getClass().getSimpleName());
        MobclickAgent.b(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b(this.getClass().getSimpleName());
        MobclickAgent.a(getContext());
    }

    @Override
    protected void initView() {
        listView = (XListView) findViewById(R.id.lv_list);
        filterAllText = (TextView) findViewById(R.id.tv_filter_all);
        filterMaleText = (TextView) findViewById(R.id.tv_filter_male);
        filterFemaleText = (TextView) findViewById(R.id.tv_filter_female);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        filterViews = new TextView[]{filterAllText, filterMaleText, filterFemaleText};
    }

    @Override
    protected void initEvents() {
        // Paging starts off; showUsers turns it on once a first page has been shown.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(new XListView.OnLoadListener() {

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadPage(typeLoadMore);
            }
        });

        for (int i = 0; i < filterViews.length; i++) {
            final int index = i;
            filterViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Colours the tapped tab blue and the others grey, then applies the filter.
                    for (int j = 0; j < filterViews.length; j++) {
                        if (j == index) {
                            filterViews[j].setTextColor(getResources().getColor(R.color.text_color_blue));
                        } else {
                            filterViews[j].setTextColor(getResources().getColor(R.color.text_color_grayb6));
                        }
                    }
                    selectFilter(index);
                }
            });
        }
    }

    @Override
    public boolean needRefresh() {
        // True while no users are loaded.
        return users == null || users.size() == 0;
    }

    @Override
    public void refresh() {
        // Ignored before initView has run; the first call uses typeInit and every later one
        // typeRefresh.
        if (listView != null) {
            loadPage(isFirstLoad ? typeInit : typeRefresh);
            isFirstLoad = false;
        }
    }

    // 过滤，0是所有，1是男性，2是女性
    public void selectFilter(int type) {

        userType = type;
        // Scrolls to the top and starts the list's refresh; clearing isFirstLoad makes any later
        // refresh() use typeRefresh and skip the cache.
        listView.setSelection(0);
        listView.autoRefresh();
        isFirstLoad = false;
    }

    @Override
    protected void initData() {
        initBaseData();
        // The adapter is given the users list, which showUsers clears or extends before notifying.
        adapter = new NearUserAdapter(app, getBaseActivity(), users);
        listView.setAdapter(adapter);
    }

    /**
     * Required by BaseFragment; the body is empty.
     */
    @Override
    protected void onResponse(JSONObject response, int returnCode) {

    }

    private void loadPage(final int type) {

        if (type == typeInit) {
            // show the cached list first, if there is one
            JSONObject json = cache.getAsJSONObject("nearby_user_list");
            // A stored, non-empty object is parsed from its "list" entry into UserInfo objects and
            // shown as typeInit, and no request is made this time.
            if (json != null && json.length() > 0) {
                UserListModule module = new UserListModule();
                module.setList((ArrayList) gson.fromJson(JsonHelper.getString(json, "list"),
                        new TypeToken<ArrayList<UserInfo>>() {}.getType()));
                showUsers(module, type);
                return;
            } else {
                // With no cache, the list's refresh indicator is started, and the request below
                // runs with page unchanged, since typeInit does not touch it.
                listView.startRefresh();
            }
        }
        switch (type) {
            case typeRefresh:
                page = 1;
                break;
            case typeLoadMore:
                page++;
                break;
        }

        // Sends page, the app's coordinates as text, the signed-in user's city and province, the
        // filter values and "distance", and delivers results on the main thread.
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                .getList(
                        page,
                        "" + app.mLat,
                        "" + app.mLng,
                        selfInfo.getCity(),
                        selfInfo.getProvince(),
                        gender,
                        userType,
                        minAge,
                        maxAge,
                        "distance",
                        radius
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a failed load-more undoes page++.
                        if (type == typeLoadMore) {
                            page--;
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleModule((UserListModule) o);
                    }

                    public void handleModule(UserListModule module) {
                        showUsers(module, type);
                    }
                });
    }

    /**
     * Init and refresh replace users and turn paging on, while load-more appends. Results of both
     * first-page modes are written under "nearby_user_list", the key typeInit reads, and that
     * includes a list that was itself read from the cache.
     */
    private void showUsers(UserListModule module, int type) {

        ArrayList<UserInfo> list = module.getList();
        if (type == typeInit) {
            cache.put("nearby_user_list", gson.toJson(list), 3600);
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        if (type == typeRefresh) {
            cache.put("nearby_user_list", gson.toJson(list), 300);
        }
        if (type == typeRefresh || type == typeInit) {
            listView.setRefreshTime(TimeUtils.getCurrentTime());
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
            users.clear();
        }

        for (UserInfo info : list) {
            users.add(info);
        }
        adapter.notifyDataSetChanged();
        // Paging stays on only when this page returned at least 10 users and users holds at least
        // 10. Example: a first page of 10 keeps it on, and a next page of 4 turns it off with
        // users at 14.
        if (list == null || list.size() < 10 || users == null || users.size() < 10) {
            listView.setPullLoadEnable(false);
            listView.setAutoLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
        }

        // An empty load-more page also shows a "no more" toast; paging was already turned off
        // above for any page under 10.
        if (type == typeLoadMore && list.size() == 0) {
            showToast("没有更多了");
            listView.setPullLoadEnable(false);
            listView.setAutoLoadEnable(false);
        }
    }

}
