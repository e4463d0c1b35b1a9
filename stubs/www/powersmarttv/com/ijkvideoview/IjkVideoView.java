// Stand-in for the ijkplayer video view www.powersmarttv.com.ijkvideoview.IjkVideoView: decodes nothing, but reports prepared and playing and keeps a playback clock.
package www.powersmarttv.com.ijkvideoview;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * setVideoPath prepares on the main looper: onPrepared, then, once start() has been asked for,
 * onInfo(MEDIA_INFO_VIDEO_RENDERING_START). Size and duration are read from a local file when
 * the platform can; otherwise the video is 720x1280 and its duration unknown (0, like a live
 * stream, which never completes). With a known duration the clock runs to the end and reports
 * onCompletion. A tap shows or hides the media controller.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public int getVideoWidth() {
            return videoWidth;
        }

        @Override
        public int getVideoHeight() {
            return videoHeight;
        }
    };

    private String path;
    private int state = IDLE;
    private boolean startWanted;
    private boolean playing;
    private boolean renderingReported;
    private int videoWidth;
    private int videoHeight;
    private int duration;
    private int basePosition;
    private long playingSince;

    private IMediaController controller;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            if (state != PREPARING) {
                return;
            }
            readMetadata();
            state = PREPARED;
            if (controller != null) {
                controller.setEnabled(true);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
            if (startWanted) {
                startClock();
            }
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            playing = false;
            startWanted = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    };

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The aspect mode and whether to decode in hardware; nothing is decoded here, so both are ignored. */
    public void setParams(int aspectMode, boolean hardwareDecoding) {
    }

    public void setVideoPath(String path) {
        release();
        this.path = path;
        open();
    }

    public void setMediaController(IMediaController controller) {
        if (this.controller != null) {
            this.controller.hide();
        }
        this.controller = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
            controller.setEnabled(state == PREPARED);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    /**
     * The error listener is kept but never called, since nothing is decoded here that could fail;
     * ijkplayer reports playback and decoding errors through it.
     */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    @Override
    public void start() {
        startWanted = true;
        if (state == PREPARED) {
            startClock();
        }
    }

    @Override
    public void pause() {
        startWanted = false;
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(complete);
        }
    }

    /** Opens the video again after suspend() or stopPlayback(). */
    public void resume() {
        if (state == IDLE && path != null) {
            open();
        }
    }

    /** Lets the video go; resume() opens it again. */
    public void suspend() {
        release();
    }

    public void stopPlayback() {
        release();
        startWanted = false;
    }

    @Override
    public int getDuration() {
        return state == PREPARED ? duration : -1;
    }

    @Override
    public int getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        long position = basePosition + (SystemClock.uptimeMillis() - playingSince);
        return (int) (duration > 0 ? Math.min(position, duration) : position);
    }

    @Override
    public void seekTo(int msec) {
        // The position jumps at once here, whereas ijkplayer seeks asynchronously and settles on
        // the new position only after the seek completes.
        basePosition = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (playing) {
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        // Buffering is fixed at 100 percent once prepared, where ijkplayer reports the player's
        // actual buffering progress.
        return state == PREPARED ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && controller != null && state == PREPARED) {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
        }
        return false;
    }

    private void open() {
        state = PREPARING;
        renderingReported = false;
        basePosition = 0;
        handler.post(prepare);
    }

    private void release() {
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(complete);
        state = IDLE;
        playing = false;
        basePosition = 0;
        if (controller != null) {
            controller.setEnabled(false);
        }
    }

    private void startClock() {
        if (playing) {
            return;
        }
        if (duration > 0 && basePosition >= duration) {
            basePosition = 0;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!renderingReported) {
            renderingReported = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(player, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(complete);
        if (duration > 0) {
            handler.postDelayed(complete, duration - basePosition);
        }
    }

    private void readMetadata() {
        videoWidth = 720;
        videoHeight = 1280;
        duration = 0;
        String file = path == null ? null : path.startsWith("file://") ? path.substring(7) : path;
        if (file == null || !new File(file).isFile()) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (w != null && h != null) {
                videoWidth = Integer.parseInt(w);
                videoHeight = Integer.parseInt(h);
            }
            if (d != null) {
                duration = Integer.parseInt(d);
            }
        } catch (RuntimeException e) {
            // not a readable video: keep the defaults
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
