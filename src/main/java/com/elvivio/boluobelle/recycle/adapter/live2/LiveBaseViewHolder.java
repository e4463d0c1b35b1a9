/*
 * Holds a section header's title view, looked up by id once when the header view is wrapped, so
 * subclasses can set its text when binding.
 */
package com.elvivio.boluobelle.recycle.adapter.live2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

/**
 * The header of a home live section: its title.
 */
public class LiveBaseViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;

    public LiveBaseViewHolder(View headerView) {
        super(headerView);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
    }
}
