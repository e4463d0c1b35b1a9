/*
 * Full-size overlay that holds a small floating video window the user can drag anywhere inside it.
 * A ViewDragHelper captures only that window and clamps its position to this frame, while touches
 * outside the window are not consumed. The constructor builds an IjkVideoView into the window's
 * container; setUrl starts playback, and releasePlayer stops it and drops the reference. showAt
 * and getWindowLocation set and read the window's offset, and setVideoEnd covers it with a blurred
 * image.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class LiveWindowCardView extends FrameLayout{
    private FrameLayout dragView;
    private FrameLayout liveContainer;
    private FrameLayout liveEndFrame;
    private ImageView coverImage;
    private ImageView closeButton;
    private WindowCloseListener closeListener;
    private Context context;
    private www.powersmarttv.com.ijkvideoview.IjkVideoView player;
    private String url;
    private ViewDragHelper dragHelper;

    public LiveWindowCardView(Context context) {
        this(context, null);
    }

    public LiveWindowCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveWindowCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_live_window_card_view,this);
        // Replaces whatever params inflation supplied with match-parent, so the drag area spans
        // the parent.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        bindViews();
        bindListeners();
        initDragHelper();
    }

    public void bindViews(){
        liveContainer = (FrameLayout) findViewById(R.id.frame_live);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        dragView = (FrameLayout) findViewById(R.id.drag_view);
        liveEndFrame = (FrameLayout) findViewById(R.id.frame_live_end);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
    }

    public void bindListeners(){
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener != null){
                    closeListener.onClose();
                }
            }
        });
    }

    public void initDragHelper(){
        // A sensitivity of 1.0 leaves the system touch slop unscaled. Only the window can be
        // captured.
        dragHelper = ViewDragHelper.create(this,1.0f,new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == dragView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Left is clamped between the left padding and the frame width minus the window
                // width. For example, in a 1080 px frame with a 360 px window, 900 becomes 720 and
                // -50 becomes 0.
                final int leftBound = getPaddingLeft();
                final int rightBound = getWidth() - dragView.getWidth();
                return Math.min(Math.max(left, leftBound), rightBound);

            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Same clamp vertically, between the top padding and the frame height minus the
                // window height.
                final int topBound = getPaddingTop();
                final int bottomBound = getHeight() - dragView.getHeight();
                return Math.min(Math.max(top, topBound), bottomBound);

            }
        });

        // Player creation is chained here, so the player exists as soon as construction finishes.
        initPlayer();
    }

    private void initPlayer(){
        player = new IjkVideoView(context);
        player.setParams(0, true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        liveContainer.addView(player,lp);
        // On a playback error, restart the stream
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                player.suspend();
                player.resume();
                player.start();
                return true;
            }
        });
    }

    /**
     * Must not be called after releasePlayer, which sets the player field to null.
     */
    public void setUrl(String url){
        this.url = url;
        player.setVideoPath(this.url);
        player.start();
    }

    public void setWindowCloseListener(WindowCloseListener closeListener){
        this.closeListener = closeListener;
    }

    /**
     * The null check makes repeated calls harmless. Afterwards setUrl and showAt have no player to
     * work with.
     */
    public void releasePlayer(){
        if(player != null){
            player.stopPlayback();
            player = null;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        boolean interceptTouchEvent;
        // At the end of a gesture any drag in progress is cancelled and nothing is intercepted;
        // otherwise the helper decides whether a drag has started.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            interceptTouchEvent = false;
        }else {
            interceptTouchEvent = dragHelper.shouldInterceptTouchEvent(ev);
        }
        return interceptTouchEvent;
    }

    // Consumes the event only while it lies inside the draggable window
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the helper first, so a drag keeps tracking even once the pointer
        // leaves the window. Bounds are compared in raw screen coordinates with strict
        // inequalities, so a touch exactly on an edge counts as outside.
        dragHelper.processTouchEvent(event);
        int[] location = new int[2];
        dragView.getLocationOnScreen(location);
        if (event.getRawX() > location[0] && event.getRawX() < location[0] + dragView.getWidth()&&event.getRawY() > location[1] && event.getRawY() < location[1] + dragView.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Posting to the window defers the move until its message queue runs. setLeft and setTop shift
     * the view without touching its layout params.
     */
    public void showAt(final int left, final int top){
        dragView.post(new Runnable() {
            @Override
            public void run() {
                dragView.setLeft(left);
                dragView.setTop(top);
                player.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Returns the window's offset inside this frame, in the same coordinates that showAt accepts.
     */
    public int[] getWindowLocation(){
        int[] location =  new int[2];
        location[0] = dragView.getLeft();
        location[1] = dragView.getTop();
        return location;
    }

    public void setVideoEnd(String coverImg){
        liveEndFrame.setVisibility(VISIBLE);
        // Blurs with radius 25; DiskCacheStrategy.ALL caches both the source and the transformed
        // image.
        Glide.with(context).load(coverImg).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                .bitmapTransform(new Transformation[]{new BlurTransformation(context, Glide.get(context).getBitmapPool(),25)}).into(coverImage);
    }

    /**
     * Fired by the close button. The view itself neither hides nor releases the player on close.
     */
    public interface WindowCloseListener{
        void onClose();
    }
}
