/*
 * Renders a titled card showing three streamers, each with a circular avatar, nickname, formatted
 * credits and a follow checkbox. Each bind casts the item to MainRecommendInfo, sets the title
 * and, when its list holds at least three LiveInfo entries, fills the slots from entries 0 to 2.
 * The checkboxes write their state back into the matching LiveInfo through setCheck, so the follow
 * state lives in the data and survives recycling. Listeners are detached before setChecked so that
 * restoring a recycled box cannot fire a stale listener.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.MainRecommendInfo;
import com.elvivio.boluobelle.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MainRecommendAdapter extends BaseRecyclerAdapter {

    public MainRecommendAdapter(Context context, List dataList, BaseApplication application) {
        super(context, dataList, application);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMainRecommendHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMainRecommend((MainRecommendViewHolder) holder, position);
    }

    // ------------------------- RecyclerView.ViewHolder,创建与内容填充 -----------------------------

    public MainRecommendViewHolder createMainRecommendHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_main_recommend_item, parent, false);
        MainRecommendViewHolder viewHolder = new MainRecommendViewHolder(view);
        return viewHolder;
    }

    public void bindMainRecommend(MainRecommendViewHolder holder, int position) {
        // Each item must be a MainRecommendInfo, and the entries in its list are cast to LiveInfo
        // and need a non-null user.
        final MainRecommendInfo info = (MainRecommendInfo) getItem(position);

        holder.titleView.setText(info.getName());

        // With a null list or fewer than three entries, only the title is bound. The three slots
        // are cleared and their listeners removed.
        if (info.getList() != null && info.getList().size() >= 3) {
            // Each avatar gets a new CropCircleTransformation backed by Glide's shared bitmap
            // pool, which crops the image to a circle.
            Glide.with(context).load(((LiveInfo) info.getList().get(0)).getUser().getAvatar())
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).into(holder.avatarView1);
            Glide.with(context).load(((LiveInfo) info.getList().get(1)).getUser().getAvatar())
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).into(holder.avatarView2);
            Glide.with(context).load(((LiveInfo) info.getList().get(2)).getUser().getAvatar())
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).into(holder.avatarView3);

            holder.nicknameView1.setText(((LiveInfo) info.getList().get(0)).getUser().getNickname());
            holder.nicknameView2.setText(((LiveInfo) info.getList().get(1)).getUser().getNickname());
            holder.nicknameView3.setText(((LiveInfo) info.getList().get(2)).getUser().getNickname());

            // The credits go through StringUtils.formatNumber, any uppercase W in the result is
            // lowercased, and a fixed label is appended.
            holder.descView1.setText(StringUtils.formatNumber(((LiveInfo) info.getList().get(0)).getUser().getCredits()).replace("W", "w") + " 魅力值");
            holder.descView2.setText(StringUtils.formatNumber(((LiveInfo) info.getList().get(1)).getUser().getCredits()).replace("W", "w") + " 魅力值");
            holder.descView3.setText(StringUtils.formatNumber(((LiveInfo) info.getList().get(2)).getUser().getCredits()).replace("W", "w") + " 魅力值");

            // Listeners are cleared first because setChecked fires the current listener, and on a
            // recycled holder that listener still captures the previously bound info and would
            // overwrite its check state.
            holder.followBox1.setOnCheckedChangeListener(null);
            holder.followBox2.setOnCheckedChangeListener(null);
            holder.followBox3.setOnCheckedChangeListener(null);
            // The box state is restored from the data, so each slot shows what was last stored
            // through setCheck.
            holder.followBox1.setChecked(((LiveInfo) info.getList().get(0)).isCheck());
            holder.followBox2.setChecked(((LiveInfo) info.getList().get(1)).isCheck());
            holder.followBox3.setChecked(((LiveInfo) info.getList().get(2)).isCheck());

            // Writes the box state back to entry 0 of the captured info, so the value is still
            // there when the row is rebound.
            holder.followBox1.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ((LiveInfo) info.getList().get(0)).setCheck(isChecked);
                        }
                    }
            );

            holder.followBox2.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ((LiveInfo) info.getList().get(1)).setCheck(isChecked);
                            // Refreshing after the write makes the rebind read the stored state;
                            // because binding detaches listeners before setChecked, the rebind
                            // does not call back into this method.
                            notifyDataChanged();
                        }
                    }
            );

            holder.followBox3.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ((LiveInfo) info.getList().get(2)).setCheck(isChecked);
                            notifyDataChanged();
                        }
                    }
            );

            holder.followBox3.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ((LiveInfo) info.getList().get(2)).setCheck(isChecked);
                            notifyDataChanged();
                        }
                    }
            );
        } else {
            // The same order applies here: listeners go off before setChecked(false), so clearing
            // a recycled row cannot write false into another card's entries.
            holder.followBox1.setOnCheckedChangeListener(null);
            holder.followBox2.setOnCheckedChangeListener(null);
            holder.followBox3.setOnCheckedChangeListener(null);
            holder.followBox1.setChecked(false);
            holder.followBox2.setChecked(false);
            holder.followBox3.setChecked(false);
            // Without this, avatars, nicknames and credits from a previous binding would stay
            // visible on a reused row.
            holder.avatarView1.setImageDrawable(null);
            holder.avatarView2.setImageDrawable(null);
            holder.avatarView3.setImageDrawable(null);
            holder.nicknameView1.setText("");
            holder.nicknameView2.setText("");
            holder.nicknameView3.setText("");
            holder.descView1.setText("");
            holder.descView2.setText("");
            holder.descView3.setText("");
        }
    }

    // --------------------------------  主播推荐 ViewHolder ------------------------------------------

    public static class MainRecommendViewHolder extends RecyclerView.ViewHolder {

        /**
         * Slot views are numbered 1 to 3 and map to list entries 0 to 2.
         */
        ImageView avatarView1;
        ImageView avatarView2;
        ImageView avatarView3;
        TextView nicknameView1;
        TextView nicknameView2;
        TextView nicknameView3;
        TextView descView1;
        TextView descView2;
        TextView descView3;
        CheckBox followBox1;
        CheckBox followBox2;
        CheckBox followBox3;
        TextView titleView;

        /**
         * All thirteen views are looked up once per inflated row; binding then only writes into
         * them.
         */
        public MainRecommendViewHolder(View v) {
            super(v);
            avatarView1 = (ImageView) v.findViewById(R.id.iv_avatar1);
            avatarView2 = (ImageView) v.findViewById(R.id.iv_avatar2);
            avatarView3 = (ImageView) v.findViewById(R.id.iv_avatar3);
            nicknameView1 = (TextView) v.findViewById(R.id.tv_nickname1);
            nicknameView2 = (TextView) v.findViewById(R.id.tv_nickname2);
            nicknameView3 = (TextView) v.findViewById(R.id.tv_nickname3);
            descView1 = (TextView) v.findViewById(R.id.tv_desc1);
            descView2 = (TextView) v.findViewById(R.id.tv_desc2);
            descView3 = (TextView) v.findViewById(R.id.tv_desc3);
            followBox1 = (CheckBox) v.findViewById(R.id.cb_follow1);
            followBox2 = (CheckBox) v.findViewById(R.id.cb_follow2);
            followBox3 = (CheckBox) v.findViewById(R.id.cb_follow3);
            titleView = (TextView) v.findViewById(R.id.tv_title);
        }
    }

}
