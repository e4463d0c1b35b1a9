/*
 * Binds a ranked list of FamilyInfo records to a RecyclerView and picks one of four card layouts
 * for each row from that record's template number. getItemViewType maps the template to a view
 * type. onCreateViewHolder inflates the matching layout and caches its child views in a holder.
 * onBindViewHolder casts the holder back and calls the matching bind method. Each bind method
 * draws the rank badge from the adapter position, fills the family header, shows the first one to
 * three entries of the family's live list as cover slots, and sets taps that open the family page,
 * a live player or a user profile.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.FamilyInfoActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.FamilyInfo;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The view-type ints returned by getItemViewType must match the cases in both onCreateViewHolder
 * and onBindViewHolder, because onBindViewHolder casts the holder to the class its type implies.
 */
public class FamilyRankAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids handed to RecyclerView. getItemViewType maps template 2 to typeOneTwo, 3 to
     * typeTwo, 4 to typeThree and 1 to typeOne, so neither a constant's value nor the word in its
     * name is its template number. The four values must stay distinct, because RecyclerView pools
     * recycled holders by this id.
     */
    private final int typeOneTwo=1;
    private final int typeTwo=2;
    private final int typeThree=3;//三个
    private final int typeOne=4;

    /**
     * Passes the list and the application straight to the base class. The entries must be
     * FamilyInfo, because getItemViewType and every bind method cast getItem's result to it, and
     * any other type throws ClassCastException there.
     */
    public FamilyRankAdapter(Context context, List<?> dataList, BaseApplication application) {
        super(context, dataList, application);
    }

    /**
     * Inflates the layout for the requested type and wraps it in the holder class that
     * onBindViewHolder will cast to for the same type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates with attachToRoot false so that RecyclerView attaches the row itself,
        // while the parent still supplies layout params for the root.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView= null;
        switch (viewType){
            case typeOneTwo:
                itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_family_onetwo_item,parent,false);
                viewHolder=new OneTwoItemHolder(itemView);
                break;
            case typeTwo:
                itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_family_two_item,parent,false);
                viewHolder=new TwoItemHolder(itemView);
                break;
            case typeThree:
                itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_family_three_item,parent,false);
                viewHolder=new ThreeItemHolder(itemView);
                break;
            case typeOne:
                itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_family_one_item,parent,false);
                viewHolder=new OneItemHolder(itemView);
                break;
            // getItemViewType in this class returns only the four constants, so no row of this
            // adapter reaches this default. Any other type falls back to the three-cover layout.
            default:
                itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_family_three_item,parent,false);
                viewHolder=new ThreeItemHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position. The cast below therefore matches the holder
        // created for this row only while the record at this position keeps the template it had
        // when the holder was chosen.
        switch (getItemViewType(position)){
            case typeOneTwo:
                bindOneTwoItem((OneTwoItemHolder) holder,position);
                break;
            case typeTwo:
                bindTwoItem((TwoItemHolder) holder,position);
                break;
            case typeThree:
                bindThreeItem((ThreeItemHolder) holder,position);
                break;
            case typeOne:
                bindOneItem((OneItemHolder) holder,position);
                break;
        }
    }

    /**
     * Views for the template-2 layout: the family header plus three live cover slots. Each slot
     * has a live icon, a nickname frame and a corner tag, and slot n shows entry n-1 of the
     * family's live list.
     */
    static class OneTwoItemHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;//头像
        private ImageView rankBackground;//排名背景
        private TextView nickname;//昵称
        private TextView rankValue;//排名值
        private TextView text;//简介


        /**
         * Each icon is shown or hidden from its own entry's isIs_live flag on every bind in which
         * the slots are filled.
         */
        private ImageView ico1;//直播中
        private ImageView ico2;//直播中
        private ImageView ico3;//直播中

        private TextView contentText1;//内容
        private TextView contentText2;//内容
        private TextView contentText3;//内容

        private ImageView cover1;//封面图片
        private ImageView cover2;//封面图片
        private ImageView cover3;//封面图片

        /**
         * Header area; a tap on it opens FamilyInfoActivity for the family bound to this row.
         */
        private LinearLayout familyLayout;

        /**
         * Frames that wrap contentText1 to contentText3; each is hidden when its slot's entry has
         * uid 0.
         */
        private FrameLayout bottomFrame1;
        private FrameLayout bottomFrame2;
        private FrameLayout bottomFrame3;

        /**
         * Corner tag containers. Each is hidden when its entry has no corner, and otherwise gets
         * one of three backgrounds by theme.
         */
        private LinearLayout corner1Layout;
        private LinearLayout corner2Layout;
        private LinearLayout corner3Layout;
        private TextView cornerText1;
        private TextView cornerText2;
        private TextView cornerText3;

        /**
         * Resolves every child view once per inflated row so that binding does not search the view
         * tree again. The ids are shared across the four layouts, and an id missing from the
         * inflated layout leaves its field null.
         */
        public OneTwoItemHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.rankBackground= (ImageView) itemView.findViewById(R.id.iv_rank_background);
            this.nickname= (TextView) itemView.findViewById(R.id.tv_nickname);
            this.rankValue= (TextView) itemView.findViewById(R.id.tv_rank_value);
            this.text= (TextView) itemView.findViewById(R.id.tv_text);

            this.ico1= (ImageView) itemView.findViewById(R.id.iv_ico_1);
            this.ico2= (ImageView) itemView.findViewById(R.id.iv_ico_2);
            this.ico3= (ImageView) itemView.findViewById(R.id.iv_ico_3);
            this.contentText1= (TextView) itemView.findViewById(R.id.tv_content_1);
            this.contentText2= (TextView) itemView.findViewById(R.id.tv_content_2);
            this.contentText3= (TextView) itemView.findViewById(R.id.tv_content_3);
            this.cover1= (ImageView) itemView.findViewById(R.id.iv_cover_1);
            this.cover2= (ImageView) itemView.findViewById(R.id.iv_cover_2);
            this.cover3= (ImageView) itemView.findViewById(R.id.iv_cover_3);

            this.familyLayout= (LinearLayout) itemView.findViewById(R.id.linear_family);

            this.bottomFrame1= (FrameLayout) itemView.findViewById(R.id.frame_bottom_1);
            this.bottomFrame2= (FrameLayout) itemView.findViewById(R.id.frame_bottom_2);
            this.bottomFrame3= (FrameLayout) itemView.findViewById(R.id.frame_bottom_3);

            this.corner1Layout=(LinearLayout)itemView.findViewById(R.id.linear_corner1);
            this.corner2Layout=(LinearLayout)itemView.findViewById(R.id.linear_corner2);
            this.corner3Layout=(LinearLayout)itemView.findViewById(R.id.linear_corner3);
            this.cornerText1=(TextView)itemView.findViewById(R.id.tv_corner_text1);
            this.cornerText2=(TextView)itemView.findViewById(R.id.tv_corner_text2);
            this.cornerText3=(TextView)itemView.findViewById(R.id.tv_corner_text3);

        }
    }

    /**
     * Views for the template-3 layout: the same header as the other rows, but only two cover slots
     * and no corner tags.
     */
    static class TwoItemHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;//头像
        private ImageView rankBackground;//排名背景
        private TextView nickname;//昵称
        private TextView rankValue;//排名值
        private TextView text;//简介

        private ImageView ico1;//直播中
        private ImageView ico2;//直播中

        private TextView contentText1;//内容
        private TextView contentText2;//内容

        private ImageView cover1;//封面图片
        private ImageView cover2;//封面图片

        private LinearLayout familyLayout;

        private FrameLayout bottomFrame1;
        private FrameLayout bottomFrame2;

        public TwoItemHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.rankBackground= (ImageView) itemView.findViewById(R.id.iv_rank_background);
            this.nickname= (TextView) itemView.findViewById(R.id.tv_nickname);
            this.rankValue= (TextView) itemView.findViewById(R.id.tv_rank_value);
            this.text= (TextView) itemView.findViewById(R.id.tv_text);

            this.ico1= (ImageView) itemView.findViewById(R.id.iv_ico_1);
            this.ico2= (ImageView) itemView.findViewById(R.id.iv_ico_2);
            this.contentText1= (TextView) itemView.findViewById(R.id.tv_content_1);
            this.contentText2= (TextView) itemView.findViewById(R.id.tv_content_2);
            this.cover1= (ImageView) itemView.findViewById(R.id.iv_cover_1);
            this.cover2= (ImageView) itemView.findViewById(R.id.iv_cover_2);

            this.familyLayout= (LinearLayout) itemView.findViewById(R.id.linear_family);

            this.bottomFrame1= (FrameLayout) itemView.findViewById(R.id.frame_bottom_1);
            this.bottomFrame2= (FrameLayout) itemView.findViewById(R.id.frame_bottom_2);
        }
    }


    /**
     * Views for the template-4 layout and for the fallback type in onCreateViewHolder. It has
     * three covers with live icons and corner tags, but no nickname text or bottom frames, so this
     * row shows no user names.
     */
    static class ThreeItemHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;//头像
        private ImageView rankBackground;//排名背景
        private TextView nickname;//昵称
        private TextView rankValue;//排名值
        private TextView text;//简介

        private ImageView ico1;//直播中
        private ImageView ico2;//直播中
        private ImageView ico3;//直播中

        private ImageView cover1;//封面图片
        private ImageView cover2;//封面图片
        private ImageView cover3;//封面图片

        private LinearLayout familyLayout;

        private LinearLayout corner1Layout;
        private LinearLayout corner2Layout;
        private LinearLayout corner3Layout;
        private TextView cornerText1;
        private TextView cornerText2;
        private TextView cornerText3;

        public ThreeItemHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.rankBackground= (ImageView) itemView.findViewById(R.id.iv_rank_background);
            this.nickname= (TextView) itemView.findViewById(R.id.tv_nickname);
            this.rankValue= (TextView) itemView.findViewById(R.id.tv_rank_value);
            this.text= (TextView) itemView.findViewById(R.id.tv_text);

            this.ico1= (ImageView) itemView.findViewById(R.id.iv_ico_1);
            this.ico2= (ImageView) itemView.findViewById(R.id.iv_ico_2);
            this.ico3= (ImageView) itemView.findViewById(R.id.iv_ico_3);

            this.cover1= (ImageView) itemView.findViewById(R.id.iv_cover_1);
            this.cover2= (ImageView) itemView.findViewById(R.id.iv_cover_2);
            this.cover3= (ImageView) itemView.findViewById(R.id.iv_cover_3);

            this.familyLayout= (LinearLayout) itemView.findViewById(R.id.linear_family);

            this.corner1Layout=(LinearLayout)itemView.findViewById(R.id.linear_corner1);
            this.corner2Layout=(LinearLayout)itemView.findViewById(R.id.linear_corner2);
            this.corner3Layout=(LinearLayout)itemView.findViewById(R.id.linear_corner3);
            this.cornerText1=(TextView)itemView.findViewById(R.id.tv_corner_text1);
            this.cornerText2=(TextView)itemView.findViewById(R.id.tv_corner_text2);
            this.cornerText3=(TextView)itemView.findViewById(R.id.tv_corner_text3);
        }
    }

    /**
     * Views for the template-1 layout, which getItemViewType also uses for unknown templates and
     * out-of-range positions. It holds a single cover, a top strip shown while the entry is live,
     * and a bottom frame with the nickname.
     */
    static class OneItemHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;//头像
        private ImageView rankBackground;//排名背景
        private TextView nickname;//昵称
        private TextView rankValue;//排名值
        private TextView text;//简介

        /**
         * Visible only while the first live entry is live, with valueText filled in.
         */
        private LinearLayout topLayout;//直播
        private ImageView ico;//直播图标
        private TextView valueText;//直播值
        private TextView contentText;//内容

        private ImageView cover;//封面图片

        private LinearLayout familyLayout;

        /**
         * Hidden when the first live entry has uid 0.
         */
        private FrameLayout bottomFrame;

        public OneItemHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.rankBackground= (ImageView) itemView.findViewById(R.id.iv_rank_background);
            this.nickname= (TextView) itemView.findViewById(R.id.tv_nickname);
            this.rankValue= (TextView) itemView.findViewById(R.id.tv_rank_value);
            this.text= (TextView) itemView.findViewById(R.id.tv_text);

            this.ico= (ImageView) itemView.findViewById(R.id.iv_ico);
            this.valueText= (TextView) itemView.findViewById(R.id.tv_value);
            this.contentText= (TextView) itemView.findViewById(R.id.tv_content);
            this.topLayout= (LinearLayout) itemView.findViewById(R.id.linear_top);
            this.cover= (ImageView) itemView.findViewById(R.id.iv_cover);

            this.familyLayout= (LinearLayout) itemView.findViewById(R.id.linear_family);

            this.bottomFrame= (FrameLayout) itemView.findViewById(R.id.frame_bottom);

        }
    }



    /**
     * Fills a three-slot row. The header, rank and family tap are set on every bind. The cover
     * slots are updated only when the live list has at least three entries, and only entries 0, 1
     * and 2 are read; any further entries are ignored.
     */
    public void bindOneTwoItem(OneTwoItemHolder holder,int position){
        // Declared final so the listener below can capture it. A tap uses the record that was
        // bound, not whatever sits at this position when the tap happens.
        final FamilyInfo familyInfo = (FamilyInfo) getItem(position);
        // The avatar loads through the app's ImageLoader with pic_user_default as its default
        // image, while the covers below go through Glide directly.
        ImageLoader.loadImage(holder.avatar, familyInfo.getAvatar(), true, R.drawable.pic_user_default);
        holder.nickname.setText(familyInfo.getName());
        holder.text.setText(familyInfo.getSlogan());
        // The rank is position + 1, so the first row is rank 1. Ranks 1, 2 and 3 each get their
        // own badge image, and every lower rank shares ic_family_rank_other.
        if ((position+1) == 1)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_1);
        else if ((position+1) == 2)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_2);
        else if ((position+1) == 3)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_3);
        else
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_other);

        // The top three show no number. Ranks 4 to 9 are padded to two digits: position 4 gives
        // rank 5 and the text "05". From rank 10 the number prints as is: position 11 gives "12".
        if ((position+1)<=3){
            holder.rankValue.setText("");
        }else if (3<(position+1)&&(position+1)<10){
            holder.rankValue.setText("0"+(position+1));
        }else {
            holder.rankValue.setText(""+(position+1));
        }

        // A new listener replaces any listener left by an earlier bind of this recycled holder, so
        // the tap opens the family shown now. It passes the family uid, plus its name as the page
        // title.
        holder.familyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FamilyInfoActivity.class);
                intent.putExtra("uid", familyInfo.getUid());
                intent.putExtra("title", familyInfo.getName());
                context.startActivity(intent);
            }
        });

        // With fewer than three live entries this whole block is skipped. No cover, icon, frame,
        // corner or cover listener is set in this bind, so those views keep whatever state the
        // holder already had.
        if (familyInfo.getLivelist().size()>=3){
            // A raw ArrayList, so each entry is cast to LiveInfo where it is used. The final
            // reference lets all three click listeners read this same list object when they are
            // tapped.
            final ArrayList livelist=familyInfo.getLivelist();

            // Glide skips its memory cache but caches both source and transformed images on disk
            // (DiskCacheStrategy.ALL). It shows pic_message_null while the cover loads.
            Glide.with(context).load(((LiveInfo)livelist.get(0)).getCover()).skipMemoryCache(true)
                    .placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover1);
            // Visibility is set in both branches, so a recycled row does not keep the icon state
            // of a previous entry.
            if (((LiveInfo)livelist.get(0)).isIs_live())
                holder.ico1.setVisibility(View.VISIBLE);
            else
                holder.ico1.setVisibility(View.GONE);

            // uid 0 marks a slot with no user: its nickname frame is hidden, and the cover tap
            // below does nothing. Otherwise the nickname comes from the entry's user object.
            if (((LiveInfo)livelist.get(0)).getUid()!=0){
                holder.bottomFrame1.setVisibility(View.VISIBLE);
                holder.contentText1.setText(((LiveInfo)livelist.get(0)).getUser().getNickname());
            }else{
                holder.bottomFrame1.setVisibility(View.GONE);
            }
            // Slots 2 and 3 repeat the slot-1 steps for entries 1 and 2.
            Glide.with(context).load(((LiveInfo)livelist.get(1)).getCover()).skipMemoryCache(true)
                    .placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover2);
            if (((LiveInfo)livelist.get(1)).isIs_live())
                holder.ico2.setVisibility(View.VISIBLE);
            else
                holder.ico2.setVisibility(View.GONE);

            if (((LiveInfo)livelist.get(1)).getUid()!=0){
                holder.bottomFrame2.setVisibility(View.VISIBLE);
                holder.contentText2.setText(((LiveInfo)livelist.get(1)).getUser().getNickname());
            }else{
                holder.bottomFrame2.setVisibility(View.GONE);
            }
            Glide.with(context).load(((LiveInfo)livelist.get(2)).getCover()).skipMemoryCache(true)
                    .placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover3);
            if (((LiveInfo)livelist.get(2)).isIs_live())
                holder.ico3.setVisibility(View.VISIBLE);
            else
                holder.ico3.setVisibility(View.GONE);

            if (((LiveInfo)livelist.get(2)).getUid()!=0){
                holder.bottomFrame3.setVisibility(View.VISIBLE);
                holder.contentText3.setText(((LiveInfo)livelist.get(2)).getUser().getNickname());
            }else{
                holder.bottomFrame3.setVisibility(View.GONE);
            }

            // The corner tag is shown only when the entry carries a corner. Theme 1, 2 or 3 picks
            // one of three backgrounds. Any other theme leaves the container's current background,
            // which on a recycled row comes from an earlier bind.
            if (((LiveInfo)livelist.get(0)).getCorner()!=null){
                holder.corner1Layout.setVisibility(View.VISIBLE);
                holder.cornerText1.setText(((LiveInfo)livelist.get(0)).getCorner().getText());
                switch (((LiveInfo)livelist.get(0)).getCorner().getTheme()) {
                    case 1:
                        holder.corner1Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg1);
                        break;
                    case 2:
                        holder.corner1Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg2);
                        break;
                    case 3:
                        holder.corner1Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg3);
                        break;
                }
            }else{
                holder.corner1Layout.setVisibility(View.GONE);
            }

            // The second and third corner tags follow the same rule, with entries 1 and 2.
            if (((LiveInfo)livelist.get(1)).getCorner()!=null){
                holder.corner2Layout.setVisibility(View.VISIBLE);
                holder.cornerText2.setText(((LiveInfo)livelist.get(1)).getCorner().getText());
                switch (((LiveInfo)livelist.get(1)).getCorner().getTheme()) {
                    case 1:
                        holder.corner2Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg1);
                        break;
                    case 2:
                        holder.corner2Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg2);
                        break;
                    case 3:
                        holder.corner2Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg3);
                        break;
                }
            }else{
                holder.corner2Layout.setVisibility(View.GONE);
            }

            if (((LiveInfo)livelist.get(2)).getCorner()!=null){
                holder.corner3Layout.setVisibility(View.VISIBLE);
                holder.cornerText3.setText(((LiveInfo)livelist.get(2)).getCorner().getText());
                switch (((LiveInfo)livelist.get(2)).getCorner().getTheme()) {
                    case 1:
                        holder.corner3Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg1);
                        break;
                    case 2:
                        holder.corner3Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg2);
                        break;
                    case 3:
                        holder.corner3Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg3);
                        break;
                }
            }else{
                holder.corner3Layout.setVisibility(View.GONE);
            }


            // The tap is decided at click time. For an entry with a nonzero uid, a live entry
            // opens the live player with the isRtmp_host flag from the application's mPreload, and
            // an entry that is not live opens that user's profile with its uid. A uid of 0 ignores
            // the tap.
            holder.cover1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((LiveInfo)livelist.get(0)).getUid()!=0){
                        if (((LiveInfo)livelist.get(0)).isIs_live()){
                            LivePlayerLauncher.launchLivePlayer(context, (LiveInfo)livelist.get(0), application.mPreload.isRtmp_host());
                        }else{
                            Intent intent=new Intent(context, UserInfoActivity.class);
                            intent.putExtra("uid",((LiveInfo)livelist.get(0)).getUid());
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // The same rule as the cover1 tap, applied to entry 1.
            holder.cover2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((LiveInfo)livelist.get(1)).getUid()!=0){
                        if (((LiveInfo)livelist.get(1)).isIs_live()){
                            LivePlayerLauncher.launchLivePlayer(context, (LiveInfo)livelist.get(1), application.mPreload.isRtmp_host());
                        }else{
                            Intent intent=new Intent(context, UserInfoActivity.class);
                            intent.putExtra("uid",((LiveInfo)livelist.get(1)).getUid());
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // The same rule as the cover1 tap, applied to entry 2.
            holder.cover3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((LiveInfo)livelist.get(2)).getUid()!=0){
                        if (((LiveInfo)livelist.get(2)).isIs_live()){
                            LivePlayerLauncher.launchLivePlayer(context, (LiveInfo)livelist.get(2), application.mPreload.isRtmp_host());
                        }else{
                            Intent intent=new Intent(context, UserInfoActivity.class);
                            intent.putExtra("uid",((LiveInfo)livelist.get(2)).getUid());
                            context.startActivity(intent);
                        }
                    }
                }
            });

        }
    }

    /**
     * Same header, rank and family tap as bindOneTwoItem. It fills only two cover slots and needs
     * at least two live entries. This layout has no corner tags, so the entries' corners are not
     * read.
     */
    public void bindTwoItem(TwoItemHolder holder,int position){
        final FamilyInfo familyInfo = (FamilyInfo) getItem(position);
        ImageLoader.loadImage(holder.avatar, familyInfo.getAvatar(), true, R.drawable.pic_user_default);
        holder.nickname.setText(familyInfo.getName());
        holder.text.setText(familyInfo.getSlogan());
        if ((position+1) == 1)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_1);
        else if ((position+1) == 2)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_2);
        else if ((position+1) == 3)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_3);
        else
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_other);

        // Same rank text rule as the three-slot row: blank for ranks 1 to 3, two digits for ranks
        // 4 to 9, plain from rank 10 on.
        if ((position+1)<=3){
            holder.rankValue.setText("");
        }else if (3<(position+1)&&(position+1)<10){
            holder.rankValue.setText("0"+(position+1));
        }else {
            holder.rankValue.setText(""+(position+1));
        }

        holder.familyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FamilyInfoActivity.class);
                intent.putExtra("uid", familyInfo.getUid());
                intent.putExtra("title", familyInfo.getName());
                context.startActivity(intent);
            }
        });

        // Skipped entirely when the list has fewer than two entries. Only entries 0 and 1 are
        // read, even when more are present.
        if (familyInfo.getLivelist().size()>=2){
            final ArrayList livelist=familyInfo.getLivelist();

            Glide.with(context).load(((LiveInfo)livelist.get(0)).getCover()).skipMemoryCache(true)
                    .placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover1);
            if (((LiveInfo)livelist.get(0)).isIs_live())
                holder.ico1.setVisibility(View.VISIBLE);
            else
                holder.ico1.setVisibility(View.GONE);

            if (((LiveInfo)livelist.get(0)).getUid()!=0){
                holder.bottomFrame1.setVisibility(View.VISIBLE);
                holder.contentText1.setText(((LiveInfo)livelist.get(0)).getUser().getNickname());
            }else{
                holder.bottomFrame1.setVisibility(View.GONE);
            }
            // The second slot mirrors the first: the cover, a live icon set in both directions,
            // and a nickname frame that is hidden for uid 0.
            Glide.with(context).load(((LiveInfo)livelist.get(1)).getCover()).skipMemoryCache(true)
                    .placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover2);
            if (((LiveInfo)livelist.get(1)).isIs_live())
                holder.ico2.setVisibility(View.VISIBLE);
            else
                holder.ico2.setVisibility(View.GONE);

            if (((LiveInfo)livelist.get(1)).getUid()!=0){
                holder.bottomFrame2.setVisibility(View.VISIBLE);
                holder.contentText2.setText(((LiveInfo)livelist.get(1)).getUser().getNickname());
            }else{
                holder.bottomFrame2.setVisibility(View.GONE);
            }

            // Cover taps follow the same rule as the other rows: the live player when the entry is
            // live, the user page when it is not, and nothing for uid 0.
            holder.cover1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((LiveInfo)livelist.get(0)).getUid()!=0){
                        if (((LiveInfo)livelist.get(0)).isIs_live()){
                            LivePlayerLauncher.launchLivePlayer(context, (LiveInfo)livelist.get(0), application.mPreload.isRtmp_host());
                        }else{
                            Intent intent=new Intent(context, UserInfoActivity.class);
                            intent.putExtra("uid",((LiveInfo)livelist.get(0)).getUid());
                            context.startActivity(intent);
                        }
                    }
                }
            });

            holder.cover2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((LiveInfo)livelist.get(1)).getUid()!=0){
                        if (((LiveInfo)livelist.get(1)).isIs_live()){
                            LivePlayerLauncher.launchLivePlayer(context, (LiveInfo)livelist.get(1), application.mPreload.isRtmp_host());
                        }else{
                            Intent intent=new Intent(context, UserInfoActivity.class);
                            intent.putExtra("uid",((LiveInfo)livelist.get(1)).getUid());
                            context.startActivity(intent);
                        }
                    }
                }
            });

        }
    }


    /**
     * Fills a three-cover row without nicknames. It checks the live-list size twice. The first
     * block sets the live icons, and the second sets the covers, corner tags and cover taps; both
     * need at least three entries. The family tap between the two blocks is set regardless of list
     * size.
     */
    public void bindThreeItem(ThreeItemHolder holder,int position){
        final FamilyInfo familyInfo = (FamilyInfo) getItem(position);
        ImageLoader.loadImage(holder.avatar, familyInfo.getAvatar(), true, R.drawable.pic_user_default);
        holder.nickname.setText(familyInfo.getName());
        holder.text.setText(familyInfo.getSlogan());
        if ((position+1) == 1)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_1);
        else if ((position+1) == 2)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_2);
        else if ((position+1) == 3)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_3);
        else
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_other);

        if ((position+1)<=3){
            holder.rankValue.setText("");
        }else if (3<(position+1)&&(position+1)<10){
            holder.rankValue.setText("0"+(position+1));
        }else {
            holder.rankValue.setText(""+(position+1));
        }

        // Typed as ArrayList<LiveInfo>, so this block needs no casts, unlike the raw list read
        // further down.
        if (familyInfo.getLivelist().size()>=3){
            final ArrayList<LiveInfo> livelist=familyInfo.getLivelist();

            // Each icon is shown only for an entry whose isIs_live is true and is hidden
            // otherwise, so recycled rows are reset.
            if (livelist.get(0).isIs_live()){
                holder.ico1.setVisibility(View.VISIBLE);
            }else{
                holder.ico1.setVisibility(View.GONE);
            }
            if (livelist.get(1).isIs_live()){
                holder.ico2.setVisibility(View.VISIBLE);
            }else{
                holder.ico2.setVisibility(View.GONE);
            }
            if (livelist.get(2).isIs_live()){
                holder.ico3.setVisibility(View.VISIBLE);
            }else{
                holder.ico3.setVisibility(View.GONE);
            }
        }

        holder.familyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FamilyInfoActivity.class);
                intent.putExtra("uid", familyInfo.getUid());
                intent.putExtra("title", familyInfo.getName());
                context.startActivity(intent);
            }
        });

        // The same at-least-three condition as the icon block above. Below it, only entries 0 to 2
        // are read.
        if (familyInfo.getLivelist().size()>=3){
            final ArrayList livelist=familyInfo.getLivelist();

            // Covers load with the same Glide settings as the other rows. This layout has no
            // bottom frames, so uid matters only to the cover taps below.
            Glide.with(context).load(((LiveInfo)livelist.get(0)).getCover()).skipMemoryCache(true)
                    .placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover1);
            Glide.with(context).load(((LiveInfo)livelist.get(1)).getCover()).skipMemoryCache(true)
                    .placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover2);
            Glide.with(context).load(((LiveInfo)livelist.get(2)).getCover()).skipMemoryCache(true)
                    .placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover3);

            // Corner tags follow the shared rule: hidden without a corner, background picked for
            // themes 1 to 3, and the current background kept for any other theme.
            if (((LiveInfo)livelist.get(0)).getCorner()!=null){
                holder.corner1Layout.setVisibility(View.VISIBLE);
                holder.cornerText1.setText(((LiveInfo)livelist.get(0)).getCorner().getText());
                switch (((LiveInfo)livelist.get(0)).getCorner().getTheme()) {
                    case 1:
                        holder.corner1Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg1);
                        break;
                    case 2:
                        holder.corner1Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg2);
                        break;
                    case 3:
                        holder.corner1Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg3);
                        break;
                }
            }else{
                holder.corner1Layout.setVisibility(View.GONE);
            }

            if (((LiveInfo)livelist.get(1)).getCorner()!=null){
                holder.corner2Layout.setVisibility(View.VISIBLE);
                holder.cornerText2.setText(((LiveInfo)livelist.get(1)).getCorner().getText());
                switch (((LiveInfo)livelist.get(1)).getCorner().getTheme()) {
                    case 1:
                        holder.corner2Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg1);
                        break;
                    case 2:
                        holder.corner2Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg2);
                        break;
                    case 3:
                        holder.corner2Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg3);
                        break;
                }
            }else{
                holder.corner2Layout.setVisibility(View.GONE);
            }

            if (((LiveInfo)livelist.get(2)).getCorner()!=null){
                holder.corner3Layout.setVisibility(View.VISIBLE);
                holder.cornerText3.setText(((LiveInfo)livelist.get(2)).getCorner().getText());
                switch (((LiveInfo)livelist.get(2)).getCorner().getTheme()) {
                    case 1:
                        holder.corner3Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg1);
                        break;
                    case 2:
                        holder.corner3Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg2);
                        break;
                    case 3:
                        holder.corner3Layout.setBackgroundResource(R.drawable.ic_live_corner_grid_bg3);
                        break;
                }
            }else{
                holder.corner3Layout.setVisibility(View.GONE);
            }


            // The cover taps use the same rule as the other rows: the live player, the user page,
            // or nothing when uid is 0.
            holder.cover1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((LiveInfo)livelist.get(0)).getUid()!=0){
                        if (((LiveInfo)livelist.get(0)).isIs_live()){
                            LivePlayerLauncher.launchLivePlayer(context, (LiveInfo)livelist.get(0), application.mPreload.isRtmp_host());
                        }else{
                            Intent intent=new Intent(context, UserInfoActivity.class);
                            intent.putExtra("uid",((LiveInfo)livelist.get(0)).getUid());
                            context.startActivity(intent);
                        }
                    }
                }
            });

            holder.cover2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((LiveInfo)livelist.get(1)).getUid()!=0){
                        if (((LiveInfo)livelist.get(1)).isIs_live()){
                            LivePlayerLauncher.launchLivePlayer(context, (LiveInfo)livelist.get(1), application.mPreload.isRtmp_host());
                        }else{
                            Intent intent=new Intent(context, UserInfoActivity.class);
                            intent.putExtra("uid",((LiveInfo)livelist.get(1)).getUid());
                            context.startActivity(intent);
                        }
                    }
                }
            });

            holder.cover3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((LiveInfo)livelist.get(2)).getUid()!=0){
                        if (((LiveInfo)livelist.get(2)).isIs_live()){
                            LivePlayerLauncher.launchLivePlayer(context, (LiveInfo)livelist.get(2), application.mPreload.isRtmp_host());
                        }else{
                            Intent intent=new Intent(context, UserInfoActivity.class);
                            intent.putExtra("uid",((LiveInfo)livelist.get(2)).getUid());
                            context.startActivity(intent);
                        }
                    }
                }
            });

        }
    }

    /**
     * Fills the single-cover row, which also serves unknown templates. It sets the avatar and the
     * family name but never writes the slogan view, and it prints the rank number even for the top
     * three.
     */
    public void bindOneItem(OneItemHolder holder,int position){
        final FamilyInfo familyInfo = (FamilyInfo) getItem(position);
        ImageLoader.loadImage(holder.avatar, familyInfo.getAvatar(), true, R.drawable.pic_user_default);
        holder.nickname.setText(familyInfo.getName());

        if ((position+1) == 1)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_1);
        else if ((position+1) == 2)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_2);
        else if ((position+1) == 3)
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_3);
        else
            holder.rankBackground.setImageResource(R.drawable.ic_family_rank_other);

        // No blank case here: ranks 1 to 3 print as "1", "2" and "3". Ranks 4 to 9 are padded, so
        // position 6 gives rank 7 and the text "07". Rank 10 and above print plainly.
        if (3<(position+1)&&(position+1)<10){
            holder.rankValue.setText("0"+(position+1));
        }else {
            holder.rankValue.setText(""+(position+1));
        }
        holder.familyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FamilyInfoActivity.class);
                intent.putExtra("uid", familyInfo.getUid());
                intent.putExtra("title", familyInfo.getName());
                context.startActivity(intent);
            }
        });

        // Needs at least one live entry, and only the first is used. With an empty list, the
        // cover, top strip, bottom frame and cover tap are left as they were.
        if (familyInfo.getLivelist().size()>=1){
            final ArrayList livelist=familyInfo.getLivelist();
            Glide.with(context).load(((LiveInfo)livelist.get(0)).getCover()).skipMemoryCache(true)
                    .placeholder(R.drawable.pic_message_null).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.cover);
            // A live first entry shows the top strip with a fixed label in valueText; otherwise
            // the strip is hidden.
            if (((LiveInfo)livelist.get(0)).isIs_live()){
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.valueText.setText("\u76f4\u64ad\u4e2d");
            }else{
                holder.topLayout.setVisibility(View.GONE);
            }

            // Same uid rule as the other rows: a nonzero uid shows the bottom frame with the
            // user's nickname, and 0 hides it.
            if (((LiveInfo)livelist.get(0)).getUid()!=0){
                holder.bottomFrame.setVisibility(View.VISIBLE);
                holder.contentText.setText(((LiveInfo)livelist.get(0)).getUser().getNickname());
            }else{
                holder.bottomFrame.setVisibility(View.GONE);
            }

            // The tap follows the shared rule: the live player when the entry is live, the user
            // page when it is not, and nothing for uid 0.
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((LiveInfo)livelist.get(0)).getUid()!=0){
                        if (((LiveInfo)livelist.get(0)).isIs_live()){
                            LivePlayerLauncher.launchLivePlayer(context, (LiveInfo)livelist.get(0), application.mPreload.isRtmp_host());
                        }else{
                            Intent intent=new Intent(context, UserInfoActivity.class);
                            intent.putExtra("uid",((LiveInfo)livelist.get(0)).getUid());
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps each record's template to a view type: 2 to typeOneTwo, 3 to typeTwo, 4 to typeThree
     * and 1 to typeOne. Any other template, and any position outside the data list, keeps the
     * default typeOne, so those rows use the single-cover layout. For example, template 7 gets
     * typeOne.
     */
    @Override
    public int getItemViewType(int position) {
        int type=typeOne;
        // A position outside the bounds skips reading the list altogether and returns typeOne.
        if (position>=0&&position<dataList.size()){
            FamilyInfo familyInfo=(FamilyInfo)getItem(position);
            if (familyInfo.getTemplate()==2){
                type=typeOneTwo;
            }else if (familyInfo.getTemplate()==3){
                type=typeTwo;
            }else if (familyInfo.getTemplate()==4){
                type=typeThree;
            }else if (familyInfo.getTemplate()==1){
                type=typeOne;
            }
        }
        return type;
    }

}
