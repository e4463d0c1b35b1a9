/*
 * Binds the link-mic applicants. Each row shows the applicant's nickname and loads the avatar with
 * Glide from the adapter's context. A tap forwards the row's whole LinkMicMessageInfo to the
 * ItemClickListener defined by LiveLinkMicListDialog, which is set through setItemClickListener.
 * Until a listener is set, taps are ignored.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LinkMicMessageInfo;
import com.elvivio.boluobelle.widget.LiveLinkMicListDialog;

import java.util.ArrayList;

/**
 * The viewers applying to link with the anchor, one avatar and nickname each; a tap goes to the
 * list dialog's item listener.
 */
public class LinkMicListAdapter extends BaseRecyclerAdapter<LinkMicListAdapter.ApplyViewHolder> {

    /**
     * Null until set. Each row reads it at tap time, so setting it after the rows are bound still
     * takes effect.
     */
    private LiveLinkMicListDialog.ItemClickListener itemClickListener;

    public LinkMicListAdapter(Context context, ArrayList<LinkMicMessageInfo> list, BaseApplication application) {
        super(context, list, application);
    }

    public void setItemClickListener(LiveLinkMicListDialog.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ApplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_link_mic_apply, parent, false));
    }

    @Override
    public void onBindViewHolder(ApplyViewHolder holder, int position) {
        final LinkMicMessageInfo info = (LinkMicMessageInfo) getItem(position);
        holder.nicknameView.setText(info.getUser().getNickname());
        // Glide is bound to the adapter's context, so the avatar loads follow that context's
        // lifecycle.
        Glide.with(context).load(info.getUser().getAvatar()).into(holder.avatarView);
        // The row's info is captured on every bind, so a recycled row reports the applicant it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info);
                }
            }
        });
    }

    /**
     * Holds the avatar and nickname views, found once when the row is inflated.
     */
    public static class ApplyViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nicknameView;

        public ApplyViewHolder(View v) {
            super(v);
            avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
            nicknameView = (TextView) v.findViewById(R.id.tv_nickname);
        }
    }
}
