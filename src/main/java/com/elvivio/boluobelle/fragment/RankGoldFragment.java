/*
 * Shows one gold ranking, chosen by the tag id stored by newInstance, in a recycler view with
 * swipe-to-refresh. A swipe or reload calls loadRankList, which requests the list on an io thread
 * and hands the result to showRankData on the main thread. showRankData replaces rankList, which
 * GoldRankAdapter shares, and fills a header for the previous ranking when the response names one.
 * Between onCreate and onDestroy the fragment listens on the shared EventBus and edits the hide
 * flag of the current user's entries and the follow flag of listed uids in place. Tapping the
 * previous-ranking header opens RankGoldActivity for that earlier tag.
 */
package com.elvivio.boluobelle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XHeadRecyclerView;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.RankGoldActivity;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.RankInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowChangedEvent;
import com.elvivio.boluobelle.event.GoldHideEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.RankListModule;
import com.elvivio.boluobelle.recycle.adapter.GoldRankAdapter;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.widget.material.SwipeRefreshLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class RankGoldFragment extends BaseFragment {
    /**
     * Ranking tag passed to the API; initData reads it from the tag_id argument.
     */
    private int tagId;
    /**
     * Tag info from the latest successful response; the header click reads the previous ranking's
     * name from it.
     */
    private RankListModule.Taginfo tagInfo;
    private LinearLayoutManager layoutManager;
    private XHeadRecyclerView recyclerView;
    private GoldRankAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    private ArrayList<RankInfo> rankList = new ArrayList<>();
    /**
     * Previous-ranking header with a title and three avatar slots; it reuses the credit header
     * layout and is inflated once in initViews.
     */
    private View lastHeaderView;
    /**
     * Shared by the header and spacer branches of showRankData, so at most one of the two views is
     * ever passed to the recycler view.
     */
    private boolean lastHeaderAdded = false;
    private int lastTagId;//上一期榜单的tagID

    /**
     * Puts the tag id into the arguments Bundle, which initData reads back and which survives
     * fragment recreation.
     */
    public static RankGoldFragment newInstance(int tagId){
        RankGoldFragment fragment = new RankGoldFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_id", tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, so the base
        // setup also runs only on the first call.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_rank_item, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, so events also update rankList while no
        // view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onHideGoldEvent(GoldHideEvent event){
        // Skipped until a load has filled rankList.
        if(rankList.size() == 0){
            return;
        }
        for(RankInfo item : rankList){
            // Matches entries against the logged-in user's uid; only those take the event's hide
            // flag.
            if(item.getUid() == application.mUserInfo.getUid()){
                item.setIs_hide(event.isHide());
            }
        }
        adapter.refreshList();
    }

    @Subscribe
    public void onUpdateFollowEvent(FollowChangedEvent event){
        if(rankList.size() == 0){
            return;
        }
        String uids = event.getUids();
        boolean value = event.isFollow();
        // The event's uids arrive as a comma-separated string such as "7,31", and each entry's uid
        // is compared as text. Uid 31 is updated and uid 3 is not.
        List<String> uidlists = Arrays.asList(uids.split(","));
        for(RankInfo item : rankList){
            if(uidlists.contains(""+item.getUid())){
                item.setIs_follow(value);
            }
        }
        adapter.refreshList();
    }

    @Override
    protected void initViews() {
        recyclerView = (XHeadRecyclerView) findView(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);

        // Inflated with no parent, so it stays detached until showRankData hands it to the
        // recycler view.
        lastHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.rank_credit_last_header, null);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe fetches the whole ranking again; loading more is disabled in initData.
                loadRankList();
            }
        });
        lastHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RankGoldActivity.class);
                // The previous ranking's tag id and title are passed as extras to the activity.
                intent.putExtra("last_tag_id", lastTagId);
                intent.putExtra("last_tag_title", tagInfo.getLast_rank_name());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onFailure(int errorNo, int requestCode) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void initData() {
        tagId = getArguments().getInt("tag_id");

        adapter = new GoldRankAdapter(getContext(), rankList, application);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    protected void onResponse(JSONObject response, int requestCode) {

    }

    @Override
    public boolean isEmpty() {
        return rankList.isEmpty();
    }

    @Override
    public void reload() {
        // Ignored while a refresh is in progress, so requests do not overlap. post defers the
        // spinner and the request to the view's message queue on the UI thread.
        if(refreshLayout != null && !refreshLayout.isRefreshing()){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadRankList();
                }
            });
        }
    }

    private void loadRankList(){
        // Network work runs on the io scheduler, and results are observed on the main thread
        // because showRankData touches views.
        RetrofitNetwork.retrofitAPI.create(API.RankApi.class).getList(tagId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error only stops the spinner and leaves the shown list as it is.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(Object o) {
                handleModule((RankListModule) o);
            }

            public void handleModule(RankListModule model){
                // Responses that fail isSuccess never reach showRankData, so rankList keeps its
                // earlier contents.
                if(isSuccess(model)){
                    showRankData(model);
                }
            }
        });
    }

    private void showRankData(RankListModule model){
        tagInfo = model.getTag();
        lastTagId = tagInfo.getLast_tag_id();
        // A positive last_tag_id means a previous ranking exists; its title and avatars are
        // rewritten from this response.
        if(lastTagId > 0){
            if(!lastHeaderAdded){
                lastHeaderAdded = true;
                recyclerView.l(lastHeaderView);
            }
            ((TextView)lastHeaderView.findViewById(R.id.tv_last_title)).setText(tagInfo.getLast_rank_name());
            // Avatars fill the slots in order: entry 0 goes to icon1, entry 1 to icon2 and entry 2
            // to icon3. A list of one fills only icon1.
            if(model.getLast_list().size() > 0){
                ImageLoader.display((ImageView) lastHeaderView.findViewById(R.id.iv_last_icon1), model.getLast_list().get(0).getAvatar(), true);
            }
            if(model.getLast_list().size() > 1){
                ImageLoader.display((ImageView)lastHeaderView.findViewById(R.id.iv_last_icon2), model.getLast_list().get(1).getAvatar(), true);
            }
            if(model.getLast_list().size() > 2){
                ImageLoader.display((ImageView)lastHeaderView.findViewById(R.id.iv_last_icon3), model.getLast_list().get(2).getAvatar(), true);
            }
        }else if(!lastHeaderAdded){
            lastHeaderAdded = true;
            LinearLayout linearLayout = new LinearLayout(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.height = DensityUtils.dpToPx(getActivity(), 12);
            linearLayout.setLayoutParams(lp);
            recyclerView.l(linearLayout);
        }

        // Each response carries the full ranking, so the list is cleared before the new entries
        // are added.
        rankList.clear();
        rankList.addAll(model.getList());
        refreshLayout.setRefreshing(false);
        recyclerView.setReset();
        // The adapter gets the new tag info before it redraws the list.
        adapter.setRankTag(tagInfo);
        adapter.refreshList();
    }
}
