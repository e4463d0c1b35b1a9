/*
 * Plays a music track from either a file path or a file descriptor range through MediaPlayer on
 * the music stream. play builds a new player each time, preparing it asynchronously and starting
 * it once prepared; pause, resume and setVolume act on that player, and stop releases it and drops
 * the completion handler. When playback ends, or fails and has been retried, the registered
 * handler's onCompletion is called.
 */
package com.netease.transcoding.record;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;

/**
 * Lite SDK 录像时伴奏音乐播放器
 */
public class MusicPlayer {
    /**
     * Recreated by every play call; null before the first play and after stop.
     */
    private MediaPlayer mPlayer;
    /**
     * Each constructor sets only one source; play prefers the path when both are present.
     */
    private String mPath;
    private FileDescriptor mFileDescriptor;
    private long mOffset;
    private long mLength;

    private boolean mLoop;
    private lsMediaPlayerHandler mHandler;

    /**
     * @see MusicPlayer
     * @param path 播放音乐的路径
     * @param loop 是否循环播放
     */
    public MusicPlayer(String path, boolean loop) {
        mPath = path;
        mLoop = loop;
    }

    /**
     * @see MusicPlayer
     * @param fileDescriptor     mp3的fileDescriptor
     * @param offset mp3的offset
     * @param length mp3的length
     * @param loop      是否循环播放
     */
    public MusicPlayer(FileDescriptor fileDescriptor, long offset, long length, boolean loop) {
        mFileDescriptor = fileDescriptor;
        mOffset = offset;
        mLength = length;
        mLoop = loop;
    }

    public interface lsMediaPlayerHandler {
        /**
         * 音乐播放结束的回调
         */
        public void onCompletion();
    }

    /**
     * 回调接口设置
     * @param handler 播放回调结果反馈
     */
    public void setMediaPlayerHandler(lsMediaPlayerHandler handler) {
        mHandler = handler;
    }

    /**
     * 外部调用播放音乐的接口
     * @return 播放音乐设置成功,返回true，否则，即设置不成功，返回false
     */
    public boolean play() {
        // Nothing to play: returns false without creating a player.
        if (mPath == null && mFileDescriptor == null) {
            return false;
        }
        // An earlier player is released first, so repeated play calls, including those from replay
        // after an error, hold one player.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            if (mPath != null) {
                mPlayer.setDataSource(mPath);
            } else if (mFileDescriptor != null) {
                mPlayer.setDataSource(mFileDescriptor, mOffset, mLength);
            }

            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once asynchronous preparation ends, so play returns
                    // true before audio is heard.
                    mPlayer.start();
                }
            });
            mPlayer.setLooping(mLoop);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mHandler != null) {
                        mHandler.onCompletion();
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The failed player is released by replay, so mHandler is notified here: an
                    // error both retries playback and notifies mHandler.
                    replay();
                    if (mHandler != null) {
                        mHandler.onCompletion();
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            // Any exception while setting up the player makes play return false.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 暂停播放音乐
     */
    public void pause(){
        if(mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * 重新开始播放音乐
     */
    public void resume() {
        if(mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    /**
     * 播放失败后重新播放
     */
    public void replay() {
        // A player still playing is rewound; otherwise play rebuilds it from the stored source.
        if(mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.seekTo(0);
        } else {
            play();
        }
    }

    /**
     * 播放停止操作
     */
    public void stop() {
        if(mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        if(mPlayer != null)
            mPlayer.release();
        mPlayer = null;
        // The handler is cleared so no completion callback arrives after stopping.
        mHandler = null;
    }

    /**
     * 播放过程中调节音量
     */
    public void setVolume(int value){
        // Ignored while paused or still preparing; e.g. value 5 becomes 0.5 for both channels, and
        // 10 gives full volume.
        if (mPlayer != null && mPlayer.isPlaying()) {
            float volumn = (float)value / 10;
            mPlayer.setVolume(volumn, volumn);
        }
    }
}
