/*
 * Shows one period's guardian ranking for one user and links to the previous period. newInstance
 * stores the period tag and user id, initData reads them and binds RankAdapter2 to rankList, and
 * loadData, also run by pull-to-refresh, fetches the list and hands it to showRankData. rankList
 * is shared with the adapter and refilled in place. The last-period fields filled from each answer
 * are what the header click sends to LastUserDefenderActivity.
 */
package com.elvivio.boluobelle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XHeadRecyclerView;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LastUserDefenderActivity;
import com.elvivio.boluobelle.entity.RankInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.RankListModule;
import com.elvivio.boluobelle.recycle.adapter.RankAdapter2;
import com.elvivio.boluobelle.widget.material.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * One period's guardian (top sender) ranking of a user, from rank/get_most_dealing_list. When a
 * previous period exists, a header opens it in LastUserDefenderActivity.
 */
public class UserDefenderFragment extends BaseFragment {
    private int tagId;
    private int uid;
    /**
     * Id and title of the previous period from the latest answer; 0 or less means there is none.
     */
    private int lastTagId;
    private String lastTitle;
    private XHeadRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RankAdapter2 adapter;
    private View lastHeaderView;
    /**
     * Keeps the header from being passed to l more than once across refreshes.
     */
    private boolean lastHeaderAdded;
    private ArrayList<RankInfo> rankList = new ArrayList<>();

    public static UserDefenderFragment newInstance(int tagId, int uid) {
        UserDefenderFragment fragment = new UserDefenderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_id", tagId);
        bundle.putInt("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank_item, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        recyclerView = (XHeadRecyclerView) findView(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        // Inflated once, so the same header view is reused for every load.
        lastHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.rank_credit_last_header, null);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Sends whichever previous period the most recent answer named.
        lastHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LastUserDefenderActivity.class);
                intent.putExtra("last_tag_id", lastTagId);
                intent.putExtra("last_tag_title", lastTitle);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Arguments are read here, before any load uses tagId and uid.
        tagId = getArguments().getInt("tag_id");
        uid = getArguments().getInt("uid");
        adapter = new RankAdapter2(getContext(), rankList, application);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The whole ranking comes in one answer, so loading more is switched off.
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void loadData() {
        RetrofitNetwork.retrofitAPI.create(API.RankApi.class).getDefenderList(tagId, uid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only stops the spinner; the shown list stays.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(Object o) {
                RankListModule model = (RankListModule) o;
                if (isSuccess(model)) {
                    showRankData(model);
                }
            }
        });
    }

    private void showRankData(RankListModule model) {
        RankListModule.Taginfo tagInfo = model.getTag();
        lastTagId = tagInfo.getLast_tag_id();
        lastTitle = tagInfo.getLast_rank_name();
        // A positive id means a previous period exists; its title is refreshed on every load,
        // while the header is inserted only once.
        if (lastTagId > 0) {
            if (!lastHeaderAdded) {
                lastHeaderAdded = true;
                recyclerView.l(lastHeaderView);
            }
            ((TextView) lastHeaderView.findViewById(R.id.tv_last_title)).setText(lastTitle);
        }
        // Refilled in place because the adapter holds this list object.
        rankList.clear();
        rankList.addAll(model.getList());
        refreshLayout.setRefreshing(false);
        // The adapter gets the period info before refreshList redraws the rows.
        adapter.setTaginfo(tagInfo);
        adapter.refreshList();
    }

    @Override
    protected void onResponse(JSONObject response, int requestCode) {
    }
}
