// Stand-in for the NetEase vcloud video SDK com.netease.vcloud.video.capture.CameraVideoCapturer: a camera that delivers blank (black) frames.
package com.netease.vcloud.video.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.util.Arrays;

/**
 * startCapture starts a thread that delivers a frame every 1000/fps ms until stopCapture: with
 * useTexture, onTextureFrameCaptured with texture 0 and this capturer's SurfaceTexture; otherwise
 * onByteBufferFrameCaptured with a black NV21 frame of the requested size. Frames go to the
 * handler given to initialize, or are delivered on the capture thread when it is null. The
 * camera has no flash (setFlash answers 2), no zoom and no exposure range.
 */
public class CameraVideoCapturer {

    public interface CameraEventsHandler {
        void onCameraError(String error);

        void onCameraFreezed(String error);

        void onCameraOpening(int cameraId);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    public interface AreaFocusCallback {
    }

    private final CameraEventsHandler events;
    private final boolean useTexture;
    private volatile boolean front;
    private CapturerObserver observer;
    private Handler handler;
    private SurfaceTexture texture;
    private Thread thread;
    private volatile boolean running;
    private volatile int width;
    private volatile int height;
    private volatile int fps;

    CameraVideoCapturer(boolean front, CameraEventsHandler events, boolean useTexture) {
        this.front = front;
        this.events = events;
        this.useTexture = useTexture;
    }

    public void initialize(Context context, CapturerObserver observer, Handler handler) {
        this.observer = observer;
        this.handler = handler;
    }

    public synchronized void startCapture(int width, int height, int fps) {
        if (running) {
            return;
        }
        changeCaptureFormat(width, height, fps);
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        }, "BlankCameraCapture");
        thread.start();
    }

    public void stopCapture() throws InterruptedException {
        Thread t;
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            t = thread;
            thread = null;
        }
        t.interrupt();
        t.join(3000);
        if (observer != null) {
            observer.onCapturerStopped();
        }
        if (events != null) {
            events.onCameraClosed();
        }
    }

    public void changeCaptureFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    /**
     * No camera is reopened: the flag flips and the handler is told of success at once, so
     * onCameraSwitchError is never called here.
     */
    public void switchCamera(CameraSwitchHandler switchHandler) {
        front = !front;
        if (switchHandler != null) {
            switchHandler.onCameraSwitchDone(front);
        }
    }

    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            if (texture != null) {
                texture.release();
                texture = null;
            }
        }
    }

    public synchronized SurfaceTexture getCameraTexture() {
        if (texture == null) {
            // This texture is made on name 0 and no camera ever feeds it, so texture frames carry
            // no image, unlike the SDK, whose frames hold the camera picture.
            texture = new SurfaceTexture(0);
        }
        return texture;
    }

    public void onConfigurationChanged() {
    }

    /** Answers 2: this camera has no flash. */
    public int setFlash(boolean on) {
        return 2;
    }

    public void setZoom(int zoom) {
    }

    public int getMaxZoom() {
        return 0;
    }

    public int getCurrentZoom() {
        return 0;
    }

    /**
     * The focus calls do nothing here, and the area-focus callback is not kept, so it is never
     * called.
     */
    public void setAutoFocus(boolean autoFocus) {
    }

    public void setFocus() {
    }

    public void setFocusArea(float x, float y, int size) {
    }

    public void setFocusAreaCallback(AreaFocusCallback callback) {
    }

    public int getExposureCompensation() {
        return 0;
    }

    public int getMaxExposureCompensation() {
        return 0;
    }

    public int getMinExposureCompensation() {
        return 0;
    }

    public void setExposureCompensation(int step) {
    }

    private void capture() {
        SurfaceTexture st;
        try {
            st = getCameraTexture();
        } catch (Throwable e) {
            st = null;
        }
        if (useTexture && st == null) {
            running = false;
            if (observer != null) {
                observer.onCapturerStarted(false);
            }
            if (events != null) {
                events.onCameraError("no camera texture");
            }
            return;
        }
        final SurfaceTexture surfaceTexture = st;
        if (events != null) {
            events.onCameraOpening(front ? 1 : 0);
        }
        if (observer != null) {
            observer.onCapturerStarted(true);
        }
        boolean first = true;
        byte[] frame = null;
        while (running) {
            final int w = width;
            final int h = height;
            final boolean mirror = front;
            final long timeStamp = System.nanoTime();
            final int rotation = front ? 270 : 90;
            if (!useTexture && (frame == null || frame.length != w * h * 3 / 2)) {
                frame = new byte[w * h * 3 / 2];
                Arrays.fill(frame, w * h, frame.length, (byte) 128);
            }
            final byte[] data = frame;
            Runnable deliver = new Runnable() {
                @Override
                public void run() {
                    if (observer == null) {
                        return;
                    }
                    if (useTexture) {
                        observer.onTextureFrameCaptured(0, surfaceTexture, w, h, rotation, 0, mirror, timeStamp);
                    } else {
                        observer.onByteBufferFrameCaptured(0, data, new CaptureConfig(w, h), rotation, 0, mirror,
                                timeStamp);
                    }
                }
            };
            if (handler != null) {
                handler.post(deliver);
            } else {
                deliver.run();
            }
            if (first) {
                first = false;
                if (events != null) {
                    events.onFirstFrameAvailable();
                }
            }
            try {
                Thread.sleep(1000 / Math.max(1, fps));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
