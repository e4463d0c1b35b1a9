/*
 * A user level badge showing the numeric level, a grade image and a medal image on a grade-colored
 * rounded background. The constructor prepares a private copy of the background shape, then
 * inflates the layout. bindGrade fills everything from a UserGradeInfo, using UserAvatarUtils for
 * the grade's image URL and color.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserGradeInfo;
import com.elvivio.boluobelle.utils.UserAvatarUtils;

public class LiveLevelLayout extends LinearLayout {

    private Context context;

    private LinearLayout levelLayout;
    private TextView levelText;

    private ImageView levelImage;
    private ImageView medalImage;

    /**
     * Created once in the constructor from the shape resource and mutated, so recoloring it in
     * bindGrade does not affect other users of that resource.
     */
    private GradientDrawable background;

    public LiveLevelLayout(Context context) {
        this(context, null, 0);
    }

    public LiveLevelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveLevelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        background = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_live_chat_icon).mutate();
        initViews();
        initListeners();
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added by addView, so the layout root becomes a
        // single child of this LinearLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_live_level, this, false);
        levelLayout = (LinearLayout) root.findViewById(R.id.ll_level);
        levelText = (TextView) root.findViewById(R.id.tv_level);
        levelImage = (ImageView) root.findViewById(R.id.iv_level);
        medalImage = (ImageView) root.findViewById(R.id.iv_medal);

        addView(root);
    }

    private void initListeners() {


    }

    public void bindGrade(UserGradeInfo userGradeInfo, BaseApplication baseApplication) {

        // A null grade becomes a default UserGradeInfo, so the method can still show a level and a
        // color.
        if (userGradeInfo == null) {
            userGradeInfo = new UserGradeInfo();
        }

        // Levels below 1 are shown as 1. For example, lv 0 or -3 displays "1". This writes back
        // into the passed object, so the caller's instance is changed too.
        if (userGradeInfo.getLv() < 1) {
            userGradeInfo.setLv(1);
        }

        levelText.setText(userGradeInfo.getLv() + "");

        String avatarUrl = UserAvatarUtils.getGradeImage(baseApplication, userGradeInfo.getId());

        int color = UserAvatarUtils.getGradeColor(baseApplication, userGradeInfo.getId());
        background.setColor(color);

        // Images are only requested when the host is a BaseActivity that is not finishing. Under
        // any other context the two ImageViews are never loaded, but the level text and background
        // are still set.
        if (context instanceof BaseActivity && !((BaseActivity)context).isFinishing()) {
            Glide.with(baseApplication).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(levelImage);
            Glide.with(baseApplication).load(userGradeInfo.getMedal_image()).diskCacheStrategy(DiskCacheStrategy.ALL).into(medalImage);
        }
        // The background color was already applied above, so the attach here runs whether or not
        // the images loaded.
        if (Build.VERSION.SDK_INT <= 16) {
            levelLayout.setBackgroundDrawable(background);
        } else {
            levelLayout.setBackground(background);
        }
    }
}
