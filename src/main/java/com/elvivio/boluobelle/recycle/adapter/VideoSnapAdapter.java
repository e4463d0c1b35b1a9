/*
 * Shows a strip of video snapshot frames loaded from file paths at 180x320. A selected frame gets
 * a visible frame view and a mm:ss label computed from its position, with 5 seconds between
 * snapshots. A row tap reports the position to the SnapListener if one is set. This adapter only
 * reads each item's isSelect flag and never changes it.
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
import com.elvivio.boluobelle.entity.VideoSnapInfo;

import java.util.List;

public class VideoSnapAdapter extends BaseRecyclerAdapter{

    /**
     * Stays null until setSnapListener is called; taps are ignored while it is null.
     */
    private SnapListener snapListener;

    public VideoSnapAdapter(Context context, List data, BaseApplication app) {
        super(context,data,app);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSnap((VideoSnapViewHolder)holder,position);
    }

    public VideoSnapViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new VideoSnapViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_video_snap,parent,false));
    }

    public void bindSnap(VideoSnapViewHolder holder, final int position) {
        VideoSnapInfo info = (VideoSnapInfo) getItem(position);
        // Frames load from local paths without disk caching or animation, sized 180x320.
        Glide.with(mContext).load(info.getPath()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).override(180, 320).into(holder.cover);
        if(info.isSelect()){
            holder.frame.setVisibility(View.VISIBLE);
            // snapshots are 5 seconds apart; show the position as mm:ss
            String m = position*5/60<10?"0"+position*5/60:position*5/60+"";
            String s = position*5%60<10?"0"+position*5%60:position*5%60+"";
            // For example, position 14 gives 70 seconds, so m is "01" and s is "10", shown as
            // "01:10"; position 2 gives "00:10".
            holder.time.setText(m+":"+s);
        }else{
            holder.frame.setVisibility(View.GONE);
            // The label is cleared for unselected frames because a recycled holder may still show
            // the time of a previously selected frame.
            holder.time.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(snapListener!=null){
                    // This is the position captured when the holder was bound, passed as the final
                    // parameter.
                    snapListener.onSnapped(position);
                }
            }
        });
    }

    /**
     * Holds the row's time label, snapshot image and selection frame, found once at inflation.
     */
    class VideoSnapViewHolder extends RecyclerView.ViewHolder{
        TextView time;
        ImageView cover;
        View frame;

        public VideoSnapViewHolder(View view){
            super(view);
            time = (TextView)view.findViewById(R.id.tv_time);
            cover = (ImageView)view.findViewById(R.id.iv_cover);
            frame = (View)view.findViewById(R.id.view_frame);
        }
    }

    public void setSnapListener(SnapListener snapListener) {
        this.snapListener = snapListener;
    }

    /**
     * Receives the adapter position of a tapped snapshot.
     */
    public interface SnapListener{
        public void onSnapped(int position);
    }
}
