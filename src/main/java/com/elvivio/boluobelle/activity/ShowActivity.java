/*
 * Previews a local image and reports the user's choice back to the caller. init reads the path
 * extra and Glide loads it as a file URI. Either button finishes the screen, but only submit sets
 * a result.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;

import org.json.JSONObject;

/**
 * Preview of a picked or taken photo (path extra). Confirming returns the same path with result
 * code 1000 for the caller to upload; cancelling returns nothing.
 */
public class ShowActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private TextView submitView;
    private TextView cancelView;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.iv_image);
        submitView = (TextView) findViewById(R.id.tv_submit);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initEvents() {
        submitView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected void init() {
        path = getIntent().getStringExtra("path");
        Glide.with(this).load("file://" + path).into(imageView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            // The path goes back unchanged, so the caller uploads exactly the file that was
            // previewed.
            setResult(1000, intent);
        }
        // Runs for both buttons. On cancel no setResult call is made, so the caller gets
        // RESULT_CANCELED and no data.
        finish();
    }
}
