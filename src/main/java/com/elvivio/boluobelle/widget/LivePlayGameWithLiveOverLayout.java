/*
 * A full-size overlay shown when a live stream has ended during game play. It displays one
 * background image heavily blurred. The constructor inflates the layout and finds the cover
 * ImageView. The only state-changing call is setLiveOverInfo, which loads the image into that
 * view.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LivePlayGameWithLiveOverLayout extends FrameLayout {

    private Context context;

    private ImageView coverImage;

    public LivePlayGameWithLiveOverLayout(@NonNull Context context) {
        this(context, null);
    }

    public LivePlayGameWithLiveOverLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayGameWithLiveOverLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_play_game_with_live_over, this);
        initViews();
        initListeners();
        initData();
    }

    public void initViews() {

        coverImage = (ImageView) findViewById(R.id.iv_cover);
    }

    public void initListeners() {

    }

    public void initData() {
    }

    /**
     * Accepts an image URL or path as given to Glide. Each call starts a new load, which replaces
     * the previous request on the same ImageView.
     */
    public void setLiveOverInfo(String image) {

        // Skips Glide's fade-in and applies BlurTransformation with radius 25. Bitmaps come from
        // Glide's shared bitmap pool, and full results are kept in the disk cache.
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate().bitmapTransform(new Transformation[]{new BlurTransformation(context, Glide.get(context).getBitmapPool(), 25)}).into(coverImage);
    }

}
