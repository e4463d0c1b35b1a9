/*
 * Plays a list of local video files with Android's MediaPlayer, drawing frames onto a Surface
 * taken from a DecodeSurfaceTexture bound to the given view, and forwards colour adjustments to
 * that texture. init checks every file first and only then stores the list and creates the
 * texture. start builds a fresh player for mFiles[mIndex], prepares it asynchronously and starts
 * it in the prepared callback. A single file loops; with several files the completion callback
 * moves mIndex on in a cycle and re-prepares the same player. mPlayer, mFiles and mIndex are
 * shared between these callbacks and the control methods, and after unInit, init must run again
 * before start can succeed.
 */
package com.netease.transcoding.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.netease.transcoding.MediaMetadata;
import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.AbstractLog;
import com.netease.vcloud.video.render.NeteaseView;

class MediaPlayerSysImpl extends MediaPlayerAPI {
    private final String TAG = "MediaPlayerSysImpl";

    /**
     * Replaced on every play() call and set to null by stop(), so every control method checks it
     * for null first.
     */
    private MediaPlayer mPlayer;
    /**
     * Created in init, cleared in unInit; gives the player its output Surface and receives the
     * video size and colour settings.
     */
    private DecodeSurfaceTexture mSurfaceTexture;
    private String[] mFiles;
    /**
     * Position in mFiles of the file now playing; it wraps back to 0 after the last file.
     */
    private int mIndex;

    @Override
    public boolean init(Context context, String[] files, NeteaseView videoView) {
        // Logging is set up before the argument check so that even a failed init writes its error
        // to the log file.
        LogUtil.instance().initLogFile(context, LogUtil.LogLevel.INFO);
        AbstractLog.init(LogUtil.instance());

        LogUtil.instance().d(TAG, "------------- init ------------");
        // Any null argument returns false with no field changed.
        if (context == null || files == null || videoView == null) {
            LogUtil.instance().e(TAG, "context == null || files == null || view == null so init failed");
            return false;
        }

        // The whole list is checked before any field is assigned, so one bad file rejects all of
        // them. The limit is on the pixel count, not on each side: 1920x1080 (2073600) and
        // 1080x1920 both pass, while 2560x1440 (3686400) fails. An empty array skips the loop and
        // init returns true; start then fails on mFiles[0] inside play's try block and returns
        // false.
        for (String file: files) {
            MediaMetadata.MetaData mediaInfo = new MediaMetadata().getMediaInfo(file);
            if (mediaInfo != null) {
                LogUtil.instance().i(TAG, mediaInfo.toString());
            }

            //分辨率 支持1080P以内
            if (mediaInfo == null || !mediaInfo.hasVideo || mediaInfo.width == 0 || mediaInfo.height == 0
                    || (mediaInfo.width * mediaInfo.height > 1920 * 1080)) {
                LogUtil.instance().e(TAG, "init failed because file parse error : " + file);
                return false;
            }
        }

        // Playback always begins at the first file after init.
        mIndex = 0;
        mFiles = files;
        mSurfaceTexture = new DecodeSurfaceTexture(videoView);
        return true;
    }

    @Override
    public boolean start() {
        LogUtil.instance().d(TAG, "------------- start ------------");
        return play();
    }

    /**
     * Returns true once the player is configured and preparation has been requested. Playback
     * itself only begins later in onPrepared, so true does not mean the video is playing, and
     * failures after this point are only logged.
     */
    private boolean play() {
        boolean success = false;
        if (mFiles == null) {
            LogUtil.instance().e(TAG, "play failed because file parse error");
        } else {
            // The previous player is released before being replaced, so calling start again
            // restarts mFiles[mIndex] instead of leaving two players running.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            try {
                // The stream type must be set before the player is prepared.
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(mFiles[mIndex]);
                // mSurfaceTexture is non-null here, because init sets it together with mFiles and
                // unInit clears both.
                mPlayer.setSurface(mSurfaceTexture.getSurface());
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        try {
                            // The texture is sized to the decoded video before start, so rendering
                            // uses the real frame size of each file, including each new file in a
                            // playlist.
                            int width = mp.getVideoWidth(), height = mp.getVideoHeight();
                            LogUtil.instance().i(TAG, "onPrepared  width: " + width + " height: " + height);
                            mSurfaceTexture.setSize(width, height);
                            mPlayer.start();
                        } catch (Exception e) {
                            LogUtil.instance().e(TAG, "onPrepared failed", e);
                        }
                    }
                });

                // Looping is turned off for several files so that onCompletion fires and can move
                // on to the next one.
                mPlayer.setLooping(mFiles.length == 1 ? true : false);
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // With a single looping file this branch does nothing; it is also
                            // skipped once unInit has cleared mFiles.
                            if (mFiles != null && mFiles.length > 1) {
                                // Example with 3 files: index 2 becomes 3, which reaches the
                                // length, so it wraps back to 0.
                                mIndex++;
                                if (mIndex >= mFiles.length) {
                                    mIndex = 0;
                                }
                                // stop throws IllegalStateException when the player is in an error
                                // state; catching it lets reset still run.
                                try {
                                    mp.stop();
                                } catch (IllegalStateException e) {
                                    LogUtil.instance().i(TAG, "onCompletion stop skipped, player in error state");
                                }
                                // reset returns the player to the idle state, which setDataSource
                                // needs before it can accept a new file.
                                mp.reset();
                                LogUtil.instance().i(TAG, "onCompletion play next: " + mFiles[mIndex]);
                                mp.setDataSource(mFiles[mIndex]);
                                // The onPrepared listener set above then starts the next file.
                                mPlayer.prepareAsync();
                            }
                        } catch (Exception e) {
                            LogUtil.instance().e(TAG, "onCompletion failed", e);
                        }
                    }
                });

                // Returning false marks the error as unhandled, so MediaPlayer then calls the
                // completion listener, and in a playlist that moves on to the next file.
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtil.instance().e(TAG, "onError  what: " + what + " extra: " + extra);
                        return false;
                    }
                });

                // Reached only if every setup call returned normally; a bad path or an I/O failure
                // ends in the catch block and returns false.
                success = true;
            } catch (Exception e) {
                LogUtil.instance().e(TAG, "MediaPlayer exception", e);
            }
        }

        return success;
    }

    @Override
    public void pause() {
        LogUtil.instance().d(TAG, "------------- pause ------------");
        // Does nothing when there is no player or it is not playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void resume() {
        LogUtil.instance().d(TAG, "------------- resume ------------");
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    @Override
    public void stop() {
        LogUtil.instance().d(TAG, "------------- stop ------------");
        // The player is always released and nulled, while mFiles and mIndex are kept, so a later
        // start plays the current file again from its beginning.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
    }

    @Override
    public void setVolume(float volume) {
        // The same value goes to the left and right channels. A call made while paused or
        // preparing is ignored and not remembered.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setBrightness(float brightness) {
        // The colour setters are forwarded to the texture and do nothing before init or after
        // unInit.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setBrightness(brightness);
        }
    }

    @Override
    public void setContrast(float contrast) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setContrast(contrast);
        }
    }

    @Override
    public void setSaturation(float saturation) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setSaturation(saturation);
        }
    }

    @Override
    public void setSharpen(float sharpen) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setSharpen(sharpen);
        }
    }

    @Override
    public void setHue(float hue) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setHue(hue);
        }
    }

    @Override
    public void unInit() {
        LogUtil.instance().d(TAG, "------------- unInit ------------");
        // The player is released first because it renders into the texture's surface, which is
        // released next.
        stop();

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // With mFiles cleared, start fails in play's null check until init is called again.
        mFiles = null;
        mIndex = 0;
    }
}
