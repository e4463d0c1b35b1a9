/*
 * A SurfaceView that acts as a FaceSource by handing one fixed black NV21 frame to the listener
 * about every 100 ms from a daemon thread. configure sets the frame size for the next prepare,
 * prepare starts the thread once, and setFrameListener may swap or clear the receiver at any time.
 * Detaching from the window clears the listener and interrupts the thread. The same byte array is
 * passed for every frame, so a listener that keeps it must copy it.
 */
package com.elvetia.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.elvetia.lib.face.FaceSource;

import java.util.Arrays;

/**
 * The face capture's camera view. Stand-in for the device camera, which is not available here:
 * once prepared it delivers blank (black) NV21 frames, ten a second, on its own thread.
 */
public class CameraPreview extends SurfaceView implements FaceSource {
    /**
     * This is the sleep between deliveries, so the real rate is lower by however long onFrame
     * takes.
     */
    private static final long FRAME_INTERVAL_MS = 100;

    /**
     * The default is portrait, 240 wide by 320 high.
     */
    private int frameWidth = 240;
    private int frameHeight = 320;
    private Thread thread;
    /**
     * Volatile so the delivery thread sees a listener that was set or cleared from another thread.
     */
    private volatile FrameListener listener;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the next prepare: the camera (front unless backCamera; the stand-in's blank frames
     * are the same for both) and the frame orientation (portrait unless landscape).
     */
    public void configure(boolean backCamera, boolean landscape) {
        // Takes effect only when a prepare starts a new thread; a running thread keeps the size it
        // captured.
        frameWidth = landscape ? 320 : 240;
        frameHeight = landscape ? 240 : 320;
    }

    @Override
    public synchronized void prepare() {
        // A second prepare while the thread runs is ignored, so each view has at most one delivery
        // thread.
        if (thread != null) {
            return;
        }
        // NV21 needs width*height luminance bytes plus half as many interleaved chroma bytes:
        // 240x320 gives 76800 + 38400 = 115200.
        final byte[] frame = new byte[frameWidth * frameHeight * 3 / 2];
        // Luminance 0, chroma neutral.
        Arrays.fill(frame, frameWidth * frameHeight, frame.length, (byte) 128);
        // The size is copied into finals so a later configure cannot change the frames this thread
        // sends.
        final int width = frameWidth;
        final int height = frameHeight;
        thread = new Thread("CameraPreview") {
            @Override
            public void run() {
                while (!isInterrupted()) {
                    // The listener is read once per round, so the null check and the call use the
                    // same value even if it is cleared meanwhile.
                    FrameListener l = listener;
                    if (l != null) {
                        l.onFrame(frame, width, height);
                    }
                    try {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // As a daemon, the thread does not hold up JVM shutdown.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void setFrameListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener first stops deliveries before the thread notices the interrupt,
        // and resetting thread lets a later prepare start a new one.
        listener = null;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
