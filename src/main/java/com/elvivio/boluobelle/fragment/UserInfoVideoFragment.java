/*
 * Lists one user's circle posts of quan types 1 and 2 in a two-column staggered grid, fetched page
 * by page from the QuanApi list endpoint. Pull-to-refresh is disabled, so the first page comes
 * from refresh(), and the loading listener requests further pages through loadPage(typeLoadMore).
 * loadPage moves page and sends the request; on success, showList fills videos, toggles the empty
 * view and decides whether more pages may load. Bus events replace or remove entries of videos in
 * place and notify the adapter.
 */
package com.elvivio.boluobelle.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.jcodecraeer.xrecyclerview.XHeadLoadRecyclerView;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.UpdateCircleItemEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.DeleteVideoEvent;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.FriendCircleInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.QuanListModule;
import com.elvivio.boluobelle.recycle.adapter.UserVideoAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class UserInfoVideoFragment extends BaseFragment {
    private XHeadLoadRecyclerView recyclerView;

    /**
     * Load modes for loadPage: refresh restarts at page 1, and load-more moves to the next page.
     */
    private final int typeRefresh = 1;
    private final int typeLoadMore = 2;

    private UserVideoAdapter adapter;
    private ArrayList<FriendCircleInfo> videos = new ArrayList<>();
    /**
     * Last page requested; a failed load-more rolls it back by one.
     */
    private int page = 1;
    private int quanType = 0;
    /**
     * Whose posts are listed; sent as the uid parameter of every request.
     */
    private String uid;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_userinfo_video, container, false);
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
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    public static UserInfoVideoFragment newInstance(String uid, int quanType) {
        UserInfoVideoFragment fragment = new UserInfoVideoFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("quan_type", quanType);
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.nested_sv_video_null);
        recyclerView = (XHeadLoadRecyclerView) findViewById(R.id.lv_userinfo_video);
        // With pull-to-refresh off, a new first page only comes from refresh().
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    protected void initEvents() {
        // The listener's override calls loadPage(typeLoadMore).
        recyclerView.setLoadingListener(new XHeadLoadRecyclerView.a() {
            @Override
            public void a() {
                loadPage(typeLoadMore);
            }
        });
    }

    @Override
    protected void initData() {
        quanType = getArguments().getInt("quan_type");
        uid = getArguments().getString("uid");
        setupAdapter();
    }

    private void setupAdapter() {
        // The adapter is given the videos list, which showList and the event handlers change
        // before notifying.
        adapter = new UserVideoAdapter(getContext(), videos, app);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.setLaodingMoreProgressStyle(7);
    }

    private void loadPage(final int type) {
        // Example: after pages 1 and 2 have loaded, a load-more sets page to 3 before the request;
        // a type other than the two constants leaves page as it is.
        switch (type) {
            case typeRefresh:
                page = 1;
                break;
            case typeLoadMore:
                page++;
                break;
        }
        // Runs the request on the io scheduler and delivers results on the main thread, so the
        // callbacks can touch views; the coordinates are sent as text.
        RetrofitNetwork.retrofitAPI.create(API.QuanApi.class)
                .getList("" + app.mLat, "" + app.mLng, uid, page, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more undoes the page++, so the next attempt asks for the
                        // same page; a failed refresh leaves page at 1.
                        if (type == typeLoadMore) {
                            page--;
                            recyclerView.y();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleModule((QuanListModule) o);
                    }

                    // Responses that fail checkResponse never reach showList.
                    public void handleModule(QuanListModule module) {
                        if (checkResponse(module)) {
                            showList(module, type);
                        }
                    }
                });
    }

    @Override
    public boolean needRefresh() {
        return shouldRefresh();
    }

    /**
     * A refresh is wanted when nothing has loaded yet, or when the stored "quan_avatar" preference
     * is non-empty.
     */
    private boolean shouldRefresh() {
        return videos.size() == 0
                || !TextUtils.isEmpty(Prefs.getString("quan_avatar", ""));
    }

    @Override
    public void refresh() {
        // Does nothing until initView has set recyclerView.
        if (recyclerView != null) {
            loadPage(typeRefresh);
        }
    }

    /**
     * Required by BaseFragment; the body is empty.
     */
    @Override
    protected void onResponse(JSONObject response, int returnCode) {

    }

    /**
     * A refresh turns loading-more back on and clears videos before appending, while a load-more
     * only appends. Posts of other quan types are skipped, so a page can add fewer items than it
     * returned.
     */
    private void showList(QuanListModule module, int type) {
        ArrayList<FriendCircleInfo> list = module.getList();
        if (type == typeRefresh) {
            recyclerView.setLoadingMoreEnabled(true);
            videos.clear();
        }
        for (FriendCircleInfo item : list) {
            if (item.getQuan_type() == 1
                    || item.getQuan_type() == 2) {
                videos.add(item);
            }
        }
        if (videos.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.y();
            adapter.notifyDataSetChanged();
            // Loading more stays on only when this page returned at least 10 items and videos
            // holds at least 10. Example: a first page of 10 with 3 posts of another type leaves
            // videos at 7 and turns it off.
            if (list == null || list.size() < 10 || videos == null || videos.size() < 10) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            if (list.size() == 0) {
                recyclerView.setLoadingMoreEnabled(false);
            }
        }
    }


    @Subscribe
    public void onUpdateCircleItem(UpdateCircleItemEvent event) {

        // Linear search by post id; the first match is replaced, and the whole grid is notified.
        int pos = -1;
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getId() == event.getInfo().getId()) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            if (videos == null || pos >= videos.size()) return;
            videos.set(pos, event.getInfo());
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onDeleteVideo(DeleteVideoEvent event) {

        // Matches on the id of the post's short video, not the post id; posts without a short
        // video are passed over, and only the first match is removed.
        FriendCircleInfo deleteInfo = null;
        for (FriendCircleInfo friendCircleInfo : videos) {
            if (friendCircleInfo.getShort_video() != null
                    && friendCircleInfo.getShort_video().getId() == event.getVideoId()) {
                deleteInfo = friendCircleInfo;
                break;
            }
        }
        if (deleteInfo != null) {
            videos.remove(deleteInfo);
            // Removing the last item switches to the empty view instead of notifying the adapter.
            if (videos.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
