package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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

import java.io.File;

import org.json.JSONObject;

/**
 * Circle crop of the picture named by the path extra, for avatars: the square crop is masked to a
 * circle and saved to UPLOAD_PATH, returned as "path" with result code 1000 like
 * RectangleClipActivity.
 */
public class CircleClipActivity extends BaseActivity implements View.OnClickListener, Runnable {

    private RectangleClipImageLayout clipLayout;
    private TextView submitView;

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
        Glide.with(this).load("file://" + getIntent().getStringExtra("path")).asBitmap()
                .skipMemoryCache(true).into(new SimpleTarget<Bitmap>(600, 600) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                clipLayout.setImage(bitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        showLoadingDialog("图片压缩中...");
        new Thread(this).start();
    }

    @Override
    public void run() {
        Bitmap square = clipLayout.clip();
        Bitmap circle = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(square.getWidth() / 2f, square.getHeight() / 2f, Math.min(square.getWidth(), square.getHeight()) / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        BitmapUtils.compressToFile(circle, new File(UPLOAD_PATH));
        handler.sendEmptyMessage(0);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mLoadingDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("path", UPLOAD_PATH);
            setResult(1000, intent);
            finish();
            return false;
        }
    });
}
