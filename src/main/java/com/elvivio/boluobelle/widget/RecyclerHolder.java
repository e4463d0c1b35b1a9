/*
 * Caches views of a RecyclerView item by id, so each id is looked up in the item view only once
 * and later calls read the SparseArray.
 */
package com.elvivio.boluobelle.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * Holder for LayoutListAdapter items: looks views up by id once and keeps them.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // When the id is not in the item, null is stored, and SparseArray.get cannot tell that
            // apart from a missing key, so the lookup runs again on every call.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * The id must belong to an ImageView, otherwise the cast throws ClassCastException.
     */
    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }
}
