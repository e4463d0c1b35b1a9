/*
 * A level badge drawn next to an avatar. The category id selects a fixed icon for "1" and "2". Any
 * other category shows the user's grade instead: an image loaded through Glide, and a tinted
 * rounded background whose image URL and color come from UserAvatarUtils by grade id.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserGradeInfo;
import com.elvivio.boluobelle.utils.UserAvatarUtils;

public class LiveAvatarLevelLayout extends LinearLayout {

    private Context context;

    private LinearLayout levelLayout;
    private ImageView levelIcon;

    public LiveAvatarLevelLayout(Context context) {
        this(context, null, 0);
    }

    public LiveAvatarLevelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAvatarLevelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {
        inflate(context, R.layout.layout_live_avatar_level, this);
        levelLayout = (LinearLayout) findViewById(R.id.ll_level);
        levelIcon = (ImageView) findViewById(R.id.iv_level);

    }

    private void initListeners() {


    }

    public void bindUserGrade(UserGradeInfo userGradeInfo, BaseApplication baseApplication, String live_category_id) {
        // Categories "1" and "2" only swap the icon. They do not touch the layout background, so
        // that keeps whatever an earlier grade call set.
        if ("1".equals(live_category_id)) {
            levelIcon.setVisibility(VISIBLE);
            levelIcon.setImageResource(R.drawable.ic_live_official);
        } else if ("2".equals(live_category_id)) {
            levelIcon.setVisibility(VISIBLE);
            levelIcon.setImageResource(R.drawable.ic_live_sale);
        } else {

            // A null grade is replaced by a fresh UserGradeInfo, so the image and color lookups
            // run with that object's default id instead of failing.
            if (userGradeInfo == null) {
                userGradeInfo = new UserGradeInfo();
            }

            String avatarUrl = UserAvatarUtils.getGradeImage(baseApplication, userGradeInfo.getId());
            Glide.with(context).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(levelIcon);

            int color = UserAvatarUtils.getGradeColor(baseApplication, userGradeInfo.getId());

            // mutate() gives this view its own drawable state. Setting the color then does not
            // recolor every other view that uses the same shape resource.
            GradientDrawable bgIcon = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_live_avatar_icon).mutate();
            bgIcon.setColor(color);

            // At platform level 16 and below, the deprecated setBackgroundDrawable is used. Above
            // that, setBackground is used. Both attach the same tinted shape.
            if (Build.VERSION.SDK_INT <= 16) {
                levelLayout.setBackgroundDrawable(bgIcon);
            } else {
                levelLayout.setBackground(bgIcon);
            }
        }
    }

}
