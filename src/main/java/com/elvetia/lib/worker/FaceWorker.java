/*
 * Drives one face-capture session. startWorking registers the worker as the frame listener, and
 * each onFrame runs the processor, reports the status and stores up to three frames that pass
 * every check, both as JPEG and as a raw NV21 copy. finishWorking or cancel unregisters the worker
 * and ends the session. Frame handling and both stops share the object lock, so no image is stored
 * after the session has ended. Subclass hooks run outside the lock, in the order didStartWorking,
 * then onNewFaceStatus for each frame, then willStopWorking, onCollectImages, onResult and
 * didStopWorking.
 */
package com.elvetia.lib.worker;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.elvetia.lib.FaceError;
import com.elvetia.lib.ParamKeys;
import com.elvetia.lib.face.FaceProcessor;
import com.elvetia.lib.face.FaceSource;
import com.elvetia.lib.face.Image;
import com.elvetia.lib.ui.view.CameraPreview;
import com.elvetia.lib.util.ParamUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the frames of the face source through the processor, on the source's thread, and keeps the
 * frames that show one usable face. finishWorking hands the kept images and a result on;
 * cancel ends with ERROR_CANCELLED.
 */
public abstract class FaceWorker implements FaceSource.FrameListener {
    /**
     * Frames that pass after this many are still processed and reported but not stored.
     */
    private static final int MAX_IMAGES = 3;

    private CameraPreview preview;
    private FaceProcessor processor;
    /**
     * Guarded by the object lock; it is true from startWorking until finishWorking or cancel.
     */
    private boolean working = false;
    /**
     * Status of the latest processed frame, usable or not, which finishWorking hands to onResult.
     */
    private Map<String, Object> lastStatus;
    private final List<Image> images = new ArrayList<>();
    /**
     * Raw NV21 copies, kept index-aligned with images.
     */
    private final List<byte[]> originals = new ArrayList<>();

    public void attachPreview(CameraPreview preview) {
        this.preview = preview;
    }

    public void startWorking() {
        synchronized (this) {
            // A start without an attached preview is silently ignored, and so is a second start
            // during a session.
            if (working || preview == null) {
                return;
            }
            working = true;
            // A new processor is made for each session, under the lock, before any frame can reach
            // it.
            processor = createFaceProcessor();
            lastStatus = null;
        }
        didStartWorking();
        // The listener is set last, after didStartWorking, so the hooks are ready before the first
        // frame arrives.
        getFaceSource().setFrameListener(this);
    }

    @Override
    public void onFrame(byte[] nv21, int width, int height) {
        Map<String, Object> status;
        synchronized (this) {
            if (!working) {
                return;
            }
            // Processing runs under the lock on the source's thread, so finishWorking and cancel
            // wait for the current frame to finish.
            status = processor.process(nv21, width, height);
            lastStatus = status;
            // With three images already stored, a fourth passing frame is only reported.
            if (isUsable(status) && images.size() < MAX_IMAGES) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Compresses the whole frame at quality 90.
                new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                        .compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
                images.add(new Image(jpeg.toByteArray()));
                // Cloned because the source may reuse its buffer for the next frame.
                originals.add(nv21.clone());
            }
        }
        // Called outside the lock so that a slow hook does not hold up a stop.
        onNewFaceStatus(status);
    }

    public synchronized void clearImageCache() {
        images.clear();
        originals.clear();
    }

    public void finishWorking() {
        List<Image> collected;
        List<byte[]> raw;
        Map<String, Object> status;
        synchronized (this) {
            if (!stop()) {
                return;
            }
            // Copies are taken before the cache is cleared, so the hooks get lists the worker no
            // longer changes.
            collected = new ArrayList<>(images);
            raw = new ArrayList<>(originals);
            status = lastStatus;
            clearImageCache();
        }
        willStopWorking();
        // A session that stored no frame ends in ERROR_NO_FACE_IMAGE, and onCollectImages is not
        // called.
        if (collected.isEmpty()) {
            onResult(ParamUtils.errorToMap(new FaceError(FaceError.ERROR_NO_FACE_IMAGE)));
        } else {
            onCollectImages(collected, raw);
            // onResult gets the last frame's status, which may come from a frame that failed the
            // checks.
            onResult(status);
        }
        didStopWorking();
    }

    public void cancel() {
        synchronized (this) {
            if (!stop()) {
                return;
            }
            clearImageCache();
        }
        willStopWorking();
        onResult(ParamUtils.errorToMap(new FaceError(FaceError.ERROR_CANCELLED)));
        didStopWorking();
    }

    /**
     * Called only under the lock; the false return makes a second finish or cancel a no-op.
     */
    private boolean stop() {
        if (!working) {
            return false;
        }
        working = false;
        getFaceSource().setFrameListener(null);
        return true;
    }

    private static boolean isUsable(Map<String, Object> status) {
        // A missing key counts as failed for the Boolean checks but as passed for the Integer
        // checks, since only an explicit 0 fails those.
        return Boolean.TRUE.equals(status.get(ParamKeys.KEY_IS_DETECTED_FACE))
                && !Boolean.TRUE.equals(status.get(ParamKeys.KEY_IS_MULTI_FACE))
                && !Integer.valueOf(0).equals(status.get(ParamKeys.KEY_AREA_LARGE))
                && !Integer.valueOf(0).equals(status.get(ParamKeys.KEY_AREA_SMALL))
                && !Integer.valueOf(0).equals(status.get(ParamKeys.KEY_POSTURE))
                && Boolean.TRUE.equals(status.get(ParamKeys.KEY_IS_RANGE));
    }

    protected abstract FaceSource getFaceSource();

    protected abstract FaceProcessor createFaceProcessor();

    protected abstract void didStartWorking();

    protected abstract void willStopWorking();

    protected abstract void onNewFaceStatus(Map<String, Object> result);

    protected abstract void onResult(Map<String, Object> result);

    protected abstract void onCollectImages(List<Image> images, List<byte[]> original);

    protected abstract void didStopWorking();
}
