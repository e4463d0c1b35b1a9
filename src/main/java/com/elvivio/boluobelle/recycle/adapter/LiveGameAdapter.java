/*
 * Lists live games as a cover image with a name and reports taps through an optional
 * OnGameClickListener. Each bind casts the item to LiveGameInfo and loads the cover with Glide,
 * caching on disk with DiskCacheStrategy.ALL. It then attaches a click handler that reads the
 * listener field at click time, so setOnGameClickListener can be called before or after binding.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveGameInfo;

import java.util.List;

public class LiveGameAdapter extends BaseRecyclerAdapter {

    /**
     * Null until setOnGameClickListener is called; taps are dropped while it stays null.
     */
    private OnGameClickListener listener;

    public LiveGameAdapter(Context context, List dataList, BaseApplication application) {
        super(context, dataList, application);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLiveGameHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLiveGame((LiveGameViewHolder) holder, position);
    }

    // ------------------------- RecyclerView.ViewHolder,创建与内容填充 -----------------------------

    public LiveGameViewHolder createLiveGameHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_live_game_list, parent, false);
        LiveGameViewHolder viewHolder = new LiveGameViewHolder(view);
        return viewHolder;
    }

    public void bindLiveGame(LiveGameViewHolder holder, int position) {
        // Each item must be a LiveGameInfo; game is final so the click handler can capture it.
        final LiveGameInfo game = (LiveGameInfo) getItem(position);
        Glide.with(context).load(game.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.coverView);
        holder.nameView.setText(game.getName());
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time, so a listener set or cleared after binding takes
                        // effect without a rebind.
                        if (listener != null) {
                            listener.onGameClick(game);
                        }
                    }
                }
        );
    }

    // --------------------------------  游戏 ViewHolder ------------------------------------------

    public class LiveGameViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView nameView;

        public LiveGameViewHolder(View v) {
            super(v);

            coverView = (ImageView) v.findViewById(R.id.iv_cover);
            nameView = (TextView) v.findViewById(R.id.tv_name);
        }

    }

    public interface OnGameClickListener {
        public void onGameClick(LiveGameInfo game);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null turns
     * click reporting off.
     */
    public void setOnGameClickListener(OnGameClickListener listener) {
        this.listener = listener;
    }

}
