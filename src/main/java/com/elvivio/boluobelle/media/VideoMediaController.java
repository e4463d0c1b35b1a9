/*
 * Drives a playback control bar for a MediaPlayerControl, shown in a popup at the bottom of an
 * anchor view, with elapsed-time text. setAnchorView inflates the layout into this view, binds the
 * views and starts a timer. Every 200 ms the timer posts MSG_UPDATE so the Handler refreshes the
 * seek bar, the time text and the play icon. The paused flag is set by togglePlayPause and read by
 * updateProgress to tell a user pause from other stops, which show a full bar. Dragging freezes
 * the refreshes, seeks on each move with the music stream muted, and restarts playback on release.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import www.powersmarttv.com.ijkvideoview.IMediaController;

/**
 * A view containing controls for a MediaPlayer: "Play/Pause", "Delete",
 * "Download", "Next" and a progress slider. It takes care of synchronizing
 * the controls with the state of the MediaPlayer.
 */
public class VideoMediaController extends FrameLayout implements IMediaController {

	private static final int STATE_IDLE = 0;
	private static final int MSG_HIDE = 1;
	private static final int MSG_UPDATE = 2;

	private Context context;
	private PopupWindow popupWindow;
	private MediaController.MediaPlayerControl player;
	private View anchorView;
	private View controllerView;
	private boolean showing;
	/**
	 * True from seek-bar touch start to touch stop; while it is set, updateProgress returns at
	 * once and the tick skips the icon refresh.
	 */
	private boolean dragging;
	private int animationStyle;
	private ImageView playButton;
	private ImageView deleteButton,downloadButton,nextButton;
	private LinearLayout downloadLayout;
	private Runnable pendingRunnable;

	private SeekBar seekBar;
	private TextView timeText;

	/**
	 * Duration cached by the last updateProgress and used to scale drag values; it is 0 before the
	 * first tick, so an early drag seeks to 0.
	 */
	private long duration;
	private AudioManager audioManager;
	/**
	 * Collects the views passed to showOnce after they are made visible.
	 */
	private ArrayList<View> views = new ArrayList<>();
	private Timer timer;
	private OnShownListener onShownListener;
	private OnHiddenListener onHiddenListener;

	private ControlCallback callback;

	/**
	 * Set only by the constructor; bindViews hides the download row when it equals 3.
	 */
	private int type;

	//视频暂停
	private boolean paused = false;

	public VideoMediaController(Context context,int type) {
		super(context);
		this.type = type;
		// initAudio always returns true, so the popup always exists before setAnchorView uses it.
		if (initAudio(context)) {
			createPopup();
		}
	}

	/**
	 * Wires buttons that are already bound; bindViews wires the same handlers if it runs later, so
	 * either order leaves them attached. Delete calls onShow, download calls onHide and next calls
	 * onToggle.
	 */
	public void setVideoCallback(final ControlCallback callback){
		this.callback = callback;
		if(deleteButton != null){
			deleteButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					callback.onShow();
				}
				
			});
		}
		
		if(downloadButton != null){
			downloadButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					callback.onHide();
				}
				
			});
		}
		
		if(nextButton != null){
			nextButton.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					callback.onToggle();
				}
				
			});
		}
	}
	
	@Override
	public void showOnce(@NonNull View view) {
		views.add(view);
		view.setVisibility(View.VISIBLE);
		show();
	}

	private boolean initAudio(Context context) {
		// init context
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		return true;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// controllerView is set only by setAnchorView, so inflating this view from XML alone binds
		// nothing.
		if (controllerView != null) {
			bindViews(controllerView);
		}
	}

	private void createPopup() {
		popupWindow = new PopupWindow(context);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setOutsideTouchable(false);
		animationStyle = android.R.style.Animation;
	}

	@Override
	public void setAnchorView(View view) {
		// Does nothing when the context is a BaseActivity that is finishing; any other context
		// always proceeds.
		if(!(context instanceof BaseActivity) || !((BaseActivity)context).isFinishing()){
			this.anchorView = view;
			// Drops children from an earlier call so re-anchoring does not stack a second copy of
			// the layout.
			removeAllViews();
			// Inflated with this view as root, so the popup's content is this controller itself.
			controllerView = inflateLayout();
			popupWindow.setContentView(controllerView);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			bindViews(controllerView);
			int[] locations = new int[2];
			anchorView.getLocationOnScreen(locations);
			// Only the left edge is used, as the popup's x offset; the y offset is 0.
			Rect anchorRect =
					new Rect(locations[0], locations[1], locations[0] + anchorView.getWidth(), locations[1]
							+ anchorView.getHeight());
			popupWindow.setAnimationStyle(animationStyle);
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, anchorRect.left, 0);
			show();
		}
	}

	protected View inflateLayout() {
		LayoutInflater layoutInflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(R.layout.mediacontroller_video, this);
	}

	private void bindViews(View v) {
		playButton = (ImageView) v.findViewById(R.id.iv_play);
		if (playButton != null) {
			playButton.requestFocus();
			playButton.setOnClickListener(playPauseClickListener);
		}
		deleteButton = (ImageView) v.findViewById(R.id.iv_delete);
		downloadButton = (ImageView) v.findViewById(R.id.iv_download);
		downloadLayout = (LinearLayout) v.findViewById(R.id.ll_download);
		if(type == 3){
			// INVISIBLE keeps the row's space in the layout, so the other controls do not shift.
			downloadLayout.setVisibility(View.INVISIBLE);
		}
		nextButton = (ImageView) v.findViewById(R.id.iv_next);
		if(callback != null){
			deleteButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					callback.onShow();
				}
				
			});
			
			downloadButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					callback.onHide();
				}
				
			});
			
			nextButton.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					callback.onToggle();
				}
				
			});
		}
		seekBar = (SeekBar) v.findViewById(R.id.video_play_seekbar);
		if (seekBar != null) {
			if (seekBar instanceof SeekBar) {
				SeekBar bar = (SeekBar) seekBar;
				bar.setOnSeekBarChangeListener(seekListener);
			}
			// A max of 1000 makes progress a per-mille of duration.
			seekBar.setMax(1000);
		}
		timeText = (TextView) v.findViewById(R.id.tv_time);
	}

	@Override
	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		this.player = player;
		updatePlayButton();
	}

	@Override
	public void setOwnSeekBar() {

	}

	@Override
	public void show() {
		show(0);
	}

	private void disablePauseIfUnsupported() {
		try {
			// Can only disable the button, so setEnabled applies the enabled state before this
			// runs.
			if (playButton != null && !player.canPause()) {
				playButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
			// The player may not implement canPause(); leave the button enabled.
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	public void show(int timeout) {
		startTimer();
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
	 * Cancels and drops the timer so that the next show starts a fresh one.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void startTimer() {
		// Keeps a single timer, so repeated show calls do not add extra 200 ms ticks.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer's thread; the handler carries the update onto its own
					// thread.
					handler.sendEmptyMessage(MSG_UPDATE);
				}
			}, 0, 200);
		}
	}

	public void setOnShownListener(OnShownListener l) {
		onShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		onHiddenListener = l;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				hide();
				break;
			case MSG_UPDATE:
				updateProgress();
				if (!dragging) {
					updatePlayButton();
				}
				break;
			default:
				break;
			}
		}
	};

	private long updateProgress() {
		// Returning during a drag keeps the tick from overwriting the thumb the user is moving.
		if (player == null || dragging) {
			return 0;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		if(seekBar != null) {
			if(duration > 0) {
				// Real progress is shown only while playing or after a user pause. Any other
				// non-playing state, such as a finished clip, fills the bar and leaves the time
				// text unchanged.
				if(paused || player.isPlaying()) {//未播放且非用户暂停时，进度条显示为满
					// use long to avoid overflow
					long pos = 1000L * position / duration;
					// Position 15000 of duration 60000 gives 250, and the text shows the elapsed
					// time "00:15".
					seekBar.setProgress((int) pos);
					if(timeText != null)
						timeText.setText(formatTime(position));
				}else
					seekBar.setProgress(1000);	
			}
			int percent = player.getBufferPercentage();
			// Scales the 0–100 buffer percentage to the 0–1000 range, so 40 becomes 400.
			seekBar.setSecondaryProgress(percent * 10);
		}
		this.duration = duration;
		return position;
	}

	private static String formatTime(long timeMs) {
		double duration = timeMs / 1000.0;
		// Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
		int length = (int) (duration + 0.5);// 四舍五入
		int sec = length % 60;
		int min = (length / 60) % 60;
		int hour = length / 3600;
		// Hours appear only when non-zero: 3725000 ms gives "01:02:05".
		return (hour > 0) ? String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec).toString() : String
				.format(Locale.US, "%02d:%02d", min, sec).toString();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Makes sure the timer runs, then returns false so the event is not consumed.
		show(0);
		return false;
	}
	
	public void pauseIfPlaying(){
		// Acts only while playing, so the toggle always pauses and sets paused, and the bar keeps
		// its real position instead of filling.
		if(player.isPlaying()){
			togglePlayPause();
			show(0);
		}
	}

	private void updatePlayButton(){
		if (null != controllerView) {
			if (null != playButton) {
				if (player.isPlaying()) {
					playButton.setImageResource(R.drawable.mediacontroller_pause_button);
				} else {
					playButton.setImageResource(R.drawable.mediacontroller_play_button);
				}
			}
		}
	}

	private void togglePlayPause() {
		if(player.isPlaying()){
			// This flag is how updateProgress tells a user pause from a stop.
			paused = true;
			player.pause();
		}else{
			paused = false;
			player.start();
		}
		updatePlayButton();
	}

	private OnClickListener playPauseClickListener = new OnClickListener() {
		public void onClick(View v) {	
			togglePlayPause();
			show(0);
		}
	};

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			dragging = true;
			show(3600000);
			// Mutes the music stream during scrubbing; onStopTrackingTouch unmutes it.
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (fromuser) {
				// Maps per-mille back to milliseconds: progress 250 with duration 60000 gives
				// 15000, shown as "00:15".
				long progr = duration * progress / 1000;
				long newPosition = progr;
				String time = formatTime(newPosition);
				// Seeks on every user move, not only on release; no callback is told.
				player.seekTo((int) newPosition);
				if (timeText != null) {
					timeText.setText(time);
				}
			}
		}

		public void onStopTrackingTouch(SeekBar bar) {
			// Clears the flag first so updateProgress runs again and snaps the bar to the real
			// position.
			dragging = false;
			updateProgress();
			updatePlayButton();
			// Restarts playback after any drag, including one begun while paused; the paused flag
			// is left as it was.
			if (!player.isPlaying())
				player.start();
			show(0);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	};

	@Override
	public void setEnabled(boolean enabled) {
		if (playButton != null) {
			playButton.setEnabled(enabled);
		}
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}
		// Runs after the buttons are enabled, so a player that cannot pause leaves the play button
		// disabled even when enabled is true.
		disablePauseIfUnsupported();
		super.setEnabled(enabled);
	}

	public interface OnShownListener {
		public void onShown();
	}

	public interface OnHiddenListener {
		public void onHidden();
	}

}
