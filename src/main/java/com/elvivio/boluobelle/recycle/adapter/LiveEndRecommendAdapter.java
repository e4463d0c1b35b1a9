/*
 * Fills a two-column grid of recommended live rooms with cover, nickname and city, and switches
 * the playing room when one is tapped. On each bind it sets the item margins by column so adjacent
 * cells are separated by a thin gap, then loads the cover through Glide and starts the live icon
 * animation. The item's layout params must be GridLayoutManager.LayoutParams, so the adapter has
 * to be used with a GridLayoutManager.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.LiveIconAnimUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

public class LiveEndRecommendAdapter extends BaseRecyclerAdapter {
    /**
     * Column count used in the margin arithmetic; it must match the span count of the grid's
     * layout manager.
     */
    private int columnCount = 2;    //列数
    private int itemMargin;       //间隔

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommendViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecommendItem((RecommendViewHolder) holder, position);
    }

    public LiveEndRecommendAdapter(Context context, List data, BaseApplication application) {
        super(context, data, application);
        // Converted once to pixels; each cell takes it on its inner side only.
        itemMargin = DensityUtils.dpToPx(context, 1);
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView nicknameText;
        private TextView cityText;
        private ImageView liveIcon;

        public RecommendViewHolder(View v) {
            super(v);
            coverImage = (ImageView) v.findViewById(R.id.iv_cover);
            nicknameText = (TextView) v.findViewById(R.id.tv_nickname);
            cityText = (TextView) v.findViewById(R.id.tv_city);
            liveIcon = (ImageView) v.findViewById(R.id.iv_live_ico);
        }
    }

    public RecommendViewHolder createRecommendViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_live_end_recommend, parent, false);
        RecommendViewHolder viewHolder = new RecommendViewHolder(convertView);
        return viewHolder;
    }

    /**
     * Picks the margin side from the column: with 2 columns, position 4 gives (4 + 1) % 2 == 1, so
     * it is in the left column and gets only a right margin, while position 5 gives 0 and gets
     * only a left margin, making a 2dp gap between columns and none at the outer edges.
     */
    public void bindRecommendItem(RecommendViewHolder vh, int position) {
        final LiveInfo liveInfo = (LiveInfo) dataList.get(position);
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
        if ((position + 1) % columnCount == 1) {
            //是否是第一个，如果是不用设置LeftMargin
            if (position / columnCount == 0) {
                lp.setMargins(0, 0, itemMargin, 0);
            } else {
                lp.setMargins(0, 0, itemMargin, 0);
            }
            vh.itemView.setLayoutParams(lp);
        } else if ((position + 1) % columnCount == 0) {
            //是否是最后一个，如果是只设置LeftMargin
            if (position / columnCount == 0) {
                lp.setMargins(itemMargin, 0, 0, 0);
            } else {
                lp.setMargins(itemMargin, 0, 0, 0);
            }
            vh.itemView.setLayoutParams(lp);
        } else {
            //不是第一个也不是最后一个，设置左右间隔
            if (position / columnCount == 0) {
                lp.setMargins(itemMargin, 0, itemMargin, 0);
            } else {
                lp.setMargins(itemMargin, 0, itemMargin, 0);
            }
            vh.itemView.setLayoutParams(lp);
        }
        vh.itemView.setLayoutParams(lp);

        vh.nicknameText.setText(liveInfo.getUser().getNickname());
        // An empty or null city shows the fallback text "貌似在火星?".
        if (TextUtils.isEmpty(liveInfo.getUser().getCity()))
            vh.cityText.setText("貌似在火星?");
        else
            vh.cityText.setText(liveInfo.getUser().getCity());
        LiveIconAnimUtils.startAnimation(vh.liveIcon);
        // Skips the memory cache but caches on disk, decodes at 400x400 and crops to a square,
        // showing a placeholder until the cover loads.
        Glide.with(context).load(liveInfo.getCover()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).override(400, 400)
                .bitmapTransform(new Transformation[]{new CropSquareTransformation(Glide.get(context).getBitmapPool())})
                .placeholder(R.drawable.pic_message_null).into(vh.coverImage);

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early while isClickBlocked() reports true; the switch only happens when
                // hosted by LivePlayerActivity, otherwise the tap does nothing.
                if (isClickBlocked())
                    return;
                if (context instanceof LivePlayerActivity)
                    ((LivePlayerActivity) context).onLiveSwitched(liveInfo);
            }
        });
    }
}
