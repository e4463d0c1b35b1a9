/*
 * Binds LiveInfo items in a RecyclerView as full-width live cards or ad cards, choosing the type
 * for each item in getItemViewType and routing each holder to its bind method. A live card shows
 * the cover, avatar, nickname, certification mark, family badge, location and a value text chosen
 * by the base adapter's display mode, and it starts the live-icon animation. Tapping a live card
 * records a position and a list on the shared liveState, adjusted by page when the adapter is not
 * showing the full list, and then launches the player. Ad cards and their avatars dispatch the
 * ad's parameters through SchemeHandler, while a live card's avatar opens the user's profile for a
 * result.
 */
package com.elvivio.boluobelle.recycle.adapter.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.FamilyInfoActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.common.SchemeHandler;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.elvivio.boluobelle.utils.LiveIconAnimUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LiveSingleAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    public LiveSingleAdapter(Context context, List<?> dataList, BaseApplication app) {
        super(context, dataList, app);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType yields only 1001 or 1002; any other value falls back to the live layout.
        switch (viewType) {
            case 1001:
                holder = new SingleHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_view_live_module_single_adapter, parent, false));
                break;
            case 1002:
                holder = new SingleAdHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_view_live_module_single_ad_adapter, parent, false));
                break;
            default:
                holder = new SingleHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_view_live_module_single_adapter, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if (holder1 instanceof SingleHolder) {
            bindLiveHolder((SingleHolder) holder1, position);
        } else if (holder1 instanceof SingleAdHolder) {
            bindAdHolder((SingleAdHolder) holder1, position);
        }
    }

    private void bindAdHolder(SingleAdHolder holder, int position) {
        // This method is reached only for type 1002, so the ad and its cover are present. The ad
        // title fills the nickname slot.
        final LiveInfo liveInfo = (LiveInfo) dataList.get(position);
        holder.nicknameText.setText(liveInfo.getAd().getTitle());

        // With skipMemoryCache(true), Glide bypasses its in-memory cache, so each bind loads from
        // the disk cache or the network. DiskCacheStrategy.ALL keeps both the source and the
        // resized image on disk, and the placeholder shows until the load finishes.
        Glide.with(context).load(liveInfo.getAd().getCover())
                .placeholder(R.drawable.pic_message_null)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.coverImage);


        // CropCircleTransformation draws the avatar as a circle, using bitmaps from Glide's shared
        // bitmap pool.
        Glide.with(context).load(liveInfo.getAd().getAvatar())
                .placeholder(R.drawable.pic_user_default)
                .skipMemoryCache(true)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.avatarImage);

        // The card and the avatar dispatch the same ad parameters. Both do nothing when the
        // parameters are empty, so such an ad does not respond to taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(liveInfo.getAd().getParameters()))
                    SchemeHandler.dispatch(context, liveInfo.getAd().getParameters(), liveState);
            }
        });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(liveInfo.getAd().getParameters()))
                    SchemeHandler.dispatch(context, liveInfo.getAd().getParameters(), liveState);
            }
        });
    }

    private void bindLiveHolder(SingleHolder holder, final int position) {
        // The listeners below capture this item and the position given at bind time; if the list
        // changes without a rebind, they still refer to these.
        final LiveInfo liveInfo = (LiveInfo) dataList.get(position);
        Glide.with(context).load(liveInfo.getCover())
                .skipMemoryCache(true)
                .placeholder(R.drawable.pic_message_null)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.coverImage);

        Glide.with(context).load(liveInfo.getUser().getAvatar())
                .placeholder(R.drawable.pic_user_default)
                .skipMemoryCache(true)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.avatarImage);

        // Only certification status 20 shows the mark. Any other status hides it, which also
        // resets a recycled view that was showing it.
        if (liveInfo.getUser().getCertification().getStatus() == 20) {
            holder.authenticateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.authenticateIcon.setVisibility(View.GONE);
        }
        holder.nicknameText.setText(liveInfo.getUser().getNickname());

        // NONE hides the value text. USERS, DISTANCE and CITY set the text and show the view
        // again, since a recycled view may have been hidden.
        if (getDisplayMode().equals("NONE")) {
            holder.valueText.setVisibility(View.GONE);
        } else {
            holder.valueText.setVisibility(View.VISIBLE);
        }

        // USERS shows the formatted count followed by a fixed suffix, DISTANCE shows the raw
        // distance through string concatenation, and CITY shows the user's city as given.
        if (getDisplayMode().equals("USERS")) {
            String users = formatCount(liveInfo.getUsers());
            holder.valueText.setText(users + " 观众");
        }
        if (getDisplayMode().equals("DISTANCE")) {
            holder.valueText.setText("" + liveInfo.getDistance());
        }
        if (getDisplayMode().equals("CITY")) {
            holder.valueText.setText(liveInfo.getUser().getCity());
        }

        // The family badge needs both a family and a non-empty family avatar. Otherwise the whole
        // layout is hidden, so a recycled card does not keep the previous item's family.
        if (liveInfo.getFamily() != null
                && !TextUtils.isEmpty(liveInfo.getFamily().getAvatar())) {
            holder.familyLayout.setVisibility(View.VISIBLE);
            holder.familyNameText.setText(liveInfo.getFamily().getName());

            Glide.with(context).load(liveInfo.getFamily().getAvatar())
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.familyImage);
            // Opens the family page with the family's uid and name as extras.
            holder.familyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FamilyInfoActivity.class);
                    intent.putExtra("uid", liveInfo.getFamily().getUid());
                    intent.putExtra("title", liveInfo.getFamily().getName());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.familyLayout.setVisibility(View.GONE);
        }

        // An empty or null city gets a fixed fallback text instead of a blank label.
        if (TextUtils.isEmpty(liveInfo.getUser().getCity())) {
            holder.locationText.setText("貌似在火星?");
        } else {
            holder.locationText.setText(liveInfo.getUser().getCity());
        }

        // The live-icon animation is started on every bind, including rebinds of the same holder.
        LiveIconAnimUtils.startAnim(holder.liveIcon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFullList is false, the adapter shows one page of a larger paged set. In
                // that case the saved index is shifted by calcPageOffset and the saved list is the
                // flattened pages; for example, an offset of 20 and a position of 3 store 23. With
                // a full list, the raw position and dataList are stored.
                if (isClickBlocked()) return;

                if (!isFullList) {
                    liveState.mPosition = calcPageOffset(pageList, pageStart) + position;
                    liveState.saveLives(toPageList(pageList));
                } else {
                    liveState.mPosition = position;
                    liveState.saveLives(dataList);
                }

                // The player is launched only after the state is saved, with the preload's RTMP
                // host flag.
                LivePlayerLauncher.launchLivePlayerWithClear(context, liveInfo,
                        liveState.mPreload.isRtmp_host(), false);
            }
        });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the card listener, this one reads the item from dataList at click time.
                // The cast requires the adapter's context to be an Activity, and the result comes
                // back to that Activity's onActivityResult with request code 26.
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("uid", ((LiveInfo) dataList.get(position)).getUser().getUid());
                ((Activity) context).startActivityForResult(intent, 26);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        LiveInfo liveInfo = (LiveInfo) dataList.get(position);
        // This follows the same rule as the recommend adapter: 1002 only when the item carries an
        // ad with a non-empty cover.
        int type = liveInfo.getAd() == null
                || TextUtils.isEmpty(liveInfo.getAd().getCover())
                ? 1001 : 1002;
        return type;
    }

    /**
     * Views of a live card, looked up once per inflated view so that binds avoid repeated
     * findViewById calls.
     */
    public class SingleHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView avatarImage;
        TextView valueText;
        TextView nicknameText;
        TextView locationText;
        ImageView authenticateIcon;
        ImageView liveIcon;
        LinearLayout familyLayout;
        TextView familyNameText;
        ImageView familyImage;

        public SingleHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
            valueText = (TextView) view.findViewById(R.id.tv_value);
            nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            locationText = (TextView) view.findViewById(R.id.tv_location);
            authenticateIcon = (ImageView) view.findViewById(R.id.iv_authenticate);
            liveIcon = (ImageView) view.findViewById(R.id.iv_live_ico);
            familyLayout = (LinearLayout) view.findViewById(R.id.linear_family);
            familyNameText = (TextView) view.findViewById(R.id.tv_family_name);
            familyImage = (ImageView) view.findViewById(R.id.iv_family_image);
        }
    }

    /**
     * Views of an ad card; binding sets only the cover, avatar and nickname.
     */
    public class SingleAdHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView avatarImage;
        TextView valueText;
        TextView nicknameText;
        ImageView authenticateIcon;

        public SingleAdHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
            valueText = (TextView) view.findViewById(R.id.tv_value);
            nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            authenticateIcon = (ImageView) view.findViewById(R.id.iv_authenticate);
        }
    }

}
