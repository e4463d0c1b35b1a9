/*
 * Runs a camera preview through MediaRecord, records a clip of up to 60 seconds to an mp4 file,
 * then transcodes it with watermarks and opens LiveVideoPreviewActivity with both files. The
 * record button or the one-second timer stops recording. MediaRecord then reports code 6 through
 * handleMessage, and transcodeVideo runs VODProcess on an AsyncTask whose result either resets the
 * screen or launches the preview. The volatile flags isRecording, isProcessing and isPaused, plus
 * isTranscoding, are shared by click handlers, the timer handler, recorder messages and the
 * transcode callback, and they decide which of these paths may run. A licensed Effect filters
 * every captured frame, and a broadcast receiver drives background music on the recorder.
 */
package com.elvivio.boluobelle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.transcoding.TranscodingAPI;
import com.netease.transcoding.TranscodingNative;
import com.netease.transcoding.record.MediaRecord;
import com.netease.transcoding.record.MessageHandler;
import com.netease.transcoding.record.VideoCallback;
import com.netease.transcoding.util.LogUtil;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;
import com.sensetime.effect.Effect;
import com.sensetime.utils.STLicenseUtils;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.dialog.VideoStickerDialog;
import com.elvivio.boluobelle.entity.StickerInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.VideoRecordModule;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.DeviceUtils;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.ClickGuard;
import com.elvivio.boluobelle.dialog.LoadingDialog;
import com.elvivio.boluobelle.widget.BeautyDialog;
import com.elvivio.boluobelle.widget.ConfirmDialog;

import java.io.FileDescriptor;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class LiveVideoRecordActivity extends BaseActivity implements MessageHandler {
	
	private static final String TAG = "LiveStreamingActivity";

	private NeteaseView videoView;
	
	private ImageView recordButton;
	
	private TextView recordText;
	
	private ImageView cameraButton;
	
	private ImageView cancelButton;
	
	private ImageView beautyButton;
	
	private LinearLayout cuteLayout;
	
	private LinearLayout uploadLayout;

	private LinearLayout topLayout;
	
	private LinearLayout bottomLayout;
	
	private LinearLayout timeLayout;
	
	private LinearLayout toastLayout;
	
	private ProgressBar progressBar;
	
	private TextView timeText;
	
	private boolean frontCamera;

	private boolean flashOn;
	
	private BeautyDialog beautyDialog;
	
	private VideoStickerDialog stickerDialog;
	
	private RelativeLayout tipsLayout;
	
	private TextView tipsText;
	
	private ImageView tipsImage;
	
	private Timer timer;
	
	/**
	 * Registered in onCreate for "AudioMix" broadcasts and unregistered in onDestroy, so it only
	 * reaches mediaRecord while the activity exists.
	 */
	private audioMixVolumeMsgReceiver audioMixReceiver = new audioMixVolumeMsgReceiver();

	/**
	 * Null when the license check in initEffect fails, and set back to null on the GL thread by
	 * releaseEffect; most callers check for null before use.
	 */
	private Effect effect;
	
	/**
	 * Created by initRecorder and set to null by releaseRecorder; onResume builds a new one only
	 * when it is null.
	 */
	private MediaRecord mediaRecord;
	
	/**
	 * Second resolution, so two paths built in the same second with the same prefix get the same
	 * name.
	 */
	private DateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	
	/**
	 * Raw clip written by MediaRecord; it is the only transcode source and is also passed to the
	 * preview screen.
	 */
	private String recordPath;
	
	/**
	 * Transcoded output with watermarks, chosen fresh on each transcodeVideo call.
	 */
	private String videoPath;
	
	private float pendingScale;
	
	private int startCount = 0;
	
	private int endCount = 0;
	
	private float lastZoom = -1;

	/**
	 * True from startRecording until a stop path or resetRecordUi; the record button uses it to
	 * choose between start and stop.
	 */
	private volatile boolean isRecording = false;

	/**
	 * True from a deliberate stop until the transcode finishes or the UI is reset; every button
	 * handler returns early while it is set.
	 */
	private volatile boolean isProcessing = false;
	
	/**
	 * Set true by resetRecordUi and false by initRecorder, startRecording and the deliberate stop
	 * paths; handleMessage skips transcoding when it is true.
	 */
	private volatile boolean isPaused = false;

	
	/**
	 * Reused field, cleared at the start of every transcodeVideo call so old watermarks are not
	 * carried over.
	 */
	List<TranscodingAPI.TranWaterMark> waterMarks = new ArrayList<TranscodingAPI.TranWaterMark>();
	
	/**
	 * Count of timer ticks, not wall-clock time; it drives the time label, the progress bar and
	 * the watermark timing in transcodeVideo.
	 */
	private int recordSeconds = 0;
	
	private static final int MSG_TIMER_TICK = 100;
	
	/**
	 * While true, resetRecordUi leaves the record controls alone so an onPause during transcoding
	 * does not restore them early; onPostExecute clears it.
	 */
	private boolean isTranscoding = false;

	/**
	 * 用来更新录制的进度
	 */
	private Handler timerHandler = new Handler() {
		// Created on the main thread during construction, so ticks posted from the Timer thread
		// are handled on the UI thread and may touch views.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER_TICK:
				recordSeconds++;
				timeText.setText(formatTime(recordSeconds));
				// Progress is a percentage of 60 seconds using integer division: 30 ticks give
				// 30*100/60 = 50, and 59 ticks give 98.
				progressBar.setProgress(recordSeconds * 100 / 60);
				// At 60 ticks this repeats the stop-button sequence: show the loading dialog, set
				// isProcessing to block input, clear isPaused so code 6 will transcode, and stop
				// the timer before stopRecord so no further ticks arrive.
				if (recordSeconds >= 60) {
					uploadLayout.setVisibility(View.INVISIBLE);
					cancelButton.setVisibility(View.INVISIBLE);
					timeLayout.setVisibility(View.VISIBLE);
					
					openUserInfo();
					isRecording = false;
					isPaused = false;
					isProcessing = true;
					
					// Stop timer
					stopTimer();
					if (mediaRecord != null) {
						mediaRecord.stopRecord();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "activity onCreate");

		// The layout must be set before initViews, and initViews must run before initRecorder,
		// because startVideoPreview needs videoView.
		setContentView(R.layout.activity_live_video_record);

		initViews();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = 0.7f;
		getWindow().setAttributes(layoutParams);

		initRecorder();
		// Registered after initRecorder so a broadcast handled from here finds a recorder.
		registerReceiver(audioMixReceiver, new android.content.IntentFilter("AudioMix"));

		initEvents();
		
		init();
	}

	@Override
	protected void init() {
		// Choosing a sticker sets its path on the effect and shows its trigger hint; a null
		// sticker clears it. Nothing happens without a licensed effect.
		stickerDialog = new VideoStickerDialog();
		stickerDialog.setOnStickerSelectedListener(new VideoStickerDialog.OnStickerSelectedListener() {
			@Override
			public void onStickerSelected(StickerInfo sticker) {
				if (effect == null) return;
				if (sticker == null) {
					effect.setSticker(null);
				} else {
					effect.setSticker(sticker.getPath());
					int triggerType = effect.getStickerTriggerAction();
					showTrigger(triggerType);
				}
			}
		});
		
		// Fetches the sticker list on the io scheduler and handles it on the main thread. Errors
		// are ignored, and the dialog is filled only when isCorrectRet accepts the response.
		API.VideoApi videoApi = RetrofitNetwork.retrofitAPI.create(API.VideoApi.class);
		videoApi.record().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(Object t) {
				handleRecord((VideoRecordModule) t);
			}

			@Override
			public void onError(Throwable e) {
			}
			
			public void handleRecord(VideoRecordModule module) {
				if (isCorrectRet(module)) {
					stickerDialog.loadStickers(LiveVideoRecordActivity.this, module.getPaster());
				}
			}
		});
	}

	@Override
	protected void initViews() {
		initTipViews();
		
		videoView = (NeteaseView) findViewById(R.id.videoview);
		
		topLayout = (LinearLayout) findViewById(R.id.ll_record_top);
		
		bottomLayout = (LinearLayout) findViewById(R.id.ll_record_bottom);
		
		recordText = (TextView) findViewById(R.id.tv_record);
		
		recordButton = (ImageView) findViewById(R.id.iv_record);
		
		cameraButton = (ImageView) findViewById(R.id.iv_camera);
		
		cancelButton = (ImageView) findViewById(R.id.iv_cancel);
		
		beautyButton = (ImageView) findViewById(R.id.iv_beauty);
		
		cuteLayout = (LinearLayout) findViewById(R.id.ll_cute);
		
		uploadLayout = (LinearLayout) findViewById(R.id.ll_upload);
		
		progressBar = (ProgressBar) findViewById(R.id.video_play_seekbar);
		
		timeText = (TextView) findViewById(R.id.tv_time);
		
		timeLayout = (LinearLayout) findViewById(R.id.ll_time);
		
		toastLayout = (LinearLayout) findViewById(R.id.ll_toast);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already built the recorder, so this only creates one when none exists and
		// never builds a second.
		if (mediaRecord == null) {
			initRecorder();
		}
	}
	
	private void initRecorder() {
		// Cleared so a stop made on this recorder through the button or timer leads to
		// transcoding.
		isPaused = false;
		MediaRecord.MediaRecordPara param = new MediaRecord.MediaRecordPara();
		// 设置AppKey
		param.setAppKey("YOUR_APP_KEY");
		// 设置appContext
		param.setContext(getApplicationContext());
		// 设置日志等级
		param.setLogLevel(LogUtil.LogLevel.INFO);
		
		param.setMessageHandler(this);
		
		mediaRecord = new MediaRecord(param);
		
		frontCamera = false;
		// The front camera is used only when DeviceUtils reports it present and the camera is not
		// limited; otherwise the back camera is used.
		if ((!DeviceUtils.isCameraLimited()) && DeviceUtils.hasFrontCamera()) {
			frontCamera = true;
		}

		// Must follow the MediaRecord constructor, because initEffect installs the raw-frame
		// callback on mediaRecord.
		initEffect();
		
		MediaRecord.VideoQuality videoQuality = MediaRecord.VideoQuality.SUPER;
		
		mediaRecord.startVideoPreview(videoView, frontCamera, videoQuality, false);
		// The recorder's own beauty and filter are turned off, leaving frame processing to the
		// Effect callback.
		mediaRecord.setBeautyLevel(0);
		mediaRecord.setFilterStrength(0);
		mediaRecord.setFilterType(VideoEffect.FilterType.clean);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Leaving the screen stops any recording with isPaused set, so the code-6 message that
		// follows does not start a transcode.
		resetRecordUi();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "activity onDestroy");

		// Runs before unregistering the receiver; releaseRecorder also touches the buttons, so the
		// views must still exist.
		releaseRecorder();
		unregisterReceiver(audioMixReceiver);

		super.onDestroy();
	}
	
	@Override
	protected void onDataRecv(JSONObject jsonRsp, int iResultID) {
	}
	
	private void startRecording() {
		// For example, a storage dir plus "pajia_record" plus the 14-digit timestamp plus ".mp4";
		// the same path is later read by transcodeVideo.
		recordPath = AppInitializer.getStorageDir() + "pajia_record" + fileNameFormat.format(new Date()) + ".mp4";
		mediaRecord.startRecord(recordPath);

		recordButton.setImageResource(R.drawable.ic_record_video_finish);
		recordText.setText("停止录制");
		
		uploadLayout.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		// Dismisses any loading dialog still showing from an earlier stop.
		checkApplicationCache();
		
		timeLayout.setVisibility(View.VISIBLE);
		
		// Set after startRecord so the next record-button press takes the stop branch; startTimer
		// resets recordSeconds to 0.
		isRecording = true;
		isPaused = false;
		// Start timer
		startTimer();
	}
	
	private void releaseRecorder() {
		// Controls are disabled first so no click can reach a recorder that is being torn down.
		recordButton.setEnabled(false);
		beautyButton.setEnabled(false);
		cameraButton.setEnabled(false);
		cuteLayout.setEnabled(false);
		isRecording = false;
		if (mediaRecord != null) {
			// Teardown order: stop recording, stop preview, queue effect release on the GL thread,
			// destroy preview, then unInit.
			mediaRecord.stopRecord();
			mediaRecord.stopVideoPreview();
			releaseEffect();
			mediaRecord.destroyVideoPreview();
			mediaRecord.unInit();
		}
		// Nulled unconditionally, so a later initRecorder call (for example from onResume) builds
		// a fresh recorder.
		mediaRecord = null;
		
		stopTimer();
	}
	private LoadingDialog mLoadingDialog;
	/**
	 * Lazily creates a single LoadingDialog and shows it; it stays up during stop and transcode
	 * until checkApplicationCache dismisses it.
	 */
	public void openUserInfo() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.show();
	}
	/**
	 * Dismisses the loading dialog only when it exists, is showing and the activity is not
	 * finishing.
	 */
	public void checkApplicationCache() {
		if (!isFinishing()) {
			if (mLoadingDialog != null) {
				boolean isShow = mLoadingDialog.isShowing();
				if (isShow) {
					mLoadingDialog.dismiss();
				}
			}
		}
	}
	
	private void resetRecordUi() {
		// Restores the idle controls unless a transcode is running; onPostExecute restores them
		// itself once that finishes.
		if (!isTranscoding) {
			recordButton.setImageResource(R.drawable.ic_record_video_start);
			recordText.setText("录制");
			uploadLayout.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.GONE);
			
			recordButton.setEnabled(true);
			beautyButton.setEnabled(true);
			cameraButton.setEnabled(true);
			cuteLayout.setEnabled(true);
		}
		// The flags are always reset. isPaused becomes true so the stop below is treated as a
		// discard: handleMessage will not transcode when code 6 arrives.
		isRecording = false;
		isProcessing = false;
		isPaused = true;
		// Stop timer
		stopTimer();
		if (mediaRecord != null) {
			mediaRecord.stopRecord();
		}
	}
	
	/**
	 * 处理推流器、录制等消息
	 * 
	 * @param msgWhat
	 *            消息代码
	 * @param content
	 *            消息内容
	 */
	@Override
	public void handleMessage(int msgWhat, Object content) {
		// Codes -1, 2 and 3 show a toast and finish the activity; code 1 shows a toast and resets
		// the UI; 8 only shows a toast; unlisted codes are ignored.
		switch (msgWhat) {
		case -1:
			showCustomToast("鉴权失败，请检查APPkey");
			finish();
			break;
		case 1:
			showCustomToast("还未初始化，请重新录制");
			resetRecordUi();
			break;
		case 2:
			showCustomToast("开启相机失败，请检查相机权限");
			finish();
			break;
		case 3:
			showCustomToast("开启录音失败，请检查麦克风权限");
			finish();
			break;
		case 6:
			// 录制结束，未被暂停时开始转码
			if (!isPaused) {
				transcodeVideo();
			}
			break;
		case 7:
			if (effect != null) {
				// 告诉effect当前摄像头方向，方便特效正确渲染
				effect.setCameraDir((Boolean) content);
			}
			break;
		case 8:
			showCustomToast("不支持闪光灯");
			break;
		default:
			break;
		}
	}
	

	private void showStickerDialog() {
		// Needs API level 16 or higher and the "setting_beauty" preference, which defaults to
		// true; otherwise it only shows a toast.
		if (Build.VERSION.SDK_INT >= 16) {
			if (Prefs.getBoolean("setting_beauty", true)) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// Any fragment already tagged "live_sticker" is removed in the same transaction,
				// so showing the dialog again does not add a duplicate.
				Fragment prev = getSupportFragmentManager().findFragmentByTag("live_sticker");
				if (prev != null) {
					ft.remove(prev);
				}
				stickerDialog.show(ft, "live_sticker");
			} else {
				showCustomToast("您未开启美颜，请到设置中调整");
			}
		} else {
			showCustomToast("您系统版本低于5.0，无法使用美颜");
		}
	}

	private void transcodeVideo() {
		// Set before any work so that a resetRecordUi call from onPause during the transcode does
		// not restore the controls.
		isTranscoding = true;
		TranscodingAPI.getInstance().init(this, "YOUR_APP_KEY");
		
		TranscodingAPI.TranSource source = new TranscodingAPI.TranSource();
		// Only the single raw recording is transcoded.
		String[] filePathList = {recordPath};
		
		source.setFilePaths(filePathList);
		source.setVideoFadeDuration(2000);
		
		videoPath = AppInitializer.getStorageDir() + "pajia_video" + fileNameFormat.format(new Date()) + ".mp4";
		TranscodingAPI.TranOut out = new TranscodingAPI.TranOut();
		out.setFilePath(videoPath);
		
		// Times below are in milliseconds from recordSeconds. For a 20-tick clip, the top logo and
		// the top ID show from 0 for 21000 ms. The center logo, nickname and ID start at 17000 and
		// last 4000, so they cover the final seconds.
		waterMarks.clear();
		addWaterMark(BitmapFactory.decodeResource(getResources(), R.drawable.watermark_logo_top), VideoEffect.Rect.rightTop, 20, 95,
				0, recordSeconds * 1000 + 1000);
		// Right-aligned (ALIGN_OPPOSITE) 8 sp text, placed just below the top logo at the same
		// rightTop anchor.
		addWaterMark(renderTextBitmap("ID:" + mApplication.mUserInfo.getUid(), 8, Layout.Alignment.ALIGN_OPPOSITE), VideoEffect.Rect.rightTop, 15, 120,
				0, recordSeconds * 1000 + 1000);
		addWaterMark(BitmapFactory.decodeResource(getResources(), R.drawable.watermark_logo_center), VideoEffect.Rect.center, 0, 70,
				recordSeconds * 1000 - 3000, 4000);
		// The nickname and the ID are stacked around the center anchor by their y offsets of -15
		// and -60, below the center logo at 70.
		addWaterMark(createTextBitmap(mApplication.mUserInfo.getNickname(), 10), VideoEffect.Rect.center, 0, -15, recordSeconds * 1000 - 3000,
				4000);
		addWaterMark(createTextBitmap("ID:" + mApplication.mUserInfo.getUid(), 9), VideoEffect.Rect.center, 0, -60, recordSeconds * 1000 - 3000,
				4000);
		
		// The transcoder takes an array, so the list is copied in order.
		TranscodingAPI.TranWaterMark[] waterMarkArray = new TranscodingAPI.TranWaterMark[waterMarks.size()];
		for (int i = 0; i < waterMarks.size(); i++) {
			waterMarkArray[i] = waterMarks.get(i);
		}
		
		TranscodingAPI.TranscodePara para = new TranscodingAPI.TranscodePara();
		para.setWaterMarks(waterMarkArray);
		para.setSource(source);
		para.setOut(out);
		
		// VODProcess blocks, so it runs in doInBackground; onPostExecute returns to the main
		// thread to touch views and start the next activity.
		new AsyncTask<TranscodingAPI.TranscodePara, Integer, Integer>() {

			@Override
			protected void onPreExecute() {
				AppLogger.info("onPreExecute");
			}
			
			@Override
			protected Integer doInBackground(TranscodingAPI.TranscodePara... param) {
				AppLogger.info("doInBackground");
				
				TranscodingAPI.TranscodePara para = param[0];
				// The progress callback only logs; the screen shows no transcode progress.
				para.getOut().setCallBack(new TranscodingNative.NativeCallBack() {

					@Override
					public void progress(int percent, int total) {
						AppLogger.info("progress:" + percent + "total:" + total);
					}

				});
				
				int ret = TranscodingAPI.getInstance().VODProcess(para);
				
				return Integer.valueOf(ret);
			}

			@Override
			protected void onCancelled() {
				AppLogger.info("onCancelled");
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				AppLogger.info("onProgressUpdate");
			}

			@Override
			protected void onPostExecute(Integer result) {
				AppLogger.info("onPostExecute");
				
				isTranscoding = false;
				
				// Results 5 through 11 are failures handled the same way apart from the message:
				// toast, reset the controls and dismiss the dialog. Every other value goes to the
				// success branch.
				switch (result) {
                case 5:
                    ToastUtils.showToast(getApplicationContext(),"短视频处理失败，输入文件为空"); 
                    resetRecordUi();
	           		checkApplicationCache();
                    break;
                case 6:
                    ToastUtils.showToast(getApplicationContext(),"短视频处理失败，无法创建目标文件，请检查目标文件地址或SD卡权限"); 
                    resetRecordUi();
	           		checkApplicationCache();
                    break;
                case 7:
                    ToastUtils.showToast(getApplicationContext(),"短视频处理失败，上一次未处理完毕"); 
                    resetRecordUi();
	           		checkApplicationCache();
                    break;
                case 8:
                    ToastUtils.showToast(getApplicationContext(),"短视频处理失败，原始文件解析失败"); 
                    resetRecordUi();
	           		checkApplicationCache();
                    break;
                case 9:
                    ToastUtils.showToast(getApplicationContext(),"短视频处理失败，原始文件没有视频"); 
                    resetRecordUi();
	           		checkApplicationCache();
                    break;
                case 10:
                    ToastUtils.showToast(getApplicationContext(),"短视频处理失败，混音文件解析失败"); 
                    resetRecordUi();
	           		checkApplicationCache();
                    break;
                case 11:
                    ToastUtils.showToast(getApplicationContext(),"短视频处理失败，媒体文件不支持，或参数设置错误"); 
                    resetRecordUi();
	           		checkApplicationCache();
                    break;
                default:
                	AppLogger.info("LiveVideoRecordActivity--->" + "LiveVideoPreviewActivity");
                	
                    // 跳转到后处理相关的界面
        			Intent intent = new Intent(LiveVideoRecordActivity.this, LiveVideoPreviewActivity.class);
        			intent.putExtra("extra_video_path", "file://" + videoPath);
        			intent.putExtra("extra_record_path", recordPath);
        			intent.putExtra("type", 1);
        			startActivity(intent);
        			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        			
        			// Restores the controls inline instead of calling resetRecordUi, so stopRecord
        			// is not called again and isPaused keeps its value.
        			recordButton.setImageResource(R.drawable.ic_record_video_start);
        			recordText.setText("录制");
        			uploadLayout.setVisibility(View.VISIBLE);
        			cancelButton.setVisibility(View.VISIBLE);
        			timeLayout.setVisibility(View.GONE);
        			
        			checkApplicationCache();
        			recordButton.setEnabled(true);
        			beautyButton.setEnabled(true);
        			cameraButton.setEnabled(true);
        			cuteLayout.setEnabled(true);
        			// Cleared last, which re-enables every button handler.
        			isProcessing = false;
                	break;
		}
			}
			
		}.execute(para);
	}
	
	/**
	 * x and y offset the image from the anchor given by rect; start and duration are the
	 * millisecond values computed in transcodeVideo.
	 */
	private void addWaterMark(Bitmap bitmap, VideoEffect.Rect rect, int x, int y, int start, int duration) {
		TranscodingAPI.TranWaterMark tranWaterMark = new TranscodingAPI.TranWaterMark();
		
		// 设置水印的图片
		tranWaterMark.setBitmap(bitmap);
		// 设置水印 X坐标
		tranWaterMark.setX(x);
		// 设置水印 Y坐标
		tranWaterMark.setY(y);
		// 设置水印 中心点位置
		tranWaterMark.setRect(rect);
		// 设置水印开始时间
		tranWaterMark.setStart(start);
		// 设置水印持续时间
		tranWaterMark.setDuration(duration);
		
		// Appends to the shared list; transcodeVideo clears it before each batch.
		waterMarks.add(tranWaterMark);
	}
	
	private Bitmap createTextBitmap(String text, int textSize) {
		return renderTextBitmap(text, textSize, Layout.Alignment.ALIGN_CENTER);
	}
	
	/**
	 * Text wraps at 400 px, and the bitmap adds 10 px of padding on each side. For example, a
	 * 400x60 layout gives a 420x80 bitmap with the text drawn at (10,10).
	 */
	private Bitmap renderTextBitmap(String text, int textSize, Layout.Alignment align) {
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(getResources().getColor(R.color.white_cc));
		// The size is given in sp and converted to pixels, so the watermark scales with the device
		// density.
		textPaint.setTextSize(DensityUtils.spToPx(this, textSize));
		StaticLayout layout = new StaticLayout(text, textPaint, 400, align, 1, 0, true);
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth() + 20,
        		layout.getHeight() + 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(10, 10);
        canvas.drawColor(Color.TRANSPARENT);
        layout.draw(canvas);
        
		return bitmap;
	}
	
	@Override
	protected void initEvents() {
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ClickGuard drops rapid repeat taps, and isProcessing blocks taps while a stop or
				// transcode is in progress.
				if (ClickGuard.isFastClick() || isProcessing) {
					return;
				}
				
				if (!isRecording) {
					startRecording();
				} else {
					// Stopping counts only after 5 ticks. A shorter clip is discarded:
					// resetRecordUi stops the recorder with isPaused set, so no transcode follows.
					if (recordSeconds >= 5) {
						uploadLayout.setVisibility(View.INVISIBLE);
						cancelButton.setVisibility(View.INVISIBLE);
						timeLayout.setVisibility(View.VISIBLE);
						
						openUserInfo();
						isRecording = false;
						isPaused = false;
						isProcessing = true;
						
						// Stop timer
						stopTimer();
						// Same stop sequence as the 60-second limit in timerHandler; transcoding
						// starts when MediaRecord reports code 6.
						if (mediaRecord != null) {
							mediaRecord.stopRecord();
						}
					} else {
						showCustomToast("至少录制5秒");
						resetRecordUi();
					}
				}
			}
		});

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocked during processing. The effect's camera direction is updated separately
				// when the recorder sends code 7.
				if (isProcessing) {
					return;
				}
				
				switchCamera();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isProcessing) {
					return;
				}
				
				confirmExit();
			}
		});

		uploadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isProcessing) {
					return;
				}
				
				// Opens VideoSelectActivity without closing this screen.
				Intent intent = new Intent(LiveVideoRecordActivity.this, 
						VideoSelectActivity.class);
				startActivity(intent);
			}
		});
		
		cuteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isProcessing) {
					return;
				}
				
				showStickerDialog();
			}
		});
		
		beautyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isProcessing) {
					return;
				}
				
				showBeautyDialog();
			}
		});
	}
	
	/**
	 * Only the positive button finishes the activity; the negative handler does nothing.
	 */
	private void confirmExit () {
		new ConfirmDialog(this).disableCancel().centerButtons().setTitle("提示").setMessage("是否要退出？")
				.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
	
	/**
	 * The timer is nulled after cancel because startTimer only schedules when timer is null.
	 */
	public void stopTimer() {
	    if (timer != null) {
	        timer.cancel();
	        timer = null;
	    }
    }
	
	private void startTimer() {
		// Counter and display are reset even when a timer already exists.
		recordSeconds = 0;
		
		timeText.setText(formatTime(0));
		progressBar.setProgress(0);
		
	    // The first tick comes after 1100 ms and then every 1000 ms. Ticks run on the Timer
	    // thread, so they are forwarded to timerHandler rather than touching views.
	    if (timer == null) {
	        timer = new Timer();
	        timer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	            	timerHandler.sendEmptyMessage(MSG_TIMER_TICK);
	            }
	        }, 1100, 1000);
	    }
    }
	
	/**
	 * Hours are not wrapped. For example, 3725 gives 1 h, 2 m, 5 s, shown as "01:02:05", while 65
	 * gives "01:05".
	 */
	private static String formatTime(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }
	
	@Override
	public void onBackPressed() {
		// Back goes through the same exit confirmation as the cancel button.
		confirmExit();
	}

	private void switchCamera() {
		if (mediaRecord != null) {
			mediaRecord.switchCamera();
		}
	}

	private void toggleFlash() {
		if (mediaRecord != null) {
			flashOn = !flashOn;
			mediaRecord.setCameraFlashPara(flashOn);
		}
	}
	
	private void initEffect() {
		// The license is checked once, and the final flag is captured by the frame callback, so an
		// unlicensed run returns -1 for every frame without touching effect.
		final boolean licensed = STLicenseUtils.checkLicense(this);
		if (licensed) {
			effect = new Effect(this);

			// 开启美颜
			effect.enableBeautify(true);

			// 开启表情识别
			effect.enableFaceAttribute(true);

			// 告诉effect当前摄像头方向，方便特效正确渲染
			effect.setCameraDir(frontCamera);
		} else {
			// Posted to the UI thread so the toast shows no matter which thread calls initEffect.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "You should be authorized first!", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

		// Called for each captured frame with its texture and transform; the effect's return value
		// goes straight back to the recorder.
		mediaRecord.setCaptureRawDataCB(new VideoCallback() {
			@Override
			public int onVideoCapture(byte[] data, int inputTexId, int width, int height, int rotation,
					float[] textureMatrix) {
				if (licensed) {
					return effect.effect(data, inputTexId, width, height, rotation, textureMatrix);
				} else {
					return -1;
				}
			}
		});
	}

	private void releaseEffect() {
		if (effect != null) {
			// The release is queued on the recorder's GL thread, where the effect renders, and
			// effect is nulled there; it must be queued before destroyVideoPreview.
			mediaRecord.postOnGLThread(new Runnable() {
				@Override
				public void run() {
					effect.release();
					effect = null;
				}
			});
		}
	}
	
	private void initBeautyDialog() {
		// Built once and reused; the listeners and window settings are applied only on first
		// creation.
		if (beautyDialog == null) {
			beautyDialog = new BeautyDialog(this);
			beautyDialog.setListener(new BeautyDialog.BeautyListener() {
				@Override
				public void onSmoothChanged(int progress) {
					// Slider values are scaled before reaching the effect. Smooth and whiten use
					// progress/7*0.6, so 7 gives 0.6. Eye uses progress*2/100, so 50 gives 1.0.
					// Face uses progress*1.5/100, so 40 gives 0.6.
					if (effect != null) effect.setBeautifyParam(1, progress / 7f * 0.6f);
				}

				@Override
				public void onWhitenChanged(int progress) {
					if (effect != null) effect.setBeautifyParam(3, progress / 7f * 0.6f);
				}

				@Override
				public void onEnlargeEyeChanged(int progress) {
					if (effect != null) effect.setBeautifyParam(5, progress * 2f / 100);
				}

				@Override
				public void onShrinkFaceChanged(int progress) {
					if (effect != null) effect.setBeautifyParam(6, progress * 1.5f / 100);
				}

				@Override
				public void onBeautyDismissed() {
				}
			});
			beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Slider settings are saved each time the dialog closes.
					beautyDialog.persist();
				}
			});

			Window window = beautyDialog.getWindow();
			// The dialog is anchored to the bottom and given the full display width.
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialogWindowAnim);

			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = (int) (display.getWidth() * 1);
			window.setAttributes(lp);

			// The dialog's saved config is pushed into the effect once, when the dialog is first
			// created.
			if (effect != null) {
				effect.onBeautyDataInit(beautyDialog.getConfig());
			}
		}
	}

	private void showBeautyDialog() {
		initBeautyDialog();
		beautyDialog.show();
	}
	
	private void initTipViews() {
		tipsLayout = (RelativeLayout) findViewById(R.id.tv_layout_tips);
		tipsText = (TextView) findViewById(R.id.tv_text_tips);
		tipsImage = (ImageView) findViewById(R.id.iv_image_tips);
		// Hint starts hidden until a sticker with a trigger is chosen.
		tipsLayout.setVisibility(View.GONE);
	}
	
	private void showTrigger(int triggerType) {
		// Any value other than -1 or 0 makes the hint visible. Bits are then tested in the order
		// written and the first match wins: 0x0006 has both 0x0002 and 0x0004, so the blink hint
		// is shown. A value with none of these bits hides the hint again.
		if (triggerType != -1 && triggerType != 0) {
			tipsLayout.setVisibility(View.VISIBLE);
		}

		if ((triggerType & 0x0002) > 0) { // 眨眼
			tipsImage.setImageResource(R.drawable.ic_trigger_blink);
			tipsText.setText("请眨眨眼~");
		} else if ((triggerType & 0x0004) > 0) { // 嘴部
			tipsImage.setImageResource(R.drawable.ic_trigger_mouth);
			tipsText.setText("张嘴有惊喜~");
		} else if ((triggerType & 0x0008) > 0) { // 摇头
			tipsImage.setImageResource(R.drawable.ic_trigger_shake);
			tipsText.setText("请摇摇头~");
		} else if ((triggerType & 0x0010) > 0) { // 点头
			tipsImage.setImageResource(R.drawable.ic_trigger_thumb);
			tipsText.setText("请点点头~");
		} else if ((triggerType & 0x0020) > 0) { // 挑眉
			tipsImage.setImageResource(R.drawable.ic_trigger_frown);
			tipsText.setText("挑眉有惊喜~");
		} else if ((triggerType & 0x1000) > 0) { // 手掌
			tipsImage.setImageResource(R.drawable.ic_trigger_palm);
			tipsText.setText("请伸出手掌~");
		} else if ((triggerType & 0x4000) > 0) { // 双手比心
			tipsImage.setImageResource(R.drawable.ic_trigger_heart_hand);
			tipsText.setText("双手比个爱心吧~");
		} else if ((triggerType & 0x8000) > 0) { // 托手
			tipsImage.setImageResource(R.drawable.ic_trigger_palm_up);
			tipsText.setText("请托手~");
		} else if ((triggerType & 0x20000) > 0) { // 拱手
			tipsImage.setImageResource(R.drawable.ic_trigger_congratulate);
			tipsText.setText("抱个拳吧~");
		} else if ((triggerType & 0x40000) > 0) { // 单手比心
			tipsImage.setImageResource(R.drawable.ic_trigger_finger_heart);
			tipsText.setText("单手比个爱心吧~");
		} else if ((triggerType & 0x80000) > 0) { // 伸出手指
			tipsImage.setImageResource(R.drawable.ic_trigger_two_index_finger);
			tipsText.setText("如图所示伸出手指~");
		} else if ((triggerType & 0x0800) > 0) { // 大拇指
			tipsImage.setImageResource(R.drawable.ic_trigger_thumb);
			tipsText.setText("请伸出大拇指~");
		} else {
			tipsLayout.setVisibility(View.INVISIBLE);
		}

		// Each call schedules its own hide after 2000 ms, so a hint shown shortly after an earlier
		// one can be hidden by the earlier call's timer.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tipsLayout.setVisibility(View.GONE);
			}
		}, 2000);
	}
	
	public class audioMixVolumeMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing volume extra defaults to -1 and is skipped. One intent can carry both a
			// volume and a music command.
			int AudioMixVolume = intent.getIntExtra("AudioMixVolumeMSG", -1);
			if (AudioMixVolume != -1) {
				if (mediaRecord != null) {
					mediaRecord.setMusicVolume(AudioMixVolume);
				}
			}
			// Type 1 starts a file from the "mixAudio/" assets folder, 2 resumes, 3 pauses and 4
			// stops; a missing type defaults to 0 and does nothing.
			int AudioMixType = intent.getIntExtra("AudioMixMSG", 0);
			String AudioMixPath = intent.getStringExtra("AudioMixFilePathMSG");
			if (AudioMixType == 1) {
				if (mediaRecord != null) {
					try {
						AssetFileDescriptor fileDescriptor = context.getAssets().openFd("mixAudio/" + AudioMixPath);
						FileDescriptor fd = fileDescriptor.getFileDescriptor();
						// The file is played through the asset descriptor's offset and length,
						// since an asset is a region of the APK rather than a standalone file.
						mediaRecord.startPlayMusic(fd, fileDescriptor.getStartOffset(), fileDescriptor.getLength(),
								false);
					} catch (Exception e) {
						// Any failure opening or playing the asset is only printed and does not
						// stop recording.
						e.printStackTrace();
					}
				}
			} else if (AudioMixType == 2) {
				if (mediaRecord != null) {
					mediaRecord.resumePlayMusic();
				}

			} else if (AudioMixType == 3) {
				if (mediaRecord != null) {
					mediaRecord.pausePlayMusic();
				}
			} else if (AudioMixType == 4) {
				if (mediaRecord != null) {
					mediaRecord.stopPlayMusic();
				}
			}
		}
	}
}
