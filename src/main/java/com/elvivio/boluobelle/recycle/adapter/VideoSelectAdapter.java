/*
 * Shows local videos so the user can pick one to upload. Each row shows a thumbnail from the file
 * path and its duration. The select icon appears only for durations from 5000 to 60000 ms
 * inclusive, and a background overlay covers the rest. Tapping the icon clears every selection and
 * marks this item, so at most one item is selected through the icon. Tapping the row opens
 * LiveVideoPreviewActivity for an allowed length or shows a toast otherwise, which requires
 * mContext to be a BaseActivity.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LiveVideoPreviewActivity;
import com.elvivio.boluobelle.entity.VideoSelectInfo;
import com.elvivio.boluobelle.utils.TimeUtils;

import java.util.List;

public class VideoSelectAdapter extends BaseRecyclerAdapter{

    private SelectListener selectListener;

    public VideoSelectAdapter(Context context, List data, BaseApplication app) {
        super(context, data, app);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelect((VideoSelectViewHolder) holder, position);
    }

    public VideoSelectViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new VideoSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_video_selector, parent, false));
    }

    public void bindSelect(final VideoSelectViewHolder holder, int position) {
        final VideoSelectInfo info = (VideoSelectInfo) getItem(position);
        // The icon is set from the item's flag on every bind because recycled holders may still
        // show another item's state.
        if(info.isSelect()){
            holder.selectIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video_select_check));
        }else{
            holder.selectIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video_select_normal));
        }
        // Thumbnails come straight from the local path at 100x100 with no disk caching and no fade
        // animation.
        Glide.with(mContext).load(info.getPath()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).override(100,100).into(holder.cover);
        // only videos between 5 and 60 seconds can be selected
        if(info.getDuring()>=5000L && info.getDuring()<=60000L){
            // For example, 4999 ms shows the overlay and hides the icon, while exactly 5000 ms and
            // exactly 60000 ms both show the icon.
            holder.background.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectIcon.setVisibility(View.GONE);
            holder.background.setVisibility(View.VISIBLE);
        }
        // The duration is passed in milliseconds, the same unit as the range check above.
        holder.duration.setText(TimeUtils.formatDuration(info.getDuring()));
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps the selection to one item. The full notifyDataSetChanged is
                // needed because the previously selected row can be anywhere in the list.
                clearSelection();
                info.setSelect(true);
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info.getDuring()>=5000L && info.getDuring()<=60000L) {
                    Intent intent = new Intent(mContext,LiveVideoPreviewActivity.class);
                    intent.putExtra("extra_video_path","file://"+info.getPath());
                    intent.putExtra("extra_record_path",info.getPath());
                    intent.putExtra("type",3);
                    mContext.startActivity(intent);
                }else if(info.getDuring()>=60000L){
                    ((BaseActivity)mContext).showCustomToast("上传的视频最多60秒");
                }else{
                    ((BaseActivity)mContext).showCustomToast("上传的视频不少于5秒");
                }

            }
        });
    }

    /**
     * Treats every item in mData as a VideoSelectInfo and resets its flag. It does not notify the
     * adapter, so the caller must refresh the list afterwards.
     */
    public void clearSelection(){
        List<VideoSelectInfo> infos = mData;
        for(VideoSelectInfo info:infos){
            if(info.isSelect()){
                info.setSelect(false);
            }
        }
    }

    /**
     * Holds the row's overlay, duration label, thumbnail and select icon, found once at inflation.
     */
    class VideoSelectViewHolder extends RecyclerView.ViewHolder {
        View background;
        TextView duration;
        ImageView cover;
        ImageView selectIcon;

        public VideoSelectViewHolder(View view) {
            super(view);
            background = (View) view.findViewById(R.id.view_background);
            duration = (TextView) view.findViewById(R.id.tv_during);
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Callback type stored through setSelectListener.
     */
    public interface SelectListener{
        void onSelected();
    }
}
