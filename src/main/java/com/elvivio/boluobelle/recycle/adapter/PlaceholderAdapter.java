/*
 * Adapter with the same delegation shape as the other adapters in this package, but with no layout
 * or binding. inflateViewHolder returns null and bindViewHolder does nothing, so
 * onCreateViewHolder hands RecyclerView a null holder.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;

import java.util.List;

public class PlaceholderAdapter extends BaseRecyclerAdapter {
    public PlaceholderAdapter(Context context, List data, BaseApplication application) {
        super(context, data, application);
    }

    /**
     * Holder with no views of its own; it only wraps whatever itemView it is given.
     */
    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public PlaceholderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindViewHolder(PlaceholderViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires any holder passed in to be a PlaceholderViewHolder.
        bindViewHolder((PlaceholderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
