/*
 * Lists the device's external-storage videos newest first in a four-column grid. The title-bar
 * action either forwards the selected video straight to LiveVideoPreviewActivity or first
 * transcodes it with image and text watermarks. Loading runs on a new RxJava thread and appends to
 * the list the adapter also holds, then refreshes the adapter on the main thread. The upload click
 * copies the chosen item's path, duration and size into fields that checkApplicationCache and
 * addWaterMark read, so those fields must be set before transcoding starts. Transcoding runs in an
 * AsyncTask whose integer result picks either an error toast or the hand-off to the preview
 * screen.
 */
package com.elvivio.boluobelle.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.netease.transcoding.TranscodingAPI;
import com.netease.transcoding.TranscodingAPI.TranOut;
import com.netease.transcoding.TranscodingAPI.TranSource;
import com.netease.transcoding.TranscodingAPI.TranWaterMark;
import com.netease.transcoding.TranscodingAPI.TranscodePara;
import com.netease.transcoding.TranscodingNative.NativeCallBack;
import com.netease.vcloud.video.effect.VideoEffect;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.entity.VideoFolder;
import com.elvivio.boluobelle.entity.VideoSelectInfo;
import com.elvivio.boluobelle.recycle.adapter.VideoSelectAdapter;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.dialog.LoadingDialog;
import com.elvivio.boluobelle.widget.VideoFolderPicker.FolderSelectListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class VideoSelectActivity extends BaseActivity implements FolderSelectListener {
    /**
     * Same list instance is passed to the adapter in initViews, so rows appended by the loading
     * thread appear after adapter.refresh() with no copying.
     */
    private List<VideoSelectInfo> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private int count;
    private VideoSelectAdapter adapter;
    /**
     * Duration of the chosen video in milliseconds, read from the MediaStore duration column; it
     * sets when and for how long each watermark is shown.
     */
    private int duration;
    private LoadingDialog loadingDialog;

    /**
     * Fourteen-digit timestamp that makes each transcoded file name unique down to the second.
     */
    private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    private String videoPath;
    private String outputPath;
    /**
     * Holds the shorter side of the chosen video (videoHeight holds the longer side), as computed
     * while loading; addWaterMark compares these against 540 and 960.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Watermarks gathered for one transcode; cleared at the start of each one so repeated uploads
     * don't pile up marks.
     */
    private List<TranWaterMark> list_wm = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before init, because init starts loading into the adapter that
        // initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);
        initTitle(new String[]{"", "选择视频", "上传"});
        initViews();
        initEvents();
        init();
    }

    /**
     * Loads every external video row into list off the main thread, with a loading dialog shown
     * for the duration; without mounted external storage it only shows a toast.
     */
    private void openUserInfo() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(final Subscriber<? super Void> subscriber) {
                    // Skips the whole query if the subscriber has already unsubscribed.
                    if (!subscriber.isUnsubscribed()) {
                        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;//视频

                        ContentResolver cr = VideoSelectActivity.this.getContentResolver();

                        // Sorting by DATE_MODIFIED descending puts the most recently changed
                        // videos first in the grid.
                        Cursor cursor = cr.query(uri, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");//修改以后
                        while (cursor.moveToNext()) {//循环获取视频信息
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            String cover = cursor.getString(
                                    cursor.getColumnIndexOrThrow("mini_thumb_magic"));

                            // The duration column is read with getInt and then widened to long.
                            long during = cursor.getInt(
                                    cursor.getColumnIndexOrThrow("duration"));
                            //获取分辩率
                            String resolution = cursor.getString(
                                    cursor.getColumnIndexOrThrow("resolution"));
                            //获取宽
                            int width = 0;
                            // The resolution string is split on "x"; for "1920x1080", w=1920 and
                            // h=1080, so width becomes the smaller side, 1080. A zero part falls
                            // back to 720 or 1280. A null or malformed value throws, is caught,
                            // and leaves width at 0.
                            try {
                                String[] resulotions = resolution.split("x");
                                int w;
                                if (StringUtils.toInt(resulotions[0]) == 0) {
                                    w = 720;
                                } else {
                                    w = StringUtils.toInt(resulotions[0]);
                                }

                                int h;
                                if (StringUtils.toInt(resulotions[1]) == 0) {
                                    h = 1280;
                                } else {
                                    h = StringUtils.toInt(resulotions[1]);
                                }
                                width = Math.min(w, h);
                            } catch (Exception e) {//如果视频格式不正确

                            }

                            //获取高
                            int height = 0;
                            // Repeats the same parse to get the longer side; for "1920x1080"
                            // height becomes 1920, so portrait and landscape videos both end up
                            // with width ≤ height.
                            try {
                                String[] resulotions = resolution.split("x");
                                int w;
                                if (StringUtils.toInt(resulotions[0]) == 0) {
                                    w = 720;
                                } else {
                                    w = StringUtils.toInt(resulotions[0]);
                                }

                                int h;
                                if (StringUtils.toInt(resulotions[1]) == 0) {
                                    h = 1280;
                                } else {
                                    h = StringUtils.toInt(resulotions[1]);
                                }
                                height = Math.max(w, h);
                            } catch (Exception e) {//如果视频格式不正确

                            }


                            // Rows whose resolution could not be parsed are still added, with
                            // width and height of 0.
                            VideoSelectInfo videoSelectInfo = new VideoSelectInfo();
                            videoSelectInfo.setCover(cover);
                            videoSelectInfo.setPath(path);
                            videoSelectInfo.setDuring(during);
                            videoSelectInfo.setWidth(width);
                            videoSelectInfo.setHeight(height);
                            list.add(videoSelectInfo);
                        }
                        cursor.close();//关闭资源
                        // A single onNext is emitted after all rows are read, so the adapter
                        // refreshes once rather than per row.
                        subscriber.onNext(null);
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoadingDialog("");
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            dismissLoadingDialog();
                        }
                    })
                    .subscribe(new Subscriber<Void>() {

                        @Override
                        public void onNext(Void aVoid) {
                            adapter.refresh();
                            unsubscribe();
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            unsubscribe();
                        }
                    });

        } else {
            ToastUtils.show(this, "暂无外部存储");
        }
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter keeps the activity's list reference, which openUserInfo later fills.
        adapter = new VideoSelectAdapter(this, list, mApplication);
        recyclerView.setLayoutManager(new GridLayoutManager(VideoSelectActivity.this, 4));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initEvents() {
        // Only the first selected item is acted on, because return ends the loop; if nothing is
        // selected the user is asked to choose a video.
        mTvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (VideoSelectInfo videoInfo : list) {
                    if (videoInfo.isSelect()) {
                        // Paths containing "pajia_video" match the names checkApplicationCache
                        // gives its output, so files this screen already transcoded are forwarded
                        // without processing them again.
                        if (videoInfo.getPath().contains("pajia_video")) {
                            //直接跳转到发视频界面
                            Intent i = new Intent(VideoSelectActivity.this, LiveVideoPreviewActivity.class);
                            i.putExtra("extra_video_path", "file://" + videoInfo.getPath());
                            i.putExtra("extra_record_path", videoInfo.getPath());
                            i.putExtra("type", 2);
                            startActivity(i);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } else {
                            // These fields must be set before checkApplicationCache, which reads
                            // them to time and scale the watermarks.
                            videoPath = videoInfo.getPath();
                            duration = (int) videoInfo.getDuring();
                            videoHeight = videoInfo.getHeight();
                            videoWidth = videoInfo.getWidth();
                            loadingDialog = new LoadingDialog(VideoSelectActivity.this);
                            loadingDialog.show();

                            checkApplicationCache();//压缩
                        }
                        return;
                    }
                }
                showCustomToast("请选择视频");
            }
        });
    }

    @Override
    public void onFolderSelected(VideoFolder folder) {

    }

    @Override
    protected void init() {
        openUserInfo();
    }


    /**
     * Builds one transcode job for videoPath and runs it in the background. The job has a single
     * input with a 2000 ms fade, an output named pajia_video plus a timestamp in the app's video
     * directory, and five watermarks. When it finishes, onPostExecute shows an error toast or
     * opens the preview.
     */
    private void checkApplicationCache() {
        TranscodingAPI.getInstance().init(VideoSelectActivity.this, "YOUR_TRANSCODING_APP_KEY");

        TranSource source = new TranSource();

        String[] inputFiles = new String[1];
        inputFiles[0] = videoPath;
        source.setFilePaths(inputFiles);
        source.setVideoFadeDuration(2000);//淡入效果

        TranOut out = new TranOut();
        outputPath = AppInitializer.getVideoDir() + "pajia_video" + df.format(new Date()) + ".mp4";
        out.setFilePath(outputPath);

        list_wm.clear();

        // The top-right logo and the ID text start at 0 and last duration + 1000 ms, so they cover
        // the whole video with margin to spare.
        addWaterMark(BitmapFactory.decodeResource(getResources(), R.drawable.watermark_logo_top), VideoEffect.Rect.rightTop, 20, 95, 0, duration + 1000);
        // ALIGN_OPPOSITE right-aligns the ID text inside its bitmap, keeping it flush with the
        // top-right corner placement.
        Bitmap userId = createTextBitmap("ID:" + mApplication.mUserInfo.getUid(), 8, Layout.Alignment.ALIGN_OPPOSITE);
        addWaterMark(userId, VideoEffect.Rect.rightTop, 15, 120, 0, duration + 1000);

        Bitmap centerLogo = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_logo_center);
        // The centered end card starts 3000 ms before the end and lasts 4000 ms; for a 15000 ms
        // video it runs from 12000 ms to 16000 ms, covering the last three seconds.
        addWaterMark(centerLogo, VideoEffect.Rect.center, 0, 70, duration - 3000, 4000);

        Bitmap nickName = createTextBitmap(mApplication.mUserInfo.getNickname(), 10);
        // The y offsets of 70, -15 and -60 stack the center logo, nickname and ID vertically on
        // the end card.
        addWaterMark(nickName, VideoEffect.Rect.center, 0, -15, duration - 3000, 4000);

        Bitmap id = createTextBitmap("ID:" + mApplication.mUserInfo.getUid(), 9);
        addWaterMark(id, VideoEffect.Rect.center, 0, -60, duration - 3000, 4000);

        // Copies the gathered marks into an array for setWaterMarks, keeping the order in which
        // addWaterMark was called.
        TranWaterMark[] marks = new TranWaterMark[list_wm.size()];
        for (int i = 0; i < list_wm.size(); i++) {
            marks[i] = list_wm.get(i);
        }


        TranscodePara para = new TranscodePara();

        para.setWaterMarks(marks);


        para.setSource(source);
        para.setOut(out);

        new AsyncTask<TranscodePara, Integer, Integer>() {

            @Override
            protected void onPreExecute()
            {
                AppLogger.info("onPreExecute");
            }

            @Override
            protected Integer doInBackground(TranscodePara... paras)
            {
                AppLogger.info("doInBackground");
                final TranscodePara para  = paras[0];

                // Progress reports from the transcoder are received but not acted on.
                NativeCallBack callBack = new NativeCallBack() {
                    @Override
                    public void progress(int percent, final int errorCode) {
                    }
                };

                //设置
                para.getOut().setCallBack(callBack);

                // Blocks on this background thread until the transcode returns; its integer code
                // is handed to onPostExecute.
                return TranscodingAPI.getInstance().VODProcess(para);
            }

            @Override
            protected void onProgressUpdate(Integer... progress)
            {
                AppLogger.info("onProgressUpdate");
            }

            @Override
            protected void onCancelled()
            {
                AppLogger.info("onCancelled");
            }

            @Override
            protected void onPostExecute(Integer result)
            {
                AppLogger.info("onPostExecute");
                // Dismissing only while the activity is not finishing avoids touching the dialog
                // of a closing window.
                if (!isFinishing()&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Codes 5 through 11 each show a specific failure toast. Any other code is treated
                // as success and opens the preview with the transcoded file.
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
                        if (!isFinishing()&&loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        //直接跳转到发视频界面
                        Intent i = new Intent(VideoSelectActivity.this, LiveVideoPreviewActivity.class);
                        // Unlike the direct branch, the played video is the new output file, while
                        // the record path stays the original source path.
                        i.putExtra("extra_video_path", "file://" + outputPath);
                        i.putExtra("extra_record_path", videoPath);
                        i.putExtra("type", 2);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;

                }
            }

        }.execute(para);

    }

    /**
     * Queues one watermark. When the video is larger than 540x960, the bitmap and its offsets are
     * scaled by videoWidth / 540. For 1080x1920 the rate is 2.0, so x=20 becomes 40 and y=95
     * becomes 190. For 720x1280 the rate is about 1.333 and x=20 truncates to 26. Smaller videos
     * keep a rate of 1.
     */
    private void addWaterMark(Bitmap bmp_icon, VideoEffect.Rect rect,int x,int y, int start, int duration) {


        float rate = 1;
        // videos larger than 540x960 get the mark and its offsets scaled up
        if (videoWidth > 540 && videoHeight > 960) {
            // videoWidth is the shorter side, so the scale follows the video's narrow dimension
            // whatever its orientation.
            rate = (float) videoWidth / 540.0f;
            bmp_icon = scaleBitmap(bmp_icon, rate, rate);
        }
        TranWaterMark wm1 = new TranWaterMark();
        wm1.setBitmap(bmp_icon);
        wm1.setX((int) (x * rate));
        wm1.setY((int) (rate * y));
        wm1.setRect(rect);
        wm1.setStart(start);
        wm1.setDuration(duration);
        list_wm.add(wm1);
    }

    /**
     * Returns a new filtered bitmap resized by the given factors; the input bitmap is left as it
     * is.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float widthScale, float heightScale) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Uses centered text, as used for the end-card nickname and ID.
     */
    private Bitmap createTextBitmap(String str, int textSize) {
        return createTextBitmap(str, textSize, Layout.Alignment.ALIGN_CENTER);
    }

    /**
     * Renders text in the white_cc color into a transparent bitmap. The text size is converted
     * with DensityUtils.toPx, and lines wrap at 400 px. The bitmap is 20 px larger than the layout
     * in each dimension, and the canvas is shifted by 10 px to leave an even border.
     */
    private Bitmap createTextBitmap(String str, int textSize, Layout.Alignment alignment) {
        TextPaint paint = new TextPaint();
        paint.setColor(getResources().getColor(R.color.white_cc));
        paint.setTextSize(DensityUtils.toPx(this, textSize));
        StaticLayout layout = new StaticLayout(str, paint, 400, alignment, 1.0F, 0.0F, true);
        int width = 20 + layout.getWidth();
        int height = 20 + layout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(10.0F, 10.0F);
        // Drawing color 0 fills the bitmap with fully transparent pixels, so only the text shows
        // over the video.
        canvas.drawColor(0);
        layout.draw(canvas);
        return bitmap;
    }


}
