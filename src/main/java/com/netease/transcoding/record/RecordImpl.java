/*
 * Records frames handed over by the capture pipeline into a video file. start only creates the
 * encoder; the first record call that finds it passing checkRecordingStatus(2) configures it from
 * the stored size, rate, bitrate and file, then every frame passing checkRecordingStatus(1) is fed
 * to it. stop ends recording and drops the encoder, and the status listener reaches the encoder
 * once it starts.
 */
package com.netease.transcoding.record;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;

import com.netease.transcoding.record.encoder.TextureMovieEncoder;
import com.netease.transcoding.util.LogUtil;

import java.io.File;

class RecordImpl implements RecordHandler {
    private final String TAG = "RecordImpl";
    private TextureMovieEncoder mTexureMovieEncoder;
    private int mEncodeWidth;
    private int mEncodeHeight;
    private int mFrameRate;
    private int mBitRate;
    private String mFileName;
    private TextureMovieEncoder.OnEncoderStatusUpdateListener mStatusListener;

    RecordImpl(String fileName) {
        mFileName = fileName;
        // Builds the directories of the output path before any encoding.
        createFilePath(null, mFileName);
    }

    void setVideoPara(int width, int height, int frameRate, int bitRate) {
        mEncodeWidth = width;
        mEncodeHeight = height;
        mFrameRate = frameRate;
        mBitRate = bitRate;
    }

    void setStatusListener(TextureMovieEncoder.OnEncoderStatusUpdateListener listener) {
        mStatusListener = listener;
        // Clearing also detaches a running encoder, so a replaced recorder stops reporting.
        if (mStatusListener == null && mTexureMovieEncoder != null) {
            mTexureMovieEncoder.setOnEncoderStatusUpdateListener(null);
        }
    }

    /**
     * start recording.
     */
    public void start() {
        LogUtil.instance().d(TAG, "start recording");
        mTexureMovieEncoder = new TextureMovieEncoder();
    }

    /**
     * stop recording, release all.
     */
    public void stop() {
        // Has effect only when the encoder passes checkRecordingStatus(1); otherwise the encoder
        // is kept.
        if (mTexureMovieEncoder != null && mTexureMovieEncoder.checkRecordingStatus(1)) {
            LogUtil.instance().d(TAG, "stop recording");
            mTexureMovieEncoder.stopRecording();
            mTexureMovieEncoder = null;
        }
    }

    /**
     * pause recording.
     */
    public void pause() {
    }

    /**
     * resume recording.
     */
    public void resume() {
    }

    @Override
    public void record(int pretextId, SurfaceTexture surfaceTexture, float[] rotateView) {
        //Init encoder
        if (mTexureMovieEncoder != null && mTexureMovieEncoder.checkRecordingStatus(2)) {
            File file = new File(mFileName);
            // The encoder receives the EGL context current on the calling thread and the timestamp
            // of the frame that starts it.
            mTexureMovieEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(
                    file, mEncodeWidth, mEncodeHeight, mFrameRate,
                    mBitRate, EGL14.eglGetCurrentContext(), surfaceTexture.getTimestamp()));
            mTexureMovieEncoder.setOnEncoderStatusUpdateListener(mStatusListener);
        }

        // Update the  GL texture info
        if (mTexureMovieEncoder != null && mTexureMovieEncoder.checkRecordingStatus(1)) {
            mTexureMovieEncoder.setTextureId(pretextId);
            mTexureMovieEncoder.frameAvailable(surfaceTexture, rotateView);
        }
    }

    private boolean createFilePath(File file, String filePath) {
        // Walks the path one slash-separated segment at a time, creating each directory under the
        // previous one; the text after the last slash is never created. E.g. "a/b/c.mp4" creates a
        // then a/b, and a leading slash is skipped first, so "/a/b.mp4" creates a.
        int index = filePath.indexOf("/");
        if (index == -1) {
            return false;
        }

        if (index == 0) {
            index++;
            filePath = filePath.substring(index, filePath.length());
            index = filePath.indexOf("/");
            if (index == -1) {
                return false;
            }
        }

        File newFile;
        String filePathSection = filePath.substring(0, index);
        if (file == null) {
            newFile = new File(filePathSection);
        } else {
            newFile = new File(file.getPath() + "/" + filePathSection);
        }
        if (!newFile.exists() && !newFile.mkdir()) {
            return false;
        }
        // Recurses only when text remains after the slash; a trailing slash ends the walk.
        if (index < filePath.length() -1) {
            index++;
            String newPath = filePath.substring(index, filePath.length());
            createFilePath(newFile, newPath);
        }
        return true;
    }
}
