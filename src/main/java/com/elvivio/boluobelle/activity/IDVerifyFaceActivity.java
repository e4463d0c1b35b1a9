/*
 * Runs a camera face check for identity certification and, if it passes, submits the certification
 * with the values forwarded by IDUserInfoVerifyFaceActivity. Each onResume builds a new
 * FaceAuthenticator from a parameter map and arms a 30-second timeout. Accelerometer and magnetic
 * readings decide when the phone is upright, and only then is the detector started. Frame results
 * go through handleFrameResult, which shows tips, waits for a steady face and then tells the
 * detector to finish. onResult checks the server reply and calls addCertification; success shows a
 * dialog that posts event 138, and failures show an error dialog that finishes the screen.
 */
package com.elvivio.boluobelle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetia.lib.FaceAuthenticator;
import com.elvetia.lib.FaceError;
import com.elvetia.lib.ui.view.CameraPreview;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.BitmapUtils;
import com.elvivio.boluobelle.dialog.ErrorDialog;
import com.elvivio.boluobelle.dialog.SuccessDialog;
import com.elvivio.boluobelle.event.AppEventBus;
import com.elvivio.boluobelle.event.EventMessage;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * 主要完成实名认证
 */
public class IDVerifyFaceActivity extends BaseActivity implements SensorEventListener {

    // 预备 工作状态
    public enum WorkingStatus {

        /**
         * Idle until the orientation check starts the detector, Working while it runs; capture,
         * onPause and onTimeout set Idle again so finishWorking or cancel is only called on a
         * working detector.
         */
        Idle,
        Working
    }

    /**
     * Connection and certificate settings copied unchanged into the detector parameter map by
     * buildDetectParams.
     */
    private static final String serverUrl = "https://id.elvetia.com/biology/v1/hdPhotoAuth";
    private static final String terminalId = "YOUR_TERMINAL_ID";
    private static final String memberId = "YOUR_MEMBER_ID";
    private static final String certName = "ktfosafer_pri.pfx";
    private static final String certPassword = "YOUR_CERT_PASSWORD";
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest readings of each sensor; both must be present before an orientation is computed.
     */
    private float[] accelValues;
    private float[] magnetValues;
    private String idHolder;
    private String idCard;
    private String mobile;
    private String code;
    /**
     * Static, so shared by all instances: isVerticalPhone is written by onSensorChanged and read
     * by handleFrameResult, and lastSensorTime throttles orientation checks to one per 500 ms.
     */
    private static boolean isVerticalPhone;
    private static long lastSensorTime;
    private FaceAuthenticator faceDetector;
    CameraPreview cameraPreview;
    TextView tipsView;
    ImageView backButton;
    ImageView faceOutline;
    /**
     * Set when a frame first meets every condition, with lastFaceTime as its start; any failing
     * frame clears it, so the steady period starts over.
     */
    private boolean isFaceReady = false;
    private long lastFaceTime;
    private boolean isBackPressed = false;
    private boolean isDetecting = false;
    /**
     * Makes startWorking run once per startDetection, although upright readings keep arriving.
     */
    private boolean hasStartedDetection = false;
    /**
     * True while the steady tip is showing, so the orientation check does not overwrite it.
     */
    private boolean isStableTipShown = false;
    private WorkingStatus status = WorkingStatus.Idle;
    private Handler handler = new Handler();
    /**
     * Set once the face has stayed steady; after that, frame tips and the upright warning stop
     * changing.
     */
    private boolean isCaptured = false;
    /**
     * isTimedOut and isPaused make onResult drop results that arrive after a timeout or a pause.
     */
    private boolean isTimedOut = false;
    private boolean isPaused;
    private SuccessDialog successDialog;
    private ErrorDialog errorDialog;

    @Subscribe
    public void onDestroyActivityEvent(EventMessage event) {
        // Only event type 139 finishes this screen, and the isFinishing check avoids finishing
        // twice.
        if (!isFinishing() && event.getType() == 139) {
            finish();
        }
    }

    /**
     * Shows the success dialog, created once and then reused; its button opens
     * LiveReadyPublishActivity when toLive was passed, finishes this screen and posts event 138 so
     * the form screen closes as well.
     */
    private void openUserInfo() {
        if (successDialog == null) {
            successDialog = new SuccessDialog(IDVerifyFaceActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getIntent().getBooleanExtra("toLive", false)) {
                        Intent intent = new Intent(IDVerifyFaceActivity.this, LiveReadyPublishActivity.class);
                        intent.putExtra("share", getIntent().getBooleanExtra("share", false));
                        startActivity(intent);
                    }
                    finish();
                    AppEventBus.getInstance().post(new EventMessage(138));
                }
            });
        }

        successDialog.show();
    }

    /**
     * Shows the error dialog, created once; its button only finishes this screen. Every failing
     * branch of onResult ends here.
     */
    private void checkApplicationCache() {
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(IDVerifyFaceActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        errorDialog.show();
    }

    // 处理检测过程中每一帧的状态
    private void handleFrameResult(Map<String, Object> result) {

        final String tip;
        final int faceCount = (Integer) result.get("faceCount");

        // Ends capture once a frame still has a face more than 800 ms after readiness was marked.
        // For example, ready at time t and a face frame at t + 900 ms enter this block before the
        // 1000 ms check further down is reached.
        if (isFaceReady && faceCount > 0 && System.currentTimeMillis() - lastFaceTime > 800L) {
            // Removing all callbacks drops the pending 30-second timeout, so it cannot fire while
            // recognition runs.
            handler.removeCallbacksAndMessages(null);
            faceOutline.setImageBitmap(BitmapUtils.readBitmap(this, R.drawable.face_light));
            if (status == WorkingStatus.Working) {
                showLoadingDialog("识别中...");
                status = WorkingStatus.Idle;
                // The loading dialog stays up until onResult or onError dismisses it.
                faceDetector.finishWorking();
                tipsView.setVisibility(View.GONE);
                tipsView.setText("");
            }
        }

        // Tips only change before capture; the checks run in order, and the first failing one
        // picks the tip and clears readiness.
        if (!isCaptured) {
            if (!isVerticalPhone) {
                tip = getString(R.string.tips_vertical_phone);
                isFaceReady = false;
            } else if ((Boolean) result.get("is_detected_face")) {
                // area_large, area_small and posture report a failed check as 0, while is_range
                // and is_multi_face are booleans.
                if ((Integer) result.get("area_large") == 0) {
                    tip = "" + getString(R.string.tips_area_large);
                    isFaceReady = false;
                } else if ((Integer) result.get("area_small") == 0) {
                    tip = "" + getString(R.string.tips_area_small);
                    isFaceReady = false;
                } else if ((Integer) result.get("posture") == 0) {
                    tip = "" + getString(R.string.tips_posture);
                    isFaceReady = false;
                } else if (!(Boolean) result.get("is_range")) {
                    tip = getString(R.string.tips_rang);
                    isFaceReady = false;
                } else if ((Boolean) result.get("is_multi_face")) {
                    tip = getString(R.string.tips_multi_face);
                    isFaceReady = false;
                } else {
                    // All checks passed. The first such frame shows the tip, starts the steady
                    // timer and clears the detector's image cache; a frame more than 1000 ms later
                    // marks the face captured.
                    tip = getString(R.string.tips_keep);
                    if (!isFaceReady) {
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setText(tip);
                        isFaceReady = true;
                        lastFaceTime = System.currentTimeMillis();
                        faceDetector.clearImageCache();
                        isStableTipShown = true;
                    } else if (System.currentTimeMillis() - lastFaceTime > 1000L) {
                        isCaptured = true;
                        isFaceReady = false;
                        isStableTipShown = false;
                    }
                }
            } else {
                tip = getString(R.string.tips_rang);
                isFaceReady = false;
            }

            if (!TextUtils.isEmpty(tip)) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(tip);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify);
        initViews();
        initEvents();
        AppEventBus.getInstance().register(this);
    }

    @Override
    protected void initViews() {

        isPaused = false;
        cameraPreview = (CameraPreview) findViewById(R.id.camera_view);
        tipsView = (TextView) findViewById(R.id.act_face_verify_tv_tips);
        backButton = (ImageView) findViewById(R.id.iv_back);
        faceOutline = (ImageView) findViewById(R.id.face_outline);

        // 获得数据
        Intent intent = getIntent();
        // These extras come from the form screen and feed both the detector parameters and the
        // certification request.
        idHolder = intent.getStringExtra("id_holder");
        idCard = intent.getStringExtra("id_card");
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 获取加速度、磁场传感器
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    // 启动识别
    private void startDetection() {

        // 做检测前 记录初始化的状态值
        isCaptured = false;
        // onResume calls this every time, so every flag goes back to its start value and a new
        // detector replaces the old one.
        isDetecting = false;
        isVerticalPhone = false;
        hasStartedDetection = false;
        isStableTipShown = false;
        isTimedOut = false;
        isPaused = false;
        isFaceReady = false;

        faceOutline.setImageBitmap(BitmapUtils.readBitmap(this, R.drawable.face_light));
        // 初始化识别相机
        cameraPreview.configure(false, false);
        // 初始化构造函数
        faceDetector = new FaceAuthenticator(this, cameraPreview, buildDetectParams());
        faceDetector.setCallback(detectCallback);
        // Lets onSensorChanged act on orientation; the detector itself is only started there.
        isDetecting = true;

        // After 30 seconds without a capture, onTimeout cancels the detector and opens the timeout
        // screen; the capture path, onResult, onPause and onDestroy remove this callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, 30000L);
    }

    // 生成识别参数map
    private Map<String, Object> buildDetectParams() {
        final Map<String, Object> map = new HashMap();
        map.put("server", serverUrl);
        map.put("terminal_id", terminalId);
        map.put("member_id", memberId);
        map.put("cer_name", certName);
        map.put("cer_password", certPassword);
        map.put("id_holder", idHolder);
        map.put("id_card", idCard);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // A 14-digit local timestamp down to the second; trans_id is the current epoch
        // milliseconds as a decimal string.
        map.put("trade_date", sdf.format(new Date()));
        map.put("trans_id", System.currentTimeMillis() + "");
        return map;
    }

    @Override
    protected void initEvents() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    private FaceAuthenticator.Callback detectCallback = new FaceAuthenticator.Callback() {
        @Override
        public void onStart() {

        }

        // 识别中 判断各种条件
        @Override
        public void onFaceStatus(final Map<String, Object> state) {

            handleFrameResult(state);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onCollectImages(final List<byte[]> imageList) {
        }

        // 识别出错
        @Override
        public void onError(FaceError error) {
            // Any detector error closes the screen without a dialog.
            dismissLoadingDialog();
            finish();
        }

        // 识别结束
        @SuppressLint("HandlerLeak")
        @Override
        public void onResult(final Map<String, Object> resultMap) {

            // The timeout is removed first; after a timeout or pause the result is dropped, so no
            // dialog opens over the timeout screen or a paused screen.
            handler.removeCallbacksAndMessages(null);
            if (isTimedOut || isPaused) {
                return;
            }

            dismissLoadingDialog();
            // After a back press the result is ignored and the screen just finishes.
            if (!isBackPressed) {

                FaceError error = (FaceError) resultMap.get("error");
                if (error != null) {

                    checkApplicationCache();
                    return;
                }

                // Anything other than success true with data.code "0" ends in the error dialog,
                // including a missing data object, whose exception is caught below.
                try {
                    JSONObject responseObj = (JSONObject) resultMap.get("jsonObject");
                    if (responseObj.optBoolean("success")) {
                        if ("0".equals(responseObj.getJSONObject("data").optString("code"))) {
                            // The certification is sent only now, with the form values and the
                            // argument 1 passed as is; a response rejected by isCorrectRet shows
                            // no dialog.
                            RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                                    .addCertification(idHolder, idCard, mobile, code, 1)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<BaseSelfModule>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            checkApplicationCache();
                                        }

                                        @Override
                                        public void onNext(BaseSelfModule response) {
                                            handleCertificationResponse(response);
                                        }

                                        public void handleCertificationResponse(BaseSelfModule module) {
                                            if (isCorrectRet(module)) {
                                                if (module.getSelf() != null) {
                                                    // The cached user in the application object is
                                                    // replaced only when the response carries one.
                                                    mApplication.mUserInfo = module.getSelf();
                                                }

                                                openUserInfo();
                                            }
                                        }
                                    });
                        } else {
                            checkApplicationCache();
                        }
                    } else {
                        checkApplicationCache();
                    }
                } catch (Exception e) {
                    checkApplicationCache();
                }
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Detection restarts on every resume, and onPause tears down a working detector.
        startDetection();
        // Both sensors report at SENSOR_DELAY_UI; onSensorChanged then limits orientation checks
        // to one per 500 ms.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Set first, so a result that arrives late is ignored by onResult.
        isPaused = true;
        sensorManager.unregisterListener(this);
        handler.removeCallbacksAndMessages(null);
        // Only a working detector is cancelled here; an idle one is replaced by startDetection on
        // the next resume.
        if (status == WorkingStatus.Working) {
            status = WorkingStatus.Idle;
            faceDetector.cancel();
            faceDetector = null;
        }
    }

    private void onTimeout() {

        // Makes onResult ignore any result that still arrives.
        isTimedOut = true;
        status = WorkingStatus.Idle;
        if (faceDetector != null) {
            faceDetector.cancel();
            faceDetector = null;
        }

        tipsView.setVisibility(View.GONE);
        tipsView.setText("");
        // The timeout screen opens on top, and this screen stays in place.
        startActivity(new Intent(this, IDTimeOutActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Recorded for onResult, which then finishes instead of showing a dialog; the key is
            // still passed on, so the default back handling runs too.
            isBackPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Drops the timeout and any other callbacks still queued.
        handler.removeCallbacksAndMessages(null);
        if (detectCallback != null)
            detectCallback = null;
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetValues = event.values;
        }
        // Orientation is computed at most every 500 ms and only when both readings exist;
        // getRotationMatrix returns false when no matrix can be computed, and the event is then
        // skipped.
        if (accelValues != null && magnetValues != null
                && System.currentTimeMillis() - lastSensorTime > 500L) {

            lastSensorTime = System.currentTimeMillis();
            float[] rotationMatrix = new float[9];
            float[] inclinationMatrix = new float[9];
            if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magnetValues)) {
                if (isDetecting) {
                    float[] values = new float[3];
                    // getOrientation puts pitch in radians at values[1]; the range -1.7 to -1.1 is
                    // about -97 to -63 degrees.
                    SensorManager.getOrientation(rotationMatrix, values);
                    // 俯仰角在此范围内视为手机竖直
                    if (values[1] < -1.1F
                            && values[1] > -1.7F) {
                        isVerticalPhone = true;
                        // The first upright reading after startDetection starts the detector, and
                        // only once.
                        if (!hasStartedDetection && faceDetector != null && status == WorkingStatus.Idle) {
                            status = WorkingStatus.Working;
                            hasStartedDetection = true;
                            faceDetector.startWorking();
                        }
                    } else {
                        // Tilting away before capture clears isVerticalPhone, so frames show the
                        // upright tip, which is also set here unless the steady tip is showing.
                        if (!isCaptured) {
                            isVerticalPhone = false;
                            if (!isStableTipShown) {
                                tipsView.setVisibility(View.VISIBLE);
                                tipsView.setText(getString(R.string.tips_vertical_phone));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
