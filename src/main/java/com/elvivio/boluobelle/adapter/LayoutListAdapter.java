/*
 * Base for RecyclerView lists with a single row layout: subclasses implement only convert, which
 * fills the holder for one item.
 */
package com.elvivio.boluobelle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvivio.boluobelle.widget.RecyclerHolder;

import java.util.List;

/**
 * RecyclerView adapter that inflates one item layout per row and hands each item to convert.
 */
public abstract class LayoutListAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    protected Context context;
    protected List<T> list;
    /**
     * Inflated for every row; there is only one view type.
     */
    private final int itemLayoutRes;

    public LayoutListAdapter(Context context, List<T> list, int itemLayoutRes) {
        this.context = context;
        this.list = list;
        this.itemLayoutRes = itemLayoutRes;
    }

    public abstract void convert(RecyclerHolder holder, T item);

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        convert(holder, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }
}
