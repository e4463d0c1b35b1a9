/*
 * Shared base for RecyclerView adapters. It keeps one item list, the context and the application
 * under several aliases, plus row state (selected and loading positions, display mode) and helpers
 * for paged lists, click throttling and count formatting. All list aliases point at the same list
 * after construction and after setLives, so subclasses may read any of them. getItemCount and
 * getItem read dataList, and the notify and refresh methods all just call notifyDataSetChanged.
 */
package com.elvivio.boluobelle;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elvivio.boluobelle.utils.ClickGuard;
import com.elvivio.boluobelle.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over one list of items. The list, the context and the application are
 * kept under the names the adapters use (dataList, mData, items; context, mContext; application,
 * mApplication, liveState, mActivity). Adapters override onCreateViewHolder / onBindViewHolder /
 * getItemViewType.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected Context mContext;
    protected BaseApplication application;
    protected BaseApplication mApplication;
    protected BaseApplication liveState;
    protected BaseApplication mActivity;
    protected List dataList;
    protected List mData;
    protected List items;

    /**
     * Paged lists: pageList holds the pages (each a list of items) and pageStart the page this
     * adapter's rows begin with. With isFullList the rows are the whole list.
     */
    protected boolean isFullList = true;
    protected List<List<?>> pageList = new ArrayList<List<?>>();
    protected int pageStart;

    protected String displayMode = "USERS";
    protected Activity activity;
    /**
     * -1 means no row is selected; setSelectedPosition stores any value without a range check.
     */
    protected int selectedPosition = -1;
    /**
     * -1 means no row shows loading. setLoading(p, false) clears it whatever p was, so at most one
     * row is marked at a time.
     */
    protected int loadingPosition = -1;

    public BaseRecyclerAdapter(Context context, List<?> list, BaseApplication application) {
        this.context = context;
        this.mContext = context;
        this.application = application;
        this.mApplication = application;
        this.liveState = application;
        this.mActivity = application;
        List<?> source = list == null ? new ArrayList<Object>() : list;
        this.dataList = source;
        this.mData = source;
        this.items = source;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subclasses used with a RecyclerView must override this; the base version fails at once
        // with the class name in the message.
        throw new IllegalStateException(getClass().getName() + " creates no view holders");
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the items with the given ones (the live or video pages of the switch pagers).
     */
    public void setLives(List lives) {
        // All three aliases are swapped together so none keeps the old list. The view is not
        // notified here, so callers still need notifyDataSetChanged or one of its wrappers.
        List source = lives == null ? new ArrayList<Object>() : lives;
        dataList = source;
        mData = source;
        items = source;
    }

    public void setVideos(List videos) {
        setLives(videos);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setLoading(int position, boolean loading) {
        loadingPosition = loading ? position : -1;
    }

    /**
     * Taps within half a second of the last one are ignored.
     */
    public boolean isClickBlocked() {
        // All three click checks make the same ClickGuard.isFastClick call.
        return ClickGuard.isFastClick();
    }

    public boolean isFastClick() {
        return ClickGuard.isFastClick();
    }

    public boolean isFastDoubleClick() {
        return ClickGuard.isFastClick();
    }

    /**
     * What the live rows show under the name: "USERS" (viewers), "DISTANCE", "CITY" or "NONE".
     */
    public String getDisplayMode() {
        return displayMode;
    }

    public String formatCount(Object count) {
        return StringUtils.formatCount(count);
    }

    /**
     * Number of items on the pages before pageStart.
     */
    public int calcPageOffset(List<List<?>> pages, int start) {
        int offset = 0;
        // The loop stops at whichever comes first, start or the page count, so a start past the
        // end sums all pages. For pages of sizes 10, 10 and 5 with start 2, the offset is 20.
        for (int i = 0; i < start && i < pages.size(); i++) {
            offset += pages.get(i).size();
        }
        return offset;
    }

    /**
     * All pages' items in one list.
     */
    public List toPageList(List<List<?>> pages) {
        // Builds a new list on each call and keeps page order and item order within pages, so the
        // item at calcPageOffset(pages, s) is the first item of page s.
        List<Object> all = new ArrayList<Object>();
        for (List<?> page : pages) {
            all.addAll(page);
        }
        return all;
    }
}
