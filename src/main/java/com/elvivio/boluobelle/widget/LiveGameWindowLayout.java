/*
 * A small overlay window that shows a game's cover image with a close button. setGameInfo stores
 * the game and loads its image with Glide. reset forgets the game and hides the window.
 * getGameInfo lets callers check which game, if any, is currently held. Closing is only reported
 * to the registered WindowCloseListener; the window does not hide itself.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.LiveGameInfo;

public class LiveGameWindowLayout extends FrameLayout {

    private Context context;

    private ImageView closeIcon;
    private ImageView coverView;

    /**
     * May be set at any time. The click handler reads it when the tap happens, so a listener set
     * after construction still receives taps.
     */
    private WindowCloseListener closeListener;

    private LiveGameInfo gameInfo;

    public LiveGameWindowLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveGameWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGameWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_live_game_window, this);
        initViews();
        initListeners();
        initData();
    }

    public void initViews() {
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        coverView = (ImageView) findViewById(R.id.iv_cover);
    }

    public void initListeners() {

        // The close icon only notifies the listener. Hiding or resetting the window is left to
        // whoever handles onClose.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void initData() {

    }

    /**
     * The argument is stored before the null check, so passing null clears the held game. The
     * cover view is left unchanged and keeps the previous image.
     */
    public void setGameInfo(LiveGameInfo gameInfo) {
        this.gameInfo = gameInfo;
        if (this.gameInfo == null) {
            return;
        }

        Glide.with(context).load(gameInfo.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(coverView);
    }

    /**
     * Clears the held game and hides the view with GONE, so it takes no layout space. The loaded
     * cover bitmap stays in the ImageView.
     */
    public void reset() {
        this.gameInfo = null;

        setVisibility(GONE);
    }

    /**
     * Returns null before any setGameInfo, after reset, or after setGameInfo(null).
     */
    public LiveGameInfo getGameInfo() {
        return gameInfo;
    }

    public interface WindowCloseListener {
        void onClose();
    }

    public void setWindowCloseListener(WindowCloseListener closeListener) {
        this.closeListener = closeListener;
    }

}
