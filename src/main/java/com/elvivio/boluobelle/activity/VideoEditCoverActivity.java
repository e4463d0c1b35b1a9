/*
 * Takes cover frames from a recorded video and then publishes it. init reads the extras and starts
 * takeSnapshots, which saves frames as JPEG files on an IO thread, then fills snaps on the main
 * thread and selects the first; tapping a frame calls selectSnap. The right title item runs
 * publish, which fetches an upload token and url, uploads the video and then the cover on an IO
 * thread, and calls addVideo. The select flags in snaps are the only record of the chosen cover,
 * and the loading dialog opened in publish is closed on each failure and on the video/add reply.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.VideoSnapInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.PluginPrideLixModule;
import com.elvivio.boluobelle.network.retrofitmodule.VideoAddModule;
import com.elvivio.boluobelle.recycle.adapter.VideoSnapAdapter;
import com.netease.transcoding.TranscodingAPI;
import com.pridelix.wcs.android.callback.FileInfoHandler;
import com.pridelix.wcs.android.entity.ErrorInfo;
import com.pridelix.wcs.android.entity.FileInfo2;
import com.pridelix.wcs.android.http.ProgressListener;
import com.pridelix.wcs.android.upload.UploadEntity;
import com.pridelix.wcs.android.upload.UploadSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * Cover and publish step of a short video (extras path, source, during ms, type, width, height).
 * Frames 5 s apart, taken by the SDK's snapShot, are offered as covers. Publishing uploads the
 * video, then the chosen cover, to the upload server with the token from plugin/chinanet_center,
 * adds the video (video/add) and opens the share screen.
 */
public class VideoEditCoverActivity extends BaseActivity {
    /**
     * Interval between frames in milliseconds, handed to the SDK together with the duration in
     * during.
     */
    private static final int SNAP_INTERVAL = 5000;

    private ImageView coverView;
    private EditText titleEdit;
    private RecyclerView snapRecycler;
    private VideoSnapAdapter snapAdapter;
    /**
     * The same list object is given to VideoSnapAdapter, so adding to it or changing a select flag
     * shows after notifyDataSetChanged.
     */
    private List<VideoSnapInfo> snaps = new ArrayList<>();

    private String videoPath;
    /**
     * Video length in milliseconds, 0 when the extra is absent; it goes to the snapshot SDK and to
     * video/add.
     */
    private int during;
    /**
     * A value of 1 tells the snapshot SDK that the file was recorded by the SDK; the value is also
     * sent to video/add.
     */
    private int type;
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit_cover);
        initTitle(new String[]{"", "选择封面", "发布"});
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_cover);
        titleEdit = (EditText) findViewById(R.id.edt_title);
        snapRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        snapAdapter = new VideoSnapAdapter(this, snaps, mApplication);
        snapRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        snapRecycler.setAdapter(snapAdapter);
    }

    @Override
    protected void initEvents() {
        snapAdapter.setSnapListener(new VideoSnapAdapter.SnapListener() {
            @Override
            public void onSnapped(int position) {
                selectSnap(position);
            }
        });
        mTvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    @Override
    protected void init() {
        videoPath = getIntent().getStringExtra("path");
        during = getIntent().getIntExtra("during", 0);
        type = getIntent().getIntExtra("type", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        takeSnapshots();
    }

    @Override
    protected void onDataRecv(JSONObject obj, int iCode) {
    }

    /**
     * Keeps exactly one select flag set, at position, which must be a valid index. It then redraws
     * the list and loads that frame's file into the large preview.
     */
    private void selectSnap(int position) {
        for (int j = 0; j < snaps.size(); j++) {
            snaps.get(j).setSelect(j == position);
        }
        snapAdapter.notifyDataSetChanged();
        Glide.with(this).load(snaps.get(position).getPath()).into(coverView);
    }

    /**
     * Null when there are no frames, which upload treats as publishing without a cover.
     */
    private String selectedCover() {
        for (VideoSnapInfo snap : snaps) {
            if (snap.isSelect()) {
                return snap.getPath();
            }
        }
        return null;
    }

    /** The SDK writes nothing until its licence is verified; its refusal code is shown then. */
    private void takeSnapshots() {
        // Files are named by frame index, so a later run writes over earlier files with the same
        // index.
        final File dir = new File(getCacheDir(), "cover");
        dir.mkdirs();
        // Filled by the SDK callback off the main thread, and read in onNext only after snapShot
        // has returned its code.
        final List<String> paths = new ArrayList<>();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The SDK is initialised on every run, on the IO thread, before the parameters are
                // built.
                TranscodingAPI.getInstance().init(getApplicationContext(), "YOUR_TRANSCODING_APP_KEY");
                TranscodingAPI.SnapshotPara para = new TranscodingAPI.SnapshotPara();
                para.setFile(videoPath);
                para.setInterval(SNAP_INTERVAL);
                para.setDuration(during);
                // Frames are half the source size in each direction; for example, 720 by 1280
                // gives 360 by 640 frames.
                para.setOutWidth(width / 2);
                para.setOutHeight(height / 2);
                para.setSdk_record(type == 1);
                para.setCallBack(new TranscodingAPI.SnapshotPara.SnapshotCallback() {
                    @Override
                    public void result(Bitmap bitmap, int index, int total) {
                        // Index 2 is written as snap_2.jpg at JPEG quality 90. A frame whose file
                        // cannot be written is skipped, so paths may have gaps.
                        File file = new File(dir, "snap_" + index + ".jpg");
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.close();
                            paths.add(file.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // snapShot blocks this IO thread and returns a code, 0 on success, which is the
                // only item emitted.
                subscriber.onNext(TranscodingAPI.getInstance().snapShot(para));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer ret) {
                // A nonzero code adds no frames, so snaps stays empty and publishing goes without
                // a cover; the code is shown in the toast.
                if (ret != 0) {
                    showCustomToast("封面截取失败(" + ret + ")，将不带封面发布");
                    return;
                }
                for (String path : paths) {
                    VideoSnapInfo snap = new VideoSnapInfo();
                    snap.setPath(path);
                    snaps.add(snap);
                }
                if (!snaps.isEmpty()) {
                    selectSnap(0);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void publish() {
        showLoadingDialog("上传中");
        // The dialog stays open across the token fetch, the uploads and video/add; a network error
        // here closes it with a toast.
        RetrofitNetwork.retrofitAPI.create(API.PluginApi.class).prideLix().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PluginPrideLixModule>() {
                    @Override
                    public void onNext(PluginPrideLixModule module) {
                        if (isCorrectRet(module)) {
                            // The token and url from this reply are used for both uploads.
                            upload(module.getUpload_token(), module.getUpload_url());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showCustomToast("上传失败，请检查网络");
                    }
                });
    }

    /** Uploads the video and then the cover (when one was chosen) to url; answers their urls. */
    private void upload(final String token, final String url) {
        // Read on the main thread before the IO work starts, so choosing another frame during the
        // upload does not change what is sent.
        final String cover = selectedCover();
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                try {
                    // The video goes first and the cover second. An IOException from either ends
                    // in onError, so no video/add call is made; without a cover the cover url is
                    // an empty string.
                    String videoUrl = uploadFile(url, token, new File(videoPath));
                    String coverUrl = cover == null ? "" : uploadFile(url, token, new File(cover));
                    subscriber.onNext(new String[]{videoUrl, coverUrl});
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String[]>() {
            @Override
            public void onNext(String[] urls) {
                // urls[0] is the video's url and urls[1] the cover's; cover, the local file, is
                // passed on for the share screen.
                addVideo(urls[0], urls[1], cover);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                showCustomToast("上传失败：" + e.getMessage());
            }
        });
    }

    /** One POST whose body UploadEntity writes in 64 KiB chunks, each reported as progress. */
    private String uploadFile(String url, String token, final File file) throws IOException {
        // The listener is told the size of each written chunk, so sent sums them. For a
        // 200000-byte file, after two 65536-byte chunks sent is 131072 and the dialog shows 65%.
        // Math.max keeps a zero total from dividing by zero, and the update is posted to the UI
        // thread because writeTo runs on the IO thread.
        UploadEntity entity = new UploadEntity(new UploadSource(file), new ProgressListener() {
            private long sent;

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                sent += bytesWritten;
                final long percent = sent * 100 / Math.max(totalSize, 1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog("上传中 " + percent + "%");
                    }
                });
            }
        });
        // One-element arrays let the anonymous handler store its results where this method reads
        // them after the request.
        final FileInfo2[] info = new FileInfo2[1];
        final String[] error = new String[1];
        FileInfoHandler handler = new FileInfoHandler() {
            @Override
            public void handleFileInfo(int statusCode, FileInfo2 fileInfo) {
                info[0] = fileInfo;
            }

            @Override
            public void handleError(int statusCode, ErrorInfo errorInfo) {
                error[0] = statusCode + " " + errorInfo.getMessage();
            }
        };
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body is streamed with a declared length instead of being buffered, so writeTo
            // must write exactly getContentLength bytes.
            connection.setFixedLengthStreamingMode((int) entity.getContentLength());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // The token fetched in publish is sent unchanged as the Authorization header.
            connection.setRequestProperty("Authorization", token);
            entity.writeTo(connection.getOutputStream());
            int status = connection.getResponseCode();
            // Any 2xx status hands the response body to the handler's onSuccess. Other statuses
            // pass the error body to onFailure, and an IOException reaches onFailure with status
            // 0.
            if (status / 100 == 2) {
                handler.onSuccess(status, null, readAll(connection.getInputStream()));
            } else {
                handler.onFailure(status, null, readAll(connection.getErrorStream()), null);
            }
        } catch (IOException e) {
            handler.onFailure(0, null, null, e);
        } finally {
            connection.disconnect();
        }
        // The url is taken only from what handleFileInfo stored. A missing info or an empty url
        // becomes an IOException carrying handleError's text, or "no file url" when there is none,
        // which upload's onError shows.
        if (info[0] == null || info[0].getUrl().isEmpty()) {
            throw new IOException(error[0] == null ? "no file url" : error[0]);
        }
        return info[0].getUrl();
    }

    /**
     * Returns an empty array for a null stream, as getErrorStream can give; otherwise it reads to
     * the end in 4096-byte steps and closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    private void addVideo(final String videoUrl, String coverUrl, final String coverPath) {
        final String title = titleEdit.getText().toString().trim();
        // Size in bytes of the local video; File.length gives 0 if the file is gone.
        long size = new File(videoPath).length();
        RetrofitNetwork.retrofitAPI.create(API.VideoApi.class)
                .add(videoUrl, type, title, coverUrl, during, size, height, width, "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoAddModule>() {
                    @Override
                    public void onNext(VideoAddModule module) {
                        dismissLoadingDialog();
                        if (isCorrectRet(module)) {
                            Intent intent = new Intent(VideoEditCoverActivity.this, VideoShareActivity.class);
                            // The share screen gets the cover file, or the video itself when no
                            // cover was chosen, together with the new id, its url and the title.
                            intent.putExtra("path", coverPath == null ? videoPath : coverPath);
                            intent.putExtra("video_id", module.getInfo().getId());
                            intent.putExtra("url", module.getInfo().getUrl());
                            intent.putExtra("title", title);
                            startActivity(intent);
                            // Finishing means that back from the share screen does not return to
                            // this already published video.
                            finish();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showCustomToast("发布失败，请检查网络");
                    }
                });
    }
}
