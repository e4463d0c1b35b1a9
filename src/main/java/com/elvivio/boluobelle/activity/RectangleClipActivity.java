/*
 * Loads the image at the path extra into a rectangular crop view. On tap, it crops the image and
 * compresses the result to UPLOAD_PATH on a worker thread. The worker then messages handler, which
 * dismisses the loading dialog, returns the path with result code 1000 and finishes.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.BitmapUtils;
import com.elvivio.boluobelle.widget.RectangleClipImageLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;

/**
 * 类描述：矩形裁剪
 */
public class RectangleClipActivity extends BaseActivity implements View.OnClickListener,Runnable {

    private RectangleClipImageLayout clipLayout;
    private TextView submitView;
    private Bitmap bitmap;
    private String imagePath;
    /**
     * Read from the width extra with a default of 600, while the image load itself uses a fixed
     * 600x600 override.
     */
    private int width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rectangle_clip);
        initViews();
        initEvents();
        init();
    }



    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    @Override
    protected void initViews() {
        clipLayout = (RectangleClipImageLayout) findViewById(R.id.cli_image);
        submitView = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initEvents() {
        submitView.setOnClickListener(this);
    }

    @Override
    protected void init() {
        imagePath = getIntent().getStringExtra("path");
        width = getIntent().getIntExtra("width", 600);
        Glide.with(this).load("file://"+imagePath)
                .asBitmap().skipMemoryCache(true).override(600, 600).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                clipLayout.setImage(bitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // submitView is the only view given this listener; the crop and compression run on a new
        // thread so the main thread stays free while the dialog shows.
        showLoadingDialog("图片压缩中...");
        new Thread(this).start();
    }
    @Override
    public void run() {
        // Crops and compresses synchronously on this thread and only then signals the handler, so
        // the file is written before its path is returned.
        BitmapUtils.compressToFile(clip(), new File(UPLOAD_PATH));
        handler.sendEmptyMessage(0);
    }

    /** The picture saved: the crop as drawn in the frame. */
    protected Bitmap clip() {
        return clipLayout.clip();
    }

    /**
     * The handler is created during activity construction, so it binds to that thread's looper,
     * and the message from run is handled there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mLoadingDialog.dismiss();
            Intent intent  = new Intent();
            intent.putExtra("path",UPLOAD_PATH);
            setResult(1000,intent);
            finish();
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
    }
}
