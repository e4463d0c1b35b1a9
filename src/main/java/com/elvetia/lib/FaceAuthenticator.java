/*
 * Runs a camera-based face capture session, then sends the captured photo and an encrypted
 * identity payload to a verification server, and reports each stage to a Callback on the main
 * thread. The constructor uses the preview as the face source and builds a FaceWorker whose hooks
 * store the detection result and the collected images in shared fields. When the worker stops,
 * that stored result decides whether the data is posted or the local error result is delivered
 * directly. All listener calls pass through CallbackHandler, which drops any message handled while
 * no listener is set, so setCallback should come before startWorking.
 */
package com.elvetia.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.elvetia.lib.worker.FaceWorker;
import com.elvetia.lib.net.HttpRequest;
import com.elvetia.lib.util.CryptoUtils;
import com.elvetia.lib.util.DebugLog;
import com.elvetia.lib.util.ParamUtils;
import com.elvetia.lib.face.FaceDetector;
import com.elvetia.lib.face.FaceProcessor;
import com.elvetia.lib.face.FaceSource;
import com.elvetia.lib.face.Image;
import com.elvetia.lib.ui.view.CameraPreview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceAuthenticator {
    private Map<String, Object> options;
    /**
     * Set by the worker's onResult; while it is still null, didStopWorking treats the session as
     * error-free and posts the data.
     */
    private Map<String, Object> result = null;
    private Map<String, Object> postParams;
    private Map<String, Object> response = new HashMap<>();
    private HttpRequest httpRequest;
    private Context context;
    /**
     * Cleared and refilled on each onCollectImages, and this same list instance is handed to the
     * listener.
     */
    private List<byte[]> imageData = new ArrayList<>();
    /**
     * Base64 of the first collected image, sent as the "photo" form field; it stays null if no
     * images were collected before postData runs.
     */
    private String photoBase64;
    private CameraPreview preview;
    private FaceProcessor faceProcessor;
    private FaceSource faceDetector;
    private FaceWorker worker;
    private CallbackHandler callbackHandler;

    public FaceAuthenticator(Context context, CameraPreview preview, Map<String, Object> options) {
        DebugLog.info(" FOSAuthenticator() ");
        this.context = context;
        this.postParams = new HashMap<>();
        // The handler keeps only a weak reference back to this object.
        this.callbackHandler = new CallbackHandler(this);
        this.preview = preview;
        this.options = options;
        // Setup runs inside the constructor, so preview.prepare() is called at construction time
        // and preview must be non-null.
        initializeFaceDetection();
    }

    public void setCallback(Callback listener) {
        callbackHandler.setListener(listener);
    }

    public void startWorking() {
        DebugLog.debug(" startFaceWorking() ");
        if (worker != null) {
            worker.startWorking();
        }
    }

    public void finishWorking() {
        DebugLog.debug(" finishWorking() ");
        if (worker != null) {
            worker.finishWorking();
        }
    }

    public void clearImageCache() {
        DebugLog.debug("clearImageCache() ");
        if (worker != null) {
            worker.clearImageCache();
        }
    }

    /**
     * Stops both the capture worker and any HTTP request in flight; the request exists only after
     * postData has run.
     */
    public void cancel() {
        DebugLog.debug(" cancel() ");
        if (worker != null) {
            worker.cancel();
        }
        if (httpRequest != null) {
            httpRequest.cancel();
        }
    }

    private boolean initializeFaceDetection() {
        DebugLog.debug(" initializeFaceDetection() ");
        // The camera preview itself serves as the FaceSource the worker reads frames from.
        faceDetector = preview;
        faceDetector.prepare();
        worker = new FaceWorker() {
            @Override
            protected FaceSource getFaceSource() {
                return faceDetector;
            }

            @Override
            protected FaceProcessor createFaceProcessor() {
                //创建人脸检测
                faceProcessor = new FaceDetector(options);
                return faceProcessor;
            }

            @Override
            protected void didStartWorking() {
                DebugLog.debug(" didStartWorking ");
                callbackHandler.sendStart();
            }

            @Override
            protected void willStopWorking() {
                DebugLog.debug(" willStopWorking ");
                callbackHandler.sendFinish();
            }

            @Override
            protected void onNewFaceStatus(Map<String, Object> result) {
                DebugLog.debug(" onNewFaceStatus ");
                callbackHandler.sendFaceStatus(result);
            }

            @Override
            protected void onResult(Map<String, Object> result) {
                DebugLog.debug(" onResult ");
                // Only stored for didStopWorking to inspect; it is not forwarded to the listener
                // here.
                FaceAuthenticator.this.result = result;
            }

            @Override
            protected void onCollectImages(List<Image> images, List<byte[]> original) {
                DebugLog.debug(" onCollectImages ");
                FaceAuthenticator.this.imageData.clear();
                // Only the first image is encoded for upload, so the list needs at least one entry
                // or get(0) throws; the regex strips the line breaks Base64.DEFAULT adds.
                FaceAuthenticator.this.photoBase64 = Base64.encodeToString(images.get(0).getData(), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
                for (Image originalImage : images) {
                    FaceAuthenticator.this.imageData.add(originalImage.getData());
                }
                callbackHandler.sendImages(imageData);
            }

            @Override
            protected void didStopWorking() {
                DebugLog.debug(" didStopWorking ");
                // A null result, or one without a KEY_ERROR entry, leads to the upload; otherwise
                // the local result goes straight to the listener as a RESULT message.
                if (result == null || result.get(ParamKeys.KEY_ERROR) == null) {
                    postData();
                } else {
                    callbackHandler.sendResult(result);
                }
            }
        };

        worker.attachPreview(preview);
        return true;
    }

    private void postData() {
        DebugLog.debug(" postData() ");
        // Options that are missing fall back to empty strings, which are written into the JSON as
        // "".
        String terminal_id = ParamUtils.getString(options, ParamKeys.KEY_TERMINAL_ID, "");
        String member_id = ParamUtils.getString(options, ParamKeys.KEY_MEMBER_ID, "");
        String trans_id = ParamUtils.getString(options, ParamKeys.KEY_TRANS_ID, "");
        String trade_date = ParamUtils.getString(options, ParamKeys.KEY_TRADE_DATE, "");
        String id_card = ParamUtils.getString(options, ParamKeys.KEY_ID_CARD, "");
        String id_holder = ParamUtils.getString(options, ParamKeys.KEY_ID_HOLDER, "");
        postParams.put(ParamKeys.KEY_TERMINAL_ID, terminal_id);
        postParams.put(ParamKeys.KEY_MEMBER_ID, member_id);
        postParams.put("data_type", "json");
        String cer_name = ParamUtils.getString(options, ParamKeys.KEY_CER_NAME, "");
        String cer_password = ParamUtils.getString(options, ParamKeys.KEY_CER_PASSWORD, "");
        StringBuffer buffer = new StringBuffer();
        // Builds a flat JSON object with six string fields, for example
        // {"terminal_id":"T1","member_id":"M1","trans_id":"","trade_date":"","id_card":"","id_holder":""}
        // when only the first two are set.
        buffer.append("{\"").append(ParamKeys.KEY_TERMINAL_ID)
                .append("\":\"").append(terminal_id).append("\",\"").append(ParamKeys.KEY_MEMBER_ID).append("\":\"")
                .append(member_id).append("\",\"").append(ParamKeys.KEY_TRANS_ID)
                .append("\":\"").append(trans_id).append("\",\"").append(ParamKeys.KEY_TRADE_DATE).append("\":\"")
                .append(trade_date).append("\",\"").append(ParamKeys.KEY_ID_CARD)
                .append("\":\"").append(id_card).append("\",\"").append(ParamKeys.KEY_ID_HOLDER)
                .append("\":\"").append(id_holder).append("\"}");
        // The JSON text is base64-encoded, stripped of inserted line breaks, then encrypted with
        // the certificate named and unlocked by the options.
        String dataEncoded = Base64.encodeToString(buffer.toString().getBytes(), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        String dataContent = CryptoUtils.encrypt(context, cer_name, cer_password, dataEncoded);
        postParams.put("data_content", dataContent);
        postParams.put("photo", photoBase64);
        // A KEY_SERVER option overrides the built-in endpoint.
        String server = ParamUtils.getString(options, ParamKeys.KEY_SERVER, "https://id.faceauth.example/biology/v1/hdPhotoAuth");
        httpRequest = new HttpRequest(server, postParams) {

            @Override
            public void onResponse(Object o) {
                DebugLog.debug("onResponse");
                // Errors become a map via errorToMap, and a Map response is parsed from the raw
                // JSON string under KEY_RAW_JSON; any other type leaves response at its previous
                // value (initially an empty map), which is still sent.
                if (o instanceof FaceError) {
                    response = ParamUtils.errorToMap((FaceError) o);
                } else if (o instanceof Map) {
                    response = ParamUtils.parseJson((String) (((Map) o).get(ParamKeys.KEY_RAW_JSON)));
                }
                callbackHandler.sendResult(response);
            }
        };
        httpRequest.send();
    }

    // 回调消息类型
    private static final class Msg {
        /**
         * Values carried in Message.what between the send methods and handleMessage.
         */
        static final int START = 1;
        static final int FACE_STATUS = 2;
        static final int FINISH = 3;
        static final int ERROR = 7;
        static final int RESULT = 8;
        static final int IMAGE_DATA = 9;
    }

    /**
     * Bound to the main looper, so every listener call runs on the UI thread whatever thread the
     * worker or the HTTP callback uses.
     */
    private static class CallbackHandler extends Handler {
        private FaceAuthenticator.Callback listener;
        /**
         * Becomes true once an ERROR message is handled; after that only FINISH and RESULT
         * messages still reach the listener.
         */
        private boolean finished = false;
        /**
         * Lets the authenticator be garbage-collected while messages are queued; handleMessage
         * then discards them.
         */
        private WeakReference<FaceAuthenticator> ownerRef;

        CallbackHandler(FaceAuthenticator owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);

        }

        void setListener(FaceAuthenticator.Callback listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            FaceAuthenticator owner = ownerRef.get();
            if (owner == null) {
                DebugLog.warn("CallbackHandler#FOSAuthenticator is null");
                return;
            }
            if (finished && msg.what != Msg.FINISH && msg.what != Msg.RESULT) {
                return;
            }
            // Messages handled while no listener is set are dropped, not kept for a later
            // listener.
            if (listener == null) {
                return;
            }
            switch (msg.what) {
                case Msg.START:
                    listener.onStart();
                    break;
                case Msg.FACE_STATUS:
                    listener.onFaceStatus((Map<String, Object>) msg.obj);
                    break;
                case Msg.FINISH:
                    listener.onFinish();
                    break;
                case Msg.ERROR:
                    finished = true;
                    listener.onError((FaceError) msg.obj);
                    break;
                case Msg.RESULT:
                    listener.onResult((Map<String, Object>) msg.obj);
                    break;
                case Msg.IMAGE_DATA:
                    listener.onCollectImages((List<byte[]>) msg.obj);
                    break;
            }
        }

        void sendStart() {
            Message.obtain(this, Msg.START).sendToTarget();
        }

        void sendFaceStatus(Map<String, Object> result) {
            Message.obtain(this, Msg.FACE_STATUS, result).sendToTarget();
        }

        void sendFinish() {
            Message.obtain(this, Msg.FINISH).sendToTarget();
        }

        void sendImages(List<byte[]> bytes) {
            Message.obtain(this, Msg.IMAGE_DATA, bytes).sendToTarget();
        }

        void sendResult(Map<String, Object> result) {
            Message.obtain(this, Msg.RESULT, result).sendToTarget();
        }
    }

    /**
     * Implemented by the host app; every method is invoked on the main thread through
     * CallbackHandler.
     */
    public interface Callback {

        void onStart();

        void onFaceStatus(Map<String, Object> faceStatus);

        void onFinish();

        void onError(FaceError error);

        void onResult(Map<String, Object> result);

        void onCollectImages(List<byte[]> images);
    }
}
