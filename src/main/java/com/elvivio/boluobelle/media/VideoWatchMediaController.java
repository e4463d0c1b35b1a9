/*
 * Keeps a seek bar in step with a MediaPlayerControl, showing it in a non-focusable PopupWindow
 * pinned to the bottom of an anchor view. setAnchorView inflates the layout into this FrameLayout,
 * hands it to the popup and binds the bar. show() then starts a 200 ms Timer whose task posts
 * MSG_UPDATE_PROGRESS to the Handler, which maps position and buffering onto the bar's 0–1000
 * scale. Dragging the bar seeks in proportion, mutes the music stream while held, and resumes
 * playback on release. release() stops the timer and drops the handler, after which show() starts
 * no new timer.
 */
package com.elvivio.boluobelle.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import www.powersmarttv.com.ijkvideoview.IMediaController;

public class VideoWatchMediaController extends FrameLayout implements IMediaController {

    /**
     * Set by setMediaPlayer. updateProgress tolerates null, but the seek listener and
     * togglePlayPause call it unchecked, so it must be set before the user can touch the controls.
     */
    private MediaController.MediaPlayerControl player;

    private Context     context;
    private PopupWindow popupWindow;
    /**
     * Records the view in extraViews and makes it visible, then goes through show(), which starts
     * the progress timer if it is not already running.
     */
    @Override
    public void showOnce(@NonNull View view) {
        extraViews.add(view);
        view.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * Null while no timer runs. startProgressTimer only creates one when this is null, so repeated
     * show() calls never stack timers.
     */
    private Timer timer;

    private View    anchorView;
    private View    controlsView;
    private boolean showing;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch. While set, updateProgress returns
     * early, so the timer does not move the thumb under the user's finger.
     */
    private boolean dragging;

    private int             animationStyle;
    private VideoMediaController.OnShownListener  shownListener;
    private VideoMediaController.OnHiddenListener hiddenListener;
    private Runnable pendingAction;


    private static final int MSG_NONE            = 0;
    private static final int MSG_HIDE            = 1;
    private static final int MSG_UPDATE_PROGRESS = 2;


    public VideoWatchMediaController(Context context) {
        super(context);
        if (!setupContext(context)) return;
        createPopup();
    }

    /**
     * Tells a deliberate pause apart from playback that simply stopped. updateProgress restarts
     * the player only when this is false.
     */
    private boolean userPaused = false;

    /**
     * Created on the constructing thread's looper, so the Timer thread's messages are handled
     * there and the views are touched on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_UPDATE_PROGRESS:
                    updateProgress();
                    if (!dragging) {
                        refreshControls();
                    }
                    break;
                case MSG_NONE:
                default:
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
            show(0);
        }
    };

    /**
     * Cached by updateProgress on each tick so onProgressChanged can convert bar units to
     * milliseconds. It stays 0 until the first tick, so a seek before then goes to 0.
     */
    private long duration;
    private SeekBar seekBar;
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            dragging = true;
            show(3600000); // 3600000=60min  one hour
            // The mute lasts until onStopTrackingTouch clears it.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Long math keeps duration*progress from overflowing. For example, duration 90000 and
            // progress 250 give 22500 ms.
            long newposition = (duration * progress) / 1000L;
            player.seekTo((int) newposition);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            updateProgress();
            refreshControls();
            // Releasing the thumb always leaves playback running, even if it was paused before the
            // drag.
            if(!player.isPlaying())
                player.start();
            show(0);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    };

    private AudioManager audioManager;

    private ControlCallback controlCallback;

    private boolean setupContext(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // controlsView is still null until setAnchorView runs, so the bar is only bound here once
        // that has happened.
        if (controlsView != null) {
            bindSeekBar(controlsView);
        }
    }

    private ArrayList<View> extraViews = new ArrayList<>();

    private void createPopup() {
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(false);
        animationStyle = android.R.style.Animation;
    }

    @Override
    public void setAnchorView(View view) {
        // On a finishing activity this returns before anything is inflated or shown, leaving
        // anchorView and the popup untouched.
        if(context instanceof BaseActivity){
            if(((BaseActivity)context).isFinishing())
                return;
        }
        anchorView = view;

        // createControlsView inflates into this view, so old children are cleared first. Without
        // this, a second call would add a duplicate layout.
        removeAllViews();
        controlsView = createControlsView();
        popupWindow.setContentView(controlsView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        bindSeekBar(controlsView);

        int[] location = new int[2];

        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

        popupWindow.setAnimationStyle(animationStyle);
        // Only anchorRect.left is used, as the x offset. Together with y 0 and Gravity.BOTTOM,
        // this places the popup at the bottom of the window.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, anchorRect.left, 0);

        show();
    }

    protected View createControlsView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout and returns this, so controlsView is the
        // controller itself.
        return inflater.inflate(R.layout.mediacontroller_video_watch, this);
    }

    private void bindSeekBar(View controlsView) {
        seekBar = (SeekBar) controlsView.findViewById(R.id.mediacontroller_seekbar);

        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                seekBar.setOnSeekBarChangeListener(seekListener);
            }
            // 1000 steps give tenths of a percent. onProgressChanged and updateProgress both
            // assume this scale.
            seekBar.setMax(1000);
        }
    }


    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        refreshControls();
    }

    @Override
    public void show() {
        show(0);
    }

    @Override
    public void setOwnSeekBar() {

    }

    private void updateEnabledState() {

    }

    @Override
    @SuppressLint("InlinedApi")
    public void show(int timeout) {
        startProgressTimer();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    @SuppressLint("InlinedApi")
    public void hide() {
    }

    /**
     * Stops the progress timer and clears pending messages.
     */
    public void release() {
        // Cancels the timer before dropping the handler. The task copies handler into a local, so
        // a tick racing this method sees either a live handler or null.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void startProgressTimer() {
        // The handler check keeps a show() after release() from restarting updates.
        if (timer == null && handler != null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Handler h = handler;
                    if (h != null) {
                        h.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                }
            }, 0, 200);
        }

    }

    public void setOnShownListener(VideoMediaController.OnShownListener l) {
        shownListener = l;
    }

    public void setOnHiddenListener(VideoMediaController.OnHiddenListener l) {
        hiddenListener = l;
    }

    private long updateProgress() {
        // Returns 0 when there is no player or while dragging, leaving the bar and cached duration
        // as they were.
        if (player == null || dragging)
            return 0;

        int position = player.getCurrentPosition();
        int duration = player.getDuration();

        if (seekBar != null) {
            // Guards the division below. An unprepared player reporting 0 or a negative value
            // skips the position update.
            if (duration > 0) {
                // Playback stopped without the user pausing it: rewind the bar and restart
                if (!userPaused && !player.isPlaying()) {
                    seekBar.setProgress(0);
                    // With userPaused false and the player stopped, togglePlayPause takes its
                    // start branch, so playback begins again from wherever the player stands.
                    togglePlayPause();
                } else {
                    // The double math avoids int overflow. For example, position 45000 and
                    // duration 180000 give 250.
                    int pos = (int) (1000.0 * position / duration);
                    seekBar.setProgress(pos);
                }
            }
            int percent = player.getBufferPercentage();
            // The buffer percentage of 0–100 is scaled by 10 onto the bar's 0–1000 range.
            seekBar.setSecondaryProgress(percent * 10);
        }
        this.duration = duration;

        return position;
    }

    private static String formatTime(long timeMs) {
        // Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
        int totalSeconds = (int) ((timeMs / 1000.0) + 0.5);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Hours appear only when non-zero. For example, 3725000 ms gives 01:02:05 and 125000 ms
        // gives 02:05.
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(0);
        // Returning false leaves the trackball event unconsumed for other handlers.
        return false;
    }

    private void refreshControls() {
    }

    /**
     * Sets userPaused to match the direction of the toggle so updateProgress knows whether a
     * stopped player should be restarted.
     */
    private void togglePlayPause() {
        if (player.isPlaying()) {
            userPaused = true;
            player.pause();
        } else {
            userPaused = false;
            player.start();
        }
        refreshControls();
    }


    @Override
    public void setEnabled(boolean enabled) {

        // The bar is enabled or disabled before the FrameLayout's own state changes.
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        updateEnabledState();
        super.setEnabled(enabled);
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface OnShownListener {
        void onShown();
    }

}
