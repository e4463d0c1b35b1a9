/*
 * Plays a recorded or chosen video and handles delete, save-to-gallery and cover-edit or transcode
 * actions through the callbacks of a VideoMediaController. The launching intent supplies the video
 * path, the raw recording path and a type; the type decides which delete dialog appears and
 * whether toggling opens VideoEditCoverActivity or transcodes first. Transcoding runs the
 * recording through TranscodingAPI on an AsyncTask, adding bitmap watermarks scaled to the video
 * size measured in onPrepared. On success the activity relaunches itself with type 2 and the new
 * file. initViews must create the video view before init attaches the path and listeners.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.netease.transcoding.TranscodingAPI;
import com.netease.transcoding.TranscodingAPI.TranOut;
import com.netease.transcoding.TranscodingAPI.TranSource;
import com.netease.transcoding.TranscodingAPI.TranWaterMark;
import com.netease.transcoding.TranscodingAPI.TranscodePara;
import com.netease.transcoding.TranscodingNative;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffect.Rect;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.common.FileCopyUtil;
import com.elvivio.boluobelle.media.VideoMediaController;
import com.elvivio.boluobelle.media.ControlCallback;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.FileUtil2;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.dialog.LoadingDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class LiveVideoPreviewActivity extends BaseActivity {
    public static final String  EXTRA_VIDEO_PATH      = "extra_video_path";
    public static final String  EXTRA_RECORD_PATH     = "extra_record_path";

    private FrameLayout         rootLayout;
    private IjkVideoView        videoView;
    private VideoMediaController mediaController;

    /**
     * Read from the "type" extra and defaults to 0. Values 1 and 2 select the two delete dialogs
     * in confirmDelete, and 3 makes onToggle transcode even for an already processed file. The
     * relaunch after a transcode always passes 2.
     */
    private int                 type;

    private String              videoPath;
    /**
     * This raw recording, not videoPath, is the transcode input. It is passed on unchanged to the
     * cover editor and to the relaunched preview.
     */
    private String              recordPath;
    private boolean             isSaved;
    private DateFormat          dateFormat            = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    private String              transcodeSource;
    private String              cachedPath;
    private LoadingDialog      progressDialog;
    /**
     * Playback length in milliseconds, captured when a transcode starts; every watermark start
     * time and duration is derived from it.
     */
    private int                 duration;

    /**
     * Both sides are set in onPrepared and stay 0 until then; with 0 sides, addWatermark does not
     * scale.
     */
    private int                 videoShortSide;
    private int                 videoLongSide;

    /**
     * transcode clears this list before filling it, so repeated toggles don't stack watermarks.
     */
    private List<TranWaterMark> watermarks            = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_play);
        // Keeps the screen on during playback and fixes this window's brightness at 70%.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 0.7f;
        getWindow().setAttributes(lp);
        // initViews must run before init, because checkApplicationCache configures the video view
        // created there.
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initEvents() {}

    @Override
    protected void init() {
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        recordPath = getIntent().getStringExtra(EXTRA_RECORD_PATH);
        type = getIntent().getIntExtra("type", 0);

        checkApplicationCache();
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {}

    @Override
    protected void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.frame_root);

        // Display size comes from stored preferences; if it was never stored, both values are 0
        // and the view gets zero size.
        int screenWidth = Prefs.getInt("display_width", 0);
        int screenHeight = Prefs.getInt("display_height", 0);

        videoView = new IjkVideoView(this);
        videoView.setParams(0, true);
        // The height is at least 16/9 of the width, so a screen reported as 1080x1800 gets a
        // 1080x1920 view, taller than the screen.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth,
                Math.max(screenHeight, screenWidth * 16 / 9));
        rootLayout.addView(videoView, lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts playback on every return to the foreground, including the first onResume right
        // after onCreate has set the path.
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped through openUserInfo before the base class tears down.
        openUserInfo();
        super.onDestroy();
    }

    private void openUserInfo() {
        videoView.stopPlayback();
    }

    private void checkApplicationCache() {
        videoView.setVideoPath(videoPath);

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The switch has only a default branch, so every info event is consumed by
                // returning true.
                switch (what) {

                    default:
                        break;
                }
                return true;
            }

        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Keeping the long and short sides rather than width and height makes portrait and
                // landscape streams map the same way: 1920x1080 gives long 1920 and short 1080.
                videoLongSide = Math.max(mp.getVideoHeight(), mp.getVideoWidth());
                videoShortSide = Math.min(mp.getVideoHeight(), mp.getVideoWidth());
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Returning false reports the error as not handled by this listener.
                return false;
            }
        });

        mediaController = new VideoMediaController(this, type);
        videoView.setMediaController(mediaController);
        // The controller's callbacks are wired so that onShow asks to delete, onHide saves to the
        // gallery, and onToggle continues to cover editing or transcoding.
        mediaController.setVideoCallback(new ControlCallback() {

            @Override
            public void onShow() {

                confirmDelete();

            }

            @Override
            public void onHide() {
                saveToGallery();
            }

            @Override
            public void onToggle() {

                // Output files from transcode carry pajia_video in their name. So the first toggle
                // on a raw video transcodes it, and the toggle in the relaunched preview opens the
                // cover editor. Type 3 always transcodes.
                if (videoPath.contains("pajia_video") && type != 3) {
                    Intent intent = new Intent(LiveVideoPreviewActivity.this, VideoEditCoverActivity.class);
                    intent.putExtra("path", videoPath.contains("file://") ? videoPath.replace("file://", "") : videoPath);
                    intent.putExtra("source", recordPath);
                    intent.putExtra("during", videoView.getDuration());
                    intent.putExtra("type", type);
                    // Width and height receive the short and long side, so the editor always gets
                    // portrait dimensions whatever the stream's stored orientation.
                    intent.putExtra("width", videoShortSide);
                    intent.putExtra("height", videoLongSide);
                    startActivity(intent);
                } else {
                    // The dialog is created once and reused on later toggles; onPostExecute relies
                    // on it being non-null.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(LiveVideoPreviewActivity.this);
                    }
                    transcodeSource = recordPath;
                    // Duration is read here on the main thread, before the background task starts.
                    duration = videoView.getDuration();
                    progressDialog.show();
                    transcode();
                }
            }
        });
    }

    private void saveToGallery() {

        // Works on the current videoPath, which after a successful transcode in this instance is
        // the output file.
        String filePath = videoPath.replace("file://", "");
        // The copy goes into DCIM at the root of external storage, which is created if missing,
        // and keeps the original file name.
        String localDir = Environment.getExternalStorageDirectory().toString() + "/DCIM/";
        String localFileName = new File(filePath).getName();

        File saveFileDir = new File(localDir);
        if (!saveFileDir.exists()) {
            saveFileDir.mkdirs();
        }
        try {
            // The source directory is the path with its file name removed. If the copy throws,
            // a failure toast is shown and nothing is scanned.
            FileCopyUtil.copyFile(filePath.replace(localFileName, ""), saveFileDir.getPath(), localFileName, localFileName);
            filePath = saveFileDir.getPath() + File.separator + localFileName;
        } catch (Exception e) {
            showCustomToast("视频保存失败");
            return;
        }
        showCustomToast("视频已保存到本地\n" + filePath);

        // The media-scanner broadcast asks the system to index the copied file so gallery apps can
        // list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        sendBroadcast(intent);
    }

    private void transcode() {

        // The SDK is initialised on every transcode call, before any of its types are used.
        TranscodingAPI.getInstance().init(this, "YOUR_TRANSCODING_APP_KEY");
        TranSource source = new TranSource();
        source.setFilePaths(new String[] {
                transcodeSource
        });
        source.setVideoFadeDuration(2000);
        // videoPath is replaced with the output path only after the task succeeds. Any later delete or
        // save in this activity then works on the new file, not the previewed one. The name
        // carries a timestamp to the second.
        final String outputPath = AppInitializer.getVideoDir() + "pajia_video" + dateFormat.format(new Date()) + ".mp4";

        TranOut output = new TranOut();
        output.setFilePath(outputPath);

        // 参数设置
        watermarks.clear();
        /** 右上角水印 **/
        addWatermark(BitmapFactory.decodeResource(getResources(), R.drawable.watermark_logo_top),
                VideoEffect.Rect.rightTop, 20, 95, 0, duration + 1000);
        /** id水印 **/
        addWatermark(renderText("ID:" + mApplication.mUserInfo.getUid(), 8, Alignment.ALIGN_OPPOSITE),
                VideoEffect.Rect.rightTop, 15, 120, 0, duration + 1000);
        /** 中心水印，持续4s **/
        addWatermark(BitmapFactory.decodeResource(getResources(), R.drawable.watermark_logo_center),
                VideoEffect.Rect.center, 0, 70, duration - 3000, 4000);
        // The three centre watermarks share one window, starting 3000 ms before the end and
        // lasting 4000 ms. For a 15000 ms clip they run from 12000 to 16000, ending 1000 ms past
        // the end like the corner ones. Their y offsets of 70, -15 and -60 stack the logo, the
        // nickname and the ID vertically.
        addWatermark(createTextBitmap(mApplication.mUserInfo.getNickname(), 10), VideoEffect.Rect.center, 0, -15,
                duration - 3000, 4000);
        addWatermark(createTextBitmap("ID:" + mApplication.mUserInfo.getUid(), 9), VideoEffect.Rect.center, 0, -60,
                duration - 3000, 4000);

        // The SDK takes an array, so the list is copied in insertion order, the order the
        // watermarks were added above.
        TranWaterMark[] tranWaterMarks = new TranWaterMark[watermarks.size()];
        for (int i = 0; i < watermarks.size(); i++) {
            tranWaterMarks[i] = watermarks.get(i);
        }
        final TranscodePara para = new TranscodePara();
        para.setWaterMarks(tranWaterMarks);
        para.setSource(source);
        para.setOut(output);

        // 视频转码
        AsyncTask<TranscodePara, Integer, Integer> transTask = new AsyncTask<TranscodePara, Integer, Integer>() {

            @Override
            protected void onPreExecute() {
                AppLogger.info("onPreExecute");
            }

            @Override
            protected Integer doInBackground(TranscodePara... params) {
                AppLogger.info("doInBackground");
                // VODProcess runs synchronously on the worker thread, and its int result code
                // becomes onPostExecute's argument. The progress callback is attached to the
                // output before processing starts.
                TranscodePara transcodePara = params[0];
                transcodePara.getOut().setCallBack(new TranscodingNative.NativeCallBack() {
                    @Override
                    public void progress(int cur, int max) {}
                });
                int r = TranscodingAPI.getInstance().VODProcess(transcodePara);
                return r;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                AppLogger.info("onProgressUpdate");
            }

            @Override
            protected void onCancelled() {
                AppLogger.info("onCancelled");
            }

            @Override
            protected void onPostExecute(Integer result) {
                AppLogger.info("onPostExecute");
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Codes 5 to 11 each show a failure toast and leave videoPath unchanged. Every
                // other value, 0 included, falls into default and is handled as a finished output.
                switch (result) {
                    case 5:
                        ToastUtils.show(getApplicationContext(), "短视频处理失败，输入文件为空");
                        break;
                    case 6:
                        ToastUtils.show(getApplicationContext(), "短视频处理失败，无法创建目标文件，请检查目标文件地址或SD卡权限");
                        break;
                    case 7:
                        ToastUtils.show(getApplicationContext(), "短视频处理失败，上一次未处理完毕");
                        break;
                    case 8:
                        ToastUtils.show(getApplicationContext(), "短视频处理失败，原始文件解析失败");
                        break;
                    case 9:
                        ToastUtils.show(getApplicationContext(), "短视频处理失败，原始文件没有视频");
                        break;
                    case 10:
                        ToastUtils.show(getApplicationContext(), "短视频处理失败，混音文件解析失败");
                        break;
                    case 11:
                        ToastUtils.show(getApplicationContext(), "短视频处理失败，媒体文件不支持，或参数设置错误");
                        break;
                    default:
                        videoPath = outputPath;

                        // Opens a fresh preview of the output with type 2, so its delete dialog
                        // removes only that file and its toggle opens the cover editor. This
                        // instance stays beneath it in the back stack.
                        Intent intent = new Intent(LiveVideoPreviewActivity.this, LiveVideoPreviewActivity.class);
                        intent.putExtra(EXTRA_VIDEO_PATH, "file://" + videoPath);
                        intent.putExtra(EXTRA_RECORD_PATH, recordPath);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                }
            }

        };

        // execute runs the task on AsyncTask's serial executor, so a second transcode queued
        // behind the first waits for it.
        transTask.execute(new TranscodePara[] {
            para
        });
    }

    // 视频大于540x960时，水印按短边与540的比例放大
    private void addWatermark(Bitmap bitmap, Rect rect, int i, int i2, int i3, int i4) {

        // The factor is the short side over 540, applied only when both sides exceed 540x960. A
        // 1080x1920 video gives 2.0, doubling the bitmap and turning offset (20, 95) into (40,
        // 190). A 720x1280 video gives about 1.33, so y 95 becomes 126. Smaller or unprepared
        // videos keep a factor of 1.
        float times = 1f * videoShortSide / 540;
        if (videoShortSide > 540 && videoLongSide > 960) {
            bitmap = scaleBitmap(bitmap, times, times);
        } else {
            times = 1;
        }

        TranWaterMark watermark = new TranWaterMark();
        watermark.setBitmap(bitmap);
        // The offsets are cast to int after scaling, so fractional results truncate toward zero.
        watermark.setX((int) (i * times));
        watermark.setY((int) (i2 * times));
        watermark.setRect(rect);
        watermark.setStart(i3); // 起始时间
        watermark.setDuration(i4); // 持续时间
        watermarks.add(watermark);
    }

    public Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy); // 长和宽放大缩小的比例
        // createBitmap with a scaling matrix and filtering returns a new bitmap, so a 100x40
        // source at 2.0 becomes 200x80.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    private Bitmap createTextBitmap(String text, int size) {
        // Centres the text for the middle watermarks; the corner ID calls renderText directly with
        // opposite alignment instead.
        Bitmap textBitmap = renderText(text, size, Alignment.ALIGN_CENTER);
        return textBitmap;
    }

    private Bitmap renderText(String text, int textSize, Alignment align) {
        TextPaint tp = new TextPaint();
        tp.setColor(getResources().getColor(R.color.white_cc));
        // The size is given in sp and converted with the device density, so the watermark's pixel
        // size follows the phone, not the video.
        tp.setTextSize(DensityUtils.sp2px(this, textSize));

        // Text wraps at 400 px and the bitmap adds 10 px of padding on each side. Every text
        // bitmap is therefore 420 px wide, and a 60 px tall layout gives an 80 px tall bitmap.
        StaticLayout sl = new StaticLayout(text, tp, 400, align, 1.0F, 0.0F, true);
        Bitmap textBitmap = Bitmap.createBitmap(sl.getWidth() + 20, sl.getHeight() + 20, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        textCanvas.translate(10, 10);
        // A transparent fill leaves only the glyphs visible over the video.
        textCanvas.drawColor(android.graphics.Color.TRANSPARENT);
        sl.draw(textCanvas);
        return textBitmap;
    }

    private void confirmDelete() {

        // Type 1 deletes both the previewed file and the raw recording, and type 2 deletes only
        // the previewed file. Any other type closes without asking or deleting.
        if (type == 1) {
            new ConfirmDialog(this).builder().setTitle("删除视频").setMsg("是否删除视频并重新录制？").prepare().setPositiveButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FileUtil2.deleteFile(videoPath.replace("file://", ""));
                    FileUtil2.deleteFile(recordPath);
                    finish();
                }
            }).setNegativeButton("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        } else if (type == 2) {
            new ConfirmDialog(this).builder().setTitle("删除视频").setMsg("是否删除视频并重新选择？").prepare().setPositiveButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FileUtil2.deleteFile(videoPath.replace("file://", ""));
                    finish();
                }
            }).setNegativeButton("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation, so for types 1 and 2 a back press closes the
        // activity only after the confirm button.
        confirmDelete();
    }

}
