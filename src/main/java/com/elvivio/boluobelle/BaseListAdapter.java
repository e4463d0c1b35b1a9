/*
 * Holds one item list for list-view adapters and answers count, item and id from it, leaving row
 * building to subclasses. The constructor stores the same list and context under several field
 * names, so every alias sees the same elements as long as none of them is reassigned.
 */
package com.elvivio.boluobelle;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one list of items; subclasses only build the row in getView. The list and
 * the context are kept under the names the adapters use (data, mList, list; context, mContext).
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected BaseApplication application;
    protected Context context;
    protected Context mContext;
    protected LayoutInflater inflater;
    protected List data;
    protected List mList;
    protected List list;

    public BaseListAdapter(Context context, List<?> items) {
        this.context = context;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 rather than failing.
        List<?> source = items == null ? new ArrayList<Object>() : items;
        this.data = source;
        this.mList = source;
        this.list = source;
    }

    public BaseListAdapter(BaseApplication application, Context context, List<?> items) {
        this(context, items);
        this.application = application;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }
}
