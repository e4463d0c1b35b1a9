/*
 * A recording runs on one HandlerThread: startRecording posts prepare, frameAvailable posts one
 * drawFrame per frame, and stopRecording posts finish, so every codec, EGL and GL call for video
 * happens there in posting order. The audio thread encodes on its own and meets the video side
 * only in the synchronized addTrack and writeSample, which share the muxer and its track state.
 * The muxer starts only once every expected track is added, and samples that come earlier are
 * dropped. The status only moves forward from ready, so each instance records once.
 */
package com.netease.transcoding.record.encoder;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import com.netease.transcoding.util.EglBase;
import com.netease.transcoding.util.LogUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Records the frames of a GL texture, plus the microphone, into an MP4 file. The texture is drawn
 * on the encoder's own thread into an H.264 encoder's input surface, in an EGL context that shares
 * textures with the caller's; the microphone goes through AAC on a second thread. Status: 2 ready
 * to start (a new encoder), 1 recording, 0 stopped.
 */
public class TextureMovieEncoder {
    private static final String TAG = "TextureMovieEncoder";
    private static final int STATUS_STOPPED = 0;
    private static final int STATUS_RECORDING = 1;
    private static final int STATUS_READY = 2;
    /**
     * Microphone rate in Hz, used for both the AudioRecord and the AAC format.
     */
    private static final int SAMPLE_RATE = 44100;

    private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\nattribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n"
            + "  gl_Position = aPosition;\n  vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
    /**
     * Four vertices of x, y, s, t: the clip-space corners -1..1 paired with texture corners 0..1,
     * drawn as a triangle strip that covers the whole output surface.
     */
    private static final float[] RECTANGLE = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /**
     * Written under the object lock in start and stop but read without it by checkRecordingStatus,
     * hence volatile.
     */
    private volatile int mStatus = STATUS_READY;
    private volatile int mTextureId;
    private volatile OnEncoderStatusUpdateListener mListener;
    private HandlerThread mThread;
    private Handler mHandler;

    // encoder thread only
    private EglBase mEglBase;
    private MediaCodec mVideoCodec;
    private int mProgram;
    private FloatBuffer mRectangle;
    private long mFirstTimestamp;
    private AudioThread mAudioThread;
    // shared by both threads, guarded by this
    private MediaMuxer mMuxer;
    /**
     * -1 until the matching codec reports its output format.
     */
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    /**
     * False when the microphone could not be prepared; the muxer then starts with video alone.
     */
    private boolean mAudioExpected;
    private boolean mMuxerStarted;

    public interface OnEncoderStatusUpdateListener {
        void onStartSuccess();

        void onStopSuccess();

        void onAudioNoPermission();
    }

    public static class EncoderConfig {
        final File mOutputFile;
        final int mWidth;
        final int mHeight;
        final int mFrameRate;
        final int mBitRate;
        /**
         * Context whose textures the encoder's EGL context shares, so the encoder can sample the
         * caller's texture.
         */
        final EGLContext mEglContext;
        /**
         * Origin for both tracks' presentation times: video subtracts it from SurfaceTexture
         * timestamps and audio from System.nanoTime(), both in nanoseconds.
         */
        final long mFirstTimestamp;

        public EncoderConfig(File outputFile, int width, int height, int frameRate, int bitRate,
                             EGLContext sharedEglContext, long firstTimestamp) {
            mOutputFile = outputFile;
            mWidth = width;
            mHeight = height;
            mFrameRate = frameRate;
            mBitRate = bitRate;
            mEglContext = sharedEglContext;
            mFirstTimestamp = firstTimestamp;
        }
    }

    public boolean checkRecordingStatus(int status) {
        return mStatus == status;
    }

    public void setOnEncoderStatusUpdateListener(OnEncoderStatusUpdateListener listener) {
        mListener = listener;
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    public synchronized void startRecording(final EncoderConfig config) {
        // Only a fresh encoder can start; after a stop the status stays STOPPED, so a second call
        // does nothing.
        if (mStatus != STATUS_READY) {
            return;
        }
        mStatus = STATUS_RECORDING;
        mThread = new HandlerThread(TAG);
        mThread.start();
        // All later video work is posted to this handler, so prepare runs before any frame or
        // stop.
        mHandler = new Handler(mThread.getLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                prepare(config);
            }
        });
    }

    public synchronized void stopRecording() {
        if (mStatus != STATUS_RECORDING) {
            return;
        }
        mStatus = STATUS_STOPPED;
        // Posted behind any pending frames, so they are encoded before the end of stream is
        // signalled.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
                // Quitting from inside the last task ends the thread once finish returns; no
                // frames can follow because the status is already STOPPED.
                mThread.quit();
            }
        });
    }

    /** Draws the current texture into the file, stamped with the SurfaceTexture's time. */
    public synchronized void frameAvailable(SurfaceTexture surfaceTexture, float[] transform) {
        // Same lock as startRecording and stopRecording, so a RECORDING status seen here always
        // comes with a live handler.
        if (mStatus != STATUS_RECORDING) {
            return;
        }
        final long timestamp = surfaceTexture.getTimestamp();
        // Cloned because the caller may reuse the array before the posted draw runs on the encoder
        // thread.
        final float[] matrix = transform == null ? IDENTITY : transform.clone();
        final int textureId = mTextureId;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                drawFrame(textureId, matrix, timestamp);
            }
        });
    }

    private void prepare(EncoderConfig config) {
        try {
            mFirstTimestamp = config.mFirstTimestamp;
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", config.mWidth, config.mHeight);
            // Surface input: frames arrive through createInputSurface, which MediaCodec requires
            // between configure and start.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.mBitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, config.mFrameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mVideoCodec = MediaCodec.createEncoderByType("video/avc");
            mVideoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEglBase = EglBase.create(config.mEglContext, true);
            // The codec's input surface becomes the EGL surface and is made current on this
            // thread, so the GL calls in drawFrame render into the encoder.
            mEglBase.createSurface(mVideoCodec.createInputSurface());
            mEglBase.makeCurrent();
            mVideoCodec.start();
            mProgram = createProgram();
            // A direct buffer in native order, as glVertexAttribPointer needs for client-side
            // arrays; 16 floats at 4 bytes each.
            mRectangle = ByteBuffer.allocateDirect(RECTANGLE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mRectangle.put(RECTANGLE).position(0);
            synchronized (this) {
                mMuxer = new MediaMuxer(config.mOutputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            mAudioThread = new AudioThread();
            // A failed microphone does not stop the recording: it goes on as video only, and the
            // listener hears of that before onStartSuccess.
            mAudioExpected = mAudioThread.prepare();
            if (mAudioExpected) {
                mAudioThread.start();
            } else if (mListener != null) {
                mListener.onAudioNoPermission();
            }
            if (mListener != null) {
                mListener.onStartSuccess();
            }
        } catch (Exception e) {
            // On failure the encoder ends as STOPPED, frees what it made and ends its thread, and
            // onStartSuccess is never called.
            LogUtil.instance().e(TAG, "prepare encoder failed", e);
            mStatus = STATUS_STOPPED;
            release();
            mThread.quit();
        }
    }

    private void drawFrame(int textureId, float[] matrix, long timestamp) {
        if (mVideoCodec == null) {
            return;
        }
        // Pulls finished output first without waiting, so the codec's output queue keeps moving
        // while frames are fed.
        drain(false);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bound as GL_TEXTURE_2D to match sampler2D, so the id must name a 2D texture in the
        // shared context.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, matrix, 0);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int coord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        // The 16-byte stride is one vertex of four floats: position reads floats 0-1, and after
        // the buffer moves to float 2, the coordinates read floats 2-3.
        mRectangle.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mRectangle);
        GLES20.glEnableVertexAttribArray(position);
        mRectangle.position(2);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, mRectangle);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The presentation time is counted from the first timestamp; the swap hands the drawn
        // frame to the encoder.
        mEglBase.swapBuffers(timestamp - mFirstTimestamp);
    }

    private void finish() {
        if (mVideoCodec != null) {
            // For surface input, end of stream is signalled on the codec rather than by a flagged
            // buffer; drain(true) then waits for the flagged output.
            mVideoCodec.signalEndOfInputStream();
            drain(true);
        }
        // Audio ends after video, so release below runs only once both tracks have stopped
        // writing, or once the audio thread's three-second join runs out.
        if (mAudioThread != null) {
            mAudioThread.finish();
        }
        release();
        if (mListener != null) {
            mListener.onStopSuccess();
        }
    }

    private void release() {
        if (mVideoCodec != null) {
            mVideoCodec.stop();
            mVideoCodec.release();
            mVideoCodec = null;
        }
        if (mEglBase != null) {
            mEglBase.release();
            mEglBase = null;
        }
        synchronized (this) {
            if (mMuxer != null) {
                // MediaMuxer.stop throws on a muxer that never started, hence the flag.
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
                mMuxer.release();
                mMuxer = null;
            }
        }
    }

    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // When ending, each poll waits up to 10 ms and the loop keeps polling until the
            // end-of-stream buffer appears; otherwise it returns as soon as nothing is ready.
            int index = mVideoCodec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Reported once, before the first encoded data; adding the track can start the
                // muxer.
                mVideoTrack = addTrack(mVideoCodec.getOutputFormat());
            } else if (index >= 0) {
                writeSample(mVideoTrack, mVideoCodec.getOutputBuffer(index), info);
                mVideoCodec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** The muxer starts once the video track and, when the microphone works, the audio track are in. */
    private synchronized int addTrack(MediaFormat format) {
        int track = mMuxer.addTrack(format);
        if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
            mAudioTrack = track;
        } else {
            mVideoTrack = track;
        }
        // Example with audio expected: the audio format comes first, giving mAudioTrack 0 and no
        // start; the video format then sets mVideoTrack 1 and starts the muxer. In the other order
        // video waits for audio, and without audio the video track alone starts it.
        if (mVideoTrack >= 0 || format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            if (!mAudioExpected || mAudioTrack >= 0) {
                mMuxer.start();
                mMuxerStarted = true;
            }
        }
        return track;
    }

    private synchronized void writeSample(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Codec-config buffers are skipped because the format passed to addTrack already carries
        // that data; empty buffers and anything before the muxer starts are dropped.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || info.size == 0 || !mMuxerStarted) {
            return;
        }
        data.position(info.offset);
        data.limit(info.offset + info.size);
        mMuxer.writeSampleData(track, data, info);
    }

    private static int createProgram() {
        // Links the pass-through shader pair; drawFrame looks up its uniform and attributes by
        // name on each frame.
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Microphone -> AAC -> the muxer's audio track, until finish. */
    private class AudioThread extends Thread {
        private AudioRecord mRecord;
        private MediaCodec mCodec;
        /**
         * Cleared by finish; the run loop then sends end of stream and exits once the codec
         * returns it.
         */
        private volatile boolean mRunning = true;

        AudioThread() {
            super(TAG + "-audio");
        }

        /** False when the microphone cannot be opened (no permission) or there is no AAC encoder. */
        boolean prepare() {
            try {
                // Twice the larger of the platform minimum and 4096 bytes: a 3584-byte minimum
                // gives 8192.
                int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), 4096) * 2;
                mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (mRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    mRecord.release();
                    return false;
                }
                mRecord.startRecording();
                if (mRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    mRecord.release();
                    return false;
                }
                MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", SAMPLE_RATE, 1);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
                mCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
                mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mCodec.start();
                return true;
            } catch (Exception e) {
                LogUtil.instance().e(TAG, "audio prepare failed", e);
                return false;
            }
        }

        void finish() {
            mRunning = false;
            try {
                // Waits up to 3 s for the encoder to drain its end of stream; if interrupted, it
                // restores the interrupt status.
                join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            // 2048 bytes per read is 1024 mono 16-bit samples, about 23 ms at 44100 Hz.
            byte[] pcm = new byte[2048];
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean ended = false;
            while (!ended) {
                int in = mCodec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    // After finish nothing more is read: an empty buffer goes in carrying the
                    // end-of-stream flag.
                    int read = mRunning ? mRecord.read(pcm, 0, pcm.length) : 0;
                    ByteBuffer buffer = mCodec.getInputBuffer(in);
                    buffer.clear();
                    // A negative read result, which is an error code, is treated as zero bytes.
                    buffer.put(pcm, 0, Math.max(read, 0));
                    // Nanoseconds since the first timestamp divided by 1000 gives the microseconds
                    // MediaCodec expects.
                    mCodec.queueInputBuffer(in, 0, Math.max(read, 0), (System.nanoTime() - mFirstTimestamp) / 1000,
                            mRunning ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                int out = mCodec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    addTrack(mCodec.getOutputFormat());
                } else if (out >= 0) {
                    writeSample(mAudioTrack, mCodec.getOutputBuffer(out), info);
                    mCodec.releaseOutputBuffer(out, false);
                    // The loop ends only when the codec returns the flagged buffer, after all
                    // earlier audio has been written.
                    ended = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            mRecord.stop();
            mRecord.release();
            mCodec.stop();
            mCodec.release();
        }
    }
}
