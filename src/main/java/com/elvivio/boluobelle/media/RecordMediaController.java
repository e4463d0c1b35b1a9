/*
 * Drives a playback control bar for a MediaPlayerControl, shown in a popup pinned to the bottom of
 * an anchor view. setAnchorView inflates the layout into this view, binds the buttons and seek
 * bar, shows the popup and starts a timer. Every 500 ms the timer posts MSG_UPDATE to a Handler,
 * which refreshes the seek bar, the remaining-time text and the play/pause icon, and reports the
 * position or the near-end state to a PlaybackCallback. While the seek bar is dragged, a shared
 * flag freezes those refreshes, each move seeks the player, and the music stream stays muted until
 * release.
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
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import www.powersmarttv.com.ijkvideoview.IMediaController;

/**
 * A view containing controls for a MediaPlayer: "Play/Pause", "Like",
 * "Comment", "Share" and a progress slider. It takes care of synchronizing
 * the controls with the state of the MediaPlayer.
 */
public class RecordMediaController extends FrameLayout implements IMediaController {

	private static final int STATE_IDLE = 0;
	private static final int MSG_HIDE = 1;
	private static final int MSG_UPDATE = 2;

	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Supplies position, duration, buffer level and play state; it is read on every timer tick and
	 * by the play/pause button.
	 */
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
	/**
	 * Stored so that bindViews can reapply the matching icon after the views are found again.
	 */
	private boolean like;
	private ImageButton playPauseButton;
	private ImageButton likeButton, commentButton, shareButton;
	private Runnable pendingRunnable;

	private ProgressBar seekBar;
	private TextView timeText;

	/**
	 * Duration cached by the last updateProgress. onProgressChanged scales seek-bar values against
	 * it, so before the first tick it is 0 and every drag maps to position 0.
	 */
	private long duration;
	private AudioManager audioManager;
	/**
	 * Collects the views passed to showOnce after they are made visible.
	 */
	private ArrayList<View> extraViews = new ArrayList<>();
	private Timer timer;
	private OnShownListener onShownListener;
	private OnHiddenListener onHiddenListener;

	private PlaybackCallback recordCallback;

	public RecordMediaController(Context context) {
		super(context);
		// initAudio always returns true, so the popup always exists before setAnchorView uses it.
		if (initAudio(context)) {
			createPopup();
		}
	}

	/**
	 * Wires buttons that are already bound; bindViews wires the same handlers when it runs later,
	 * so either call order leaves all three attached. Like calls onPause, comment calls onStop and
	 * share calls onRelease.
	 */
	public void setRecordCallback(final PlaybackCallback callback) {
		recordCallback = callback;
		if (likeButton != null) {
			likeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onPause();
				}
			});
		}
		if (commentButton != null) {
			commentButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onStop();
				}
			});
		}
		if (shareButton != null) {
			shareButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onRelease();
				}
			});
		}
	}

	@Override
	public void showOnce(@NonNull View view) {
		extraViews.add(view);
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
		anchorView = view;
		// Drops children from an earlier call so re-anchoring does not stack a second copy of the
		// layout.
		removeAllViews();
		// The layout is inflated with this view as its root, so the returned view is this
		// controller, which becomes the popup's content.
		controllerView = inflateLayout();
		popupWindow.setContentView(controllerView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		bindViews(controllerView);
		int[] locations = new int[2];
		anchorView.getLocationOnScreen(locations);
		// Only the left edge is used, as the popup's x offset from the bottom gravity; the y
		// offset is 0.
		Rect anchorRect =
				new Rect(locations[0], locations[1], locations[0] + anchorView.getWidth(), locations[1]
						+ anchorView.getHeight());
		popupWindow.setAnimationStyle(animationStyle);
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, anchorRect.left, 0);
		show();
	}

	protected View inflateLayout() {
		LayoutInflater layoutInflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(R.layout.mediacontroller_record, this);
	}

	private void bindViews(View v) {
		playPauseButton = (ImageButton) v.findViewById(R.id.mediacontroller_play_pause);
		if (playPauseButton != null) {
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(playPauseClickListener);
		}
		likeButton = (ImageButton) v.findViewById(R.id.mediacontroller_like);
		commentButton = (ImageButton) v.findViewById(R.id.mediacontroller_comment);
		shareButton = (ImageButton) v.findViewById(R.id.mediacontroller_share);
		if (recordCallback != null) {
			likeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					recordCallback.onPause();
				}
			});
			commentButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					recordCallback.onStop();
				}
			});
			shareButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					recordCallback.onRelease();
				}
			});
		}
		// The field is typed as ProgressBar, so the drag listener is attached only when the view
		// is a SeekBar. A max of 1000 makes progress a per-mille of duration.
		seekBar = (SeekBar) v.findViewById(R.id.mediacontroller_seekbar);
		if (seekBar != null) {
			if (seekBar instanceof SeekBar) {
				SeekBar bar = (SeekBar) seekBar;
				bar.setOnSeekBarChangeListener(seekListener);
			}
			seekBar.setMax(1000);
		}
		timeText = (TextView) v.findViewById(R.id.mediacontroller_time_current);
		// Reapplies the stored like state to the newly found button.
		setLike(like);
	}

	public void setLike(boolean like) {
		this.like = like;
		if(likeButton != null){
			if(like){
				likeButton.setImageResource(R.drawable.ic_live_record_like);
			}else{
				likeButton.setImageResource(R.drawable.ic_live_record_unlike);
			}
		}
	}

	@Override
	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		this.player = player;
		updatePlayPauseIcon();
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
			// Can only disable the button, so setEnabled sets the enabled state first and this
			// runs after it.
			if (playPauseButton != null && !player.canPause()) {
				playPauseButton.setEnabled(false);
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
	 * Cancels and drops the timer so that the next show starts a fresh one and the 500 ms ticks
	 * end.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void startTimer() {
		// Keeps a single timer, so repeated show calls do not multiply the ticks.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread; posting to the handler moves the
					// view updates onto the handler's thread.
					handler.sendEmptyMessage(MSG_UPDATE);
				}
			}, 0, 500);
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
					updatePlayPauseIcon();
				}
				break;
			default:
				break;
			}
		}
	};

	private long updateProgress() {
		// Returning during a drag stops the ticking position from overwriting the thumb the user
		// is moving.
		if (player == null || dragging) {
			return 0;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		if (recordCallback != null) {
			// In the last 500 ms of a clip at least one second long, the callback gets onPlay
			// instead of a position. For example, with duration 60000, position 59600 leaves 400
			// and fires onPlay, while position 30000 reports onPositionChanged(30000).
			if (duration >= 1000 && duration - position <= 500) {
				recordCallback.onPlay();
			} else {
				recordCallback.onPositionChanged(position);
			}
		}
		if(seekBar != null) {
			if(duration > 0) {
				// Long arithmetic avoids int overflow; position 15000 of duration 60000 gives 250
				// of 1000.
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
			int percent = player.getBufferPercentage();
			// Scales the 0–100 buffer percentage to the 0–1000 range, so 40 becomes 400.
			seekBar.setSecondaryProgress(percent * 10);
		}
		this.duration = duration;
		if (timeText != null) {
			// Shows the remaining time; 60000 − 15000 = 45000 ms gives "- 00:45".
			timeText.setText("- " + formatTime(this.duration - position));
		}
		return position;
	}

	private static String formatTime(long timeMs) {
		double duration = timeMs / 1000.0;
		// Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
		int length = (int) (duration + 0.5);// 四舍五入
		int sec = length % 60;
		int min = (length / 60) % 60;
		int hour = length / 3600;
		// Hours appear only when non-zero: 3725000 ms gives "01:02:05" and 45000 ms gives "00:45".
		return (hour > 0) ? String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec).toString() : String
				.format(Locale.US, "%02d:%02d", min, sec).toString();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Makes sure the timer runs, then returns false so the event is not consumed.
		show(0);
		return false;
	}

	private void updatePlayPauseIcon() {
		if (null != controllerView) {
			if (null != playPauseButton) {
				if (player.isPlaying()) {
					playPauseButton.setImageResource(R.drawable.mediacontroller_pause_button);
				} else {
					playPauseButton.setImageResource(R.drawable.mediacontroller_play_button);
				}
			}
		}
	}

	private void togglePlayPause() {
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		// Refreshes the icon at once instead of waiting up to 500 ms for the next tick.
		updatePlayPauseIcon();
	}

	private OnClickListener playPauseClickListener = new OnClickListener() {
		public void onClick(View v) {
			togglePlayPause();
			// Also restarts the timer if stopTimer had ended it.
			show(0);
		}
	};

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			dragging = true;
			show(3600000);
			// Mutes the music stream so that the seeks made while scrubbing are silent;
			// onStopTrackingTouch unmutes it.
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (fromuser) {
				// Maps per-mille back to milliseconds with the cached duration: progress 250 of
				// 60000 gives 15000, shown as "- 00:45".
				long progr = duration * progress / 1000;
				long newPosition = progr;
				String time = formatTime(duration - newPosition);
				// Seeks on every user move, not only on release, and reports the same position
				// through onDurationChanged.
				player.seekTo((int) newPosition);
				if (recordCallback != null) {
					recordCallback.onDurationChanged(newPosition);
				}
				if (timeText != null) {
					timeText.setText("- " + time);
				}
			}
		}

		public void onStopTrackingTouch(SeekBar bar) {
			// Clears the flag first so updateProgress runs again and snaps the bar and text to the
			// player's real position.
			dragging = false;
			updateProgress();
			updatePlayPauseIcon();
			show(0);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	};

	@Override
	public void setEnabled(boolean enabled) {
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}
		// Runs after the buttons are enabled, so a player that cannot pause leaves the play/pause
		// button disabled even when enabled is true.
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
