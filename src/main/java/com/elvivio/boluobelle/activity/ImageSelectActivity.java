/*
 * Lists every image path from the media store, newest first, in a 3-column grid and returns the
 * chosen ones to the caller. The selection lives in ImageSelectAdapter's static selectedPaths.
 * init clears it on entry and the confirm button clears it after copying, so picks do not carry
 * over into the next use. When "compress" is set, each pick is replaced by a downscaled copy
 * written to the app cache before the result is sent.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.ImageSelectAdapter;
import com.elvivio.boluobelle.common.BitmapUtils;
import com.elvivio.boluobelle.storage.AppInitializer;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Multi-photo picker over the device's images (newest first). Up to max_count can be chosen; the
 * title's right button returns them as "imagelist", each first shrunk to a JPEG in the cache when
 * compress is set.
 */
public class ImageSelectActivity extends BaseActivity {

    /** Images the caller already holds; they count against maxCount. */
    public int existingCount = 0;
    /**
     * Taken from the "max_count" extra, default 9, and shown as the limit in the title, which
     * starts at 0 selected.
     */
    public int maxCount = 9;
    private boolean compress;
    private RecyclerView recyclerView;
    private ArrayList<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        maxCount = getIntent().getIntExtra("max_count", 9);
        compress = getIntent().getBooleanExtra("compress", false);
        initTitle(new String[]{"", "图片(0/" + maxCount + ")", getString(R.string.sure)});
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvents() {
        mTvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> result = new ArrayList<String>();
                for (String path : ImageSelectAdapter.selectedPaths) {
                    // Each pick is compressed one after another on this click's thread before the
                    // result is set and the activity finishes.
                    result.add(compress ? compress(path) : path);
                }
                ImageSelectAdapter.selectedPaths.clear();
                Intent intent = new Intent();
                intent.putStringArrayListExtra("imagelist", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void init() {
        ImageSelectAdapter.selectedPaths.clear();
        // Reads only the file path column, ordered by DATE_ADDED descending.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new ImageSelectAdapter(this, paths));
    }

    /** A copy at most 1280 px on its longer side; the original path when it can't be decoded. */
    private String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits within 1280. For example, 4000x3000
        // goes 1, 2, 4 and stops at 4, since 4000/4 = 1000. When the file cannot be read, the
        // dimensions stay at -1 and the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The timestamp prefix keeps copies of files with the same name apart in the cache.
        File file = new File(AppInitializer.getCachePath() + System.currentTimeMillis() + "_" + new File(path).getName());
        BitmapUtils.compressToFile(bitmap, file);
        return file.getAbsolutePath();
    }
}
