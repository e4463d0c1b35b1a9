/*
 * Renders mixed search results in which each item's class decides its row. A UserInfo item gets
 * the normal user row, a LiveInfo item gets the live row, and any other item gets a 15dp spacer.
 * getItemViewType maps the class to 102, 101 or TYPE_DEFAULT, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder dispatches to bindUser or bindLive. Follow taps cast the
 * context to UserFindActivity, and live-badge taps cast it to Activity to start LivePlayerActivity
 * for a result. Row taps open UserInfoActivity.
 */
package com.elvivio.boluobelle.recycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseRecyclerAdapter;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.UserFindActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.widget.GenderLinearLayout;
import com.elvivio.boluobelle.widget.IconLinearLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class UserSearchAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * View type codes, set to 101 and 102 in the constructor. The switches in onBindViewHolder and
     * onCreateViewHolder use these numbers as literals, so both places must change together.
     */
    private final int liveType;
    private final int userType;
    public static final int TYPE_INVALID = -1;
    /**
     * Returned by getItemViewType for items that are neither UserInfo nor LiveInfo;
     * onCreateViewHolder's default branch turns it into a spacer.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

    public UserSearchAdapter(Context context, List<?> list, BaseApplication application) {
        super(context, list, application);

        liveType = 101;
        userType = 102;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item's class. TYPE_DEFAULT matches no case, so
        // spacer rows are never bound.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 101:
                bindLive(holder, position);
                break;
            case 102:
                bindUser(holder, position);
                break;
        }
    }

    private void bindUser(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because getItemViewType returns 102 only for UserInfo items.
        final UserInfo user = (UserInfo) getItem(position);
        UserItemHolder userHolder = (UserItemHolder) holder;
        Glide.with(context)
                .load(user.getAvatar())
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userHolder.avatarView);
        userHolder.searchValueView.setText(user.getNickname());

        // Builds the "gender, city" text. Gender 2 gives 女 (female) and any other value gives 男
        // (male); an empty city gives 未知城市 (unknown city). For example, gender 1 with no city
        // shows "男，未知城市".
        StringBuilder sb = new StringBuilder();
        sb.append((user.getGender() == 2 ? "女，" : "男，"))
                .append(StringUtils.isEmpty(user.getCity()) ? "未知城市" : user.getCity());
        userHolder.cityText.setText(sb);
        // Status 0 and 2 show the add icon, the normal background and 关注 ("follow"). Status 1
        // shows the followed icon, the check background and 已关注 ("followed"). Status 3 shows the
        // mutual icon, the check background and 互相关注 ("mutual"). Status -1 hides the layout. Any
        // other value leaves the recycled holder's previous state untouched.
        if (user.getFollow_status() == 0) {
            userHolder.statusLayout.setVisibility(View.VISIBLE);
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_follow_add);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            userHolder.statusIcon.setImageDrawable(icon);
            // setBackground is only available from API level 16, so lower levels use
            // setBackgroundDrawable; this check also sends level 16 itself down that path.
            if (Build.VERSION.SDK_INT <= 16) {
                userHolder.statusLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_user_relationship_normal));
            } else {
                userHolder.statusLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_rectangle_user_relationship_normal));
            }
            userHolder.statusText.setText("关注");
        } else if (user.getFollow_status() == 1) {
            userHolder.statusLayout.setVisibility(View.VISIBLE);
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_follow_followed);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            userHolder.statusIcon.setImageDrawable(icon);
            if (Build.VERSION.SDK_INT <= 16) {
                userHolder.statusLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_user_relationship_check));
            } else {
                userHolder.statusLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_rectangle_user_relationship_check));
            }
            userHolder.statusText.setText("已关注");
        } else if (user.getFollow_status() == 2) {
            userHolder.statusLayout.setVisibility(View.VISIBLE);
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_follow_add);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            userHolder.statusIcon.setImageDrawable(icon);
            if (Build.VERSION.SDK_INT <= 16) {
                userHolder.statusLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_user_relationship_normal));
            } else {
                userHolder.statusLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_rectangle_user_relationship_normal));
            }
            userHolder.statusText.setText("关注");
        } else if (user.getFollow_status() == 3) {
            userHolder.statusLayout.setVisibility(View.VISIBLE);
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_follow_each);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            userHolder.statusIcon.setImageDrawable(icon);
            if (Build.VERSION.SDK_INT <= 16) {
                userHolder.statusLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_user_relationship_check));
            } else {
                userHolder.statusLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_rectangle_user_relationship_check));
            }
            userHolder.statusText.setText("互相关注");
        } else if (user.getFollow_status() == -1) {
            userHolder.statusLayout.setVisibility(View.GONE);
        }
        // Only the status text is clickable, not the whole status layout. The tap first records
        // the row position on the host activity. It then calls addFollow2 for status 0 or 2 and
        // delFollow2 for anything else, passing the uid as a String.
        userHolder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserFindActivity) context).position = position;
                if (user.getFollow_status() == 0 || user.getFollow_status() == 2) {
                    ((UserFindActivity) context).addFollow2(user.getUid() + "");
                } else {
                    ((UserFindActivity) context).delFollow2(user.getUid() + "");
                }
            }
        });
        // Icons and grade badge come from the user's ico and grade values; the grade also needs
        // the application held by the base adapter.
        userHolder.iconLayout.setImagesVisible(user.getIco());
        userHolder.iconLayout.setGrade(application, user.getGrade());
        // Fetches the item again by the bound position at click time and opens the profile with
        // the "uid" extra.
        userHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = (UserInfo) getItem(position);
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("uid", user.getUid());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Everything shown in the row comes from the live's nested user: avatar, nickname, gender with
     * age, icons and grade.
     */
    private void bindLive(RecyclerView.ViewHolder holder, final int position) {
        LiveInfo live = (LiveInfo) getItem(position);
        LiveItemHolder liveHolder = (LiveItemHolder) holder;
        Glide.with(context)
                .load(live.getUser().getAvatar())
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(liveHolder.avatarView);
        liveHolder.searchValueView.setText(live.getUser().getNickname());

        liveHolder.genderLayout.setGender(live.getUser().getGender(), live.getUser().getAge());
        liveHolder.iconLayout.setImagesVisible(live.getUser().getIco());
        liveHolder.iconLayout.setGrade(application, live.getUser().getGrade());

        // The living badge appears only while is_live is true, and it is also the tap target that
        // opens the player.
        if (live.isIs_live()) {
            liveHolder.livingLayout.setVisibility(View.VISIBLE);
        } else {
            liveHolder.livingLayout.setVisibility(View.GONE);
        }
        // A row tap passes live.getUid() as "uid", whereas the badge tap below passes the nested
        // user's uid as "id".
        liveHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveInfo live = (LiveInfo) getItem(position);
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("uid", live.getUid());
                context.startActivity(intent);
            }
        });
        liveHolder.livingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the application's stored lives before opening the player, but only when
                // the application context is a BaseApplication.
                if (context.getApplicationContext() instanceof BaseApplication) {
                    ((BaseApplication) context.getApplicationContext()).clearLives();
                }
                LiveInfo liveInfo = (LiveInfo) getItem(position);
                Intent intent = new Intent(context, LivePlayerActivity.class);
                // The player receives the user's uid, the rtmp address, the user object and the
                // users value. It is started for a result with request code 103.
                intent.putExtra("id", liveInfo.getUser().getUid());
                intent.putExtra("rtmp", liveInfo.getRtmp());
                intent.putExtra("user",
                        liveInfo.getUser());
                intent.putExtra("num", liveInfo.getUsers());
                ((Activity) context).startActivityForResult(intent, 103);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 101:
                View v = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_adapter_user_search_live_item, parent, false);
                holder = new LiveItemHolder(v);
                break;
            case 102:
                View v1 = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_adapter_user_search_normal_item, parent, false);
                holder = new UserItemHolder(v1);
                break;
            default:
                View spacerView = new View(context);
                // A width of -1 is MATCH_PARENT. The 15dp height is converted to pixels, for
                // example 30 px at density 2.0.
                spacerView.setLayoutParams(new LinearLayout.LayoutParams(-1, dpToPx(15)));
                spacerView.setBackgroundColor(context.getResources()
                        .getColor(R.color.hot_live_list_background_color));
                holder = new SpacerHolder(spacerView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(final int position) {
        // UserInfo is checked before LiveInfo. Each check calls getItem separately, so both calls
        // must see the same list.
        return (getItem(position) instanceof UserInfo) ? userType : (getItem(position) instanceof LiveInfo) ? liveType : TYPE_DEFAULT;
    }

    private int dpToPx(int dp) {
        // applyDimension returns a float and the cast truncates it; for example, 15dp at density
        // 1.5 is 22.5, which becomes 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    public static class SpacerHolder extends RecyclerView.ViewHolder {
        public SpacerHolder(View v) {
            super(v);
        }
    }

    /**
     * Caches the live row's views, including the gender widget and the living badge layout that
     * bindLive toggles.
     */
    public static class LiveItemHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView searchKeyView;
        TextView searchValueView;
        GenderLinearLayout genderLayout;

        IconLinearLayout iconLayout;
        LinearLayout livingLayout;


        public LiveItemHolder(View v) {
            super(v);
            searchKeyView = (TextView) v.findViewById(R.id.tv_search_key);
            searchValueView = (TextView) v.findViewById(R.id.tv_search_value);
            avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
            genderLayout = (GenderLinearLayout) v.findViewById(R.id.gender_layout);
            iconLayout = (IconLinearLayout) v.findViewById(R.id.ico_layout);
            livingLayout = (LinearLayout) v.findViewById(R.id.linear_living);
        }
    }

    /**
     * Caches the user row's views, including the follow status icon, text and layout that bindUser
     * switches by follow status.
     */
    public static class UserItemHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView searchKeyView;
        TextView searchValueView;
        IconLinearLayout iconLayout;
        TextView statusText;
        LinearLayout statusLayout;
        ImageView statusIcon;
        TextView cityText;
        TextView fansCountText;

        public UserItemHolder(View v) {
            super(v);
            searchKeyView = (TextView) v.findViewById(R.id.tv_search_key);
            searchValueView = (TextView) v.findViewById(R.id.tv_search_value);
            statusText = (TextView) v.findViewById(R.id.tv_status);
            avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
            statusIcon = (ImageView) v.findViewById(R.id.iv_status);
            iconLayout = (IconLinearLayout) v.findViewById(R.id.ico_layout);
            statusLayout = (LinearLayout) v.findViewById(R.id.ll_status);
            cityText = (TextView) v.findViewById(R.id.tv_city);
            fansCountText = (TextView) v.findViewById(R.id.tv_sum_fans);
        }
    }
}
