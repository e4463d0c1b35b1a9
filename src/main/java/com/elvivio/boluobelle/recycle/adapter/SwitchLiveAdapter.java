/*
 * Binds LiveInfo cover thumbnails into a strip where position 1 is the special slot. Without exit
 * mode that slot shows no cover; with exit mode it shows its cover and an exit button.
 * setExitState and setExitClickListener store the state that bindLiveItem reads later, and neither
 * calls a notify method, so the caller must refresh the rows for changes to show.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveInfo;

import java.util.List;

public class SwitchLiveAdapter extends BaseRecyclerAdapter {

    private int switchPosition;

    private int liveCount;
    /**
     * Starts false, so until setExitState runs, position 1 shows neither cover nor exit button.
     */
    private boolean showExit = false;
    private View.OnClickListener exitClickListener;

    public SwitchLiveAdapter(Context context, List list,
                             BaseApplication app) {
        super(context, list, app);
    }

    /**
     * With showExit false, position 1 hides both cover and exit; with it true, position 1 shows
     * both. Every other position shows only its cover, and each branch sets visibility so recycled
     * holders drop their old state.
     */
    public void bindLiveItem(SwitchLiveViewHolder holder, int position){
        final LiveInfo liveInfo = (LiveInfo) getItem(position);
        if(1 == position && !showExit){
            holder.ivCover.setVisibility(View.GONE);
        }else{
            holder.ivCover.setVisibility(View.VISIBLE);

            // Covers load at 200 by 200 pixels and use the empty live background both while
            // loading and on error.
            Glide.with(mContext).load(liveInfo.getCover()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.pic_live_bg_empty)
                    .error(R.drawable.pic_live_bg_empty)
                    .override(200, 200)
                    .into(holder.ivCover);
        }
        if(1 == position && showExit){
            holder.ivExit.setVisibility(View.VISIBLE);
        }else{
            holder.ivExit.setVisibility(View.GONE);
        }
        // Set on every holder, though the exit view is visible only at position 1; rows bound
        // before the listener was given stay without it until rebound.
        if(exitClickListener != null){
            holder.ivExit.setOnClickListener(exitClickListener);
        }
    }

    public void setExitClickListener(View.OnClickListener listener){
        this.exitClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent , viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLiveItem((SwitchLiveViewHolder) holder, position);
    }

    public SwitchLiveViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_switch_live,
                parent, false);
        return new SwitchLiveViewHolder(v);
    }

    public void setSwitchPosition(int switchPosition){
        this.switchPosition = switchPosition;
    }

    /**
     * Only stores the values; rows already bound keep their old exit state until rebound.
     */
    public void setExitState(int liveCount, boolean showExit){
        this.liveCount = liveCount;
        this.showExit = showExit;
    }

    /**
     * Holds cover, animation and exit views from the switch live layout.
     */
    static class SwitchLiveViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivCover;
        private ImageView ivAnim;
        private ImageView ivExit;

        public SwitchLiveViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            ivAnim = (ImageView) itemView.findViewById(R.id.iv_anim);
            ivExit = (ImageView) itemView.findViewById(R.id.iv_exit);
        }

    }

}
