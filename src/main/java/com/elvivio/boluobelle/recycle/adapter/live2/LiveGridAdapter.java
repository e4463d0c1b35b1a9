/*
 * Binds live-stream entries into a grid of cover cells under an optional header title. bindItem
 * first sets each cell's margins from its column and row, then bindGridItem loads the cover, fills
 * one value text chosen by getValueType and attaches the tap handler. When clicks are not locked,
 * a tap stores the tapped index and the list it indexes into on the application object, then
 * starts the live player. The layout, the section state and isWholeList all come from
 * LiveBaseAdapter through the constructors.
 */
package com.elvivio.boluobelle.recycle.adapter.live2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;

import java.util.ArrayList;

public class LiveGridAdapter extends LiveBaseAdapter {

    /**
     * Gap unit in pixels, one dip converted at construction; every margin in bindItem is a
     * fraction or multiple of it.
     */
    private int spacingPx;
    /**
     * Used only in the margin arithmetic, so the margins line up with the real columns only when
     * this equals the span count set on the GridLayoutManager.
     */
    private int spanCount = 2;


    /**
     * @param context   上下文
     * @param lives     直播数据
     * @param contacts  应用实例
     */
    public LiveGridAdapter(Context context, ArrayList<LiveInfo> lives, BaseApplication contacts, int fragPos, int section){
        super(fragPos, R.layout.section_home_live_three_grid, section, context, lives, contacts);
        spacingPx = DensityUtils.dip2px(context,1);
    }

    public LiveGridAdapter(Context context, ArrayList<LiveInfo> lives, BaseApplication contacts, int fragPos) {
        super(fragPos, R.layout.section_home_live_three_grid, context, lives, contacts);
        spacingPx = DensityUtils.dip2px(context,1);
    }

    /**
     * @param context   上下文
     * @param lives     直播数据
     * @param contacts  应用实例
     */
    public LiveGridAdapter(Context context, ArrayList<LiveInfo> lives, BaseApplication contacts) {
        super(R.layout.section_home_live_three_grid, context, lives, contacts);
        spacingPx = DensityUtils.dip2px(context,1);
    }


    @Override
    public RecyclerView.ViewHolder createHeaderHolder(View headerView) {
        return new LiveBaseViewHolder(headerView);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder header) {
        if (!TextUtils.isEmpty(headerTitle)) {
            ((LiveBaseViewHolder)header).tvTitle.setText(headerTitle);
        }
    }

    @Override
    public int getItemCount() {
        return lives.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(View itemView) {
        return new GridViewHolder(itemView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder baseholder, final int position) {

        // The cast requires the RecyclerView to use a GridLayoutManager; any other layout
        // manager's params would throw ClassCastException here.
        GridLayoutManager.LayoutParams p = (GridLayoutManager.LayoutParams) baseholder.itemView.getLayoutParams();

        // (position + 1) % spanCount picks the column: 1 is the left edge, 0 the right edge, and
        // any other value a middle column, which only occurs when spanCount is above 2. With
        // spanCount 2 and spacingPx 3, position 0 gives 1, so it is the left column in row 0 with
        // margins 0,0,4,3; position 3 gives 0, so it is the right column in row 1 with margins
        // 4,3,0,3.
        if ((position + 1) % spanCount == 1) {
            // Row 0 gets no top margin so the first row sits flush under the header, and later
            // rows add spacingPx on top.
            if (position / spanCount == 0){
                p.setMargins(0,0,(spacingPx * 4)/3,spacingPx);
            }else {
                p.setMargins(0,spacingPx,(spacingPx * 4)/3,spacingPx);
            }
            baseholder.itemView.setLayoutParams(p);
        } else if ((position + 1) % spanCount == 0){
            if (position / spanCount == 0){
                p.setMargins((spacingPx * 4)/3,0,0,spacingPx);
            }else {
                p.setMargins((spacingPx * 4)/3,spacingPx,0,spacingPx);
            }
            baseholder.itemView.setLayoutParams(p);
        }else {
            if (position / spanCount == 0){
                // A middle cell splits its gap as two thirds of spacingPx on each side instead of
                // four thirds on one side.
                p.setMargins((spacingPx * 2)/3,0,(spacingPx * 2)/3,spacingPx);
            }else {
                p.setMargins((spacingPx * 2)/3,spacingPx,(spacingPx * 2)/3,spacingPx);
            }
            baseholder.itemView.setLayoutParams(p);
        }
        baseholder.itemView.setLayoutParams(p);
        // The cast holds because createItemHolder builds a GridViewHolder for every item row.
        bindGridItem((GridViewHolder) baseholder,position);
    }

    /**
     * 绑定直播信息
     *
     * @param holder    布局视图
     * @param position  位置
     */
    public void bindGridItem(GridViewHolder holder, final int position) {

        final LiveInfo info = lives.get(position);

        // Only one of the three keys can match; any other value type sets no text here.
        if (getValueType().equals("USERS")){
            holder.tvValue.setText(info.getUsers() + "");
        }
        if (getValueType().equals("DISTANCE")){
            holder.tvValue.setText(info.getDistance() + "");
        }
        if (getValueType().equals("CITY")){
            holder.tvValue.setText(info.getUser().getCity());
        }

        // The cover is decoded at 400 by 400 pixels, skips the memory cache, is stored on disk in
        // both source and resized form, and shows pic_message_null until it loads.
        Glide.with(context).load(info.getCover()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).override(400,400).placeholder(R.drawable.pic_message_null).into(holder.ivCover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While isClickLocked returns true the tap is ignored, so no position is stored
                // and the player is not started.
                if (!isClickLocked()) {
                    // 非完整列表时，位置需加上所在分段的偏移
                    if (!isWholeList) {
                        application.mPosition = getSectionOffset(sectionTag, sectionIndex) + position;
                        application.saveLives(getSectionLives(sectionTag));
                    } else {
                        application.mPosition = position;
                        application.saveLives(lives);
                    }
                    LivePlayerLauncher.launchLivePlayerWithClear(context, info, application.mPreload.isRtmp_host(),false);
                }
            }
        });

    }

    /**
     * 直播网格项视图
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        /**封面*/
        private ImageView ivCover;
        /**数值*/
        private TextView tvValue;

        public GridViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }
}
