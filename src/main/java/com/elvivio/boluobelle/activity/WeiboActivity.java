/*
 * Runs one Weibo share and then finishes. onCreate registers the Weibo API, gets a thumbnail, and
 * hands the title, link and bitmap to WeiboShareHelper. When the "resurl" extra is set, Glide
 * loads the image at 100x100 and falls back to the bundled share logo if loading fails; without
 * that extra the logo is used at once. Weibo's reply comes in through onNewIntent and onResponse,
 * which reposts it as a ShareEvent on the app EventBus and closes the activity. onResume closes
 * the activity when the user comes back without any reply.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.ShareEvent;
import com.elvivio.boluobelle.share.WeiboShareHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.json.JSONObject;

public class WeiboActivity extends BaseActivity implements IWeiboHandler.Response {
    private IWeiboShareAPI shareApi;
    private boolean resumed;
    /**
     * Set only by onResponse, and checked in onResume.
     */
    private boolean responded = false;
    /**
     * Lets the first onResume, which follows onCreate, pass without closing the activity.
     */
    private boolean firstResume = true;
    private String shareTitle;
    private String shareLink;
    private int resId;
    private String resUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        shareApi.registerApp();
        // After the activity is recreated, the reply may already be in the launch intent, so it is
        // handled straight away.
        if (savedInstanceState != null) {
            shareApi.handleWeiboResponse(getIntent(), this);
        }

        Intent intent = getIntent();
        shareTitle = intent.getStringExtra("title");
        shareLink = intent.getStringExtra("url");
        resId = intent.getIntExtra("res", 0);
        resUrl = intent.getStringExtra("resurl");

        if (!TextUtils.isEmpty(resUrl)) {
            // Sharing waits for the image, and either Glide callback starts it, using the loaded
            // bitmap or the fallback logo.
            Glide.with(this)
                    .load(resUrl)
                    .asBitmap()
                    .override(100, 100)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            WeiboShareHelper weiboShare = new WeiboShareHelper(mApplication, WeiboActivity.this);
                            weiboShare.share(shareApi, resource, shareLink, shareTitle);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Bitmap fallback = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_logo);
                            WeiboShareHelper weiboShare = new WeiboShareHelper(mApplication, WeiboActivity.this);
                            weiboShare.share(shareApi, fallback, shareLink, shareTitle);
                        }
                    });
        } else {
            Bitmap bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_logo);
            WeiboShareHelper weiboShare = new WeiboShareHelper(mApplication, WeiboActivity.this);
            weiboShare.share(shareApi, bitmapDrawable, shareLink, shareTitle);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo comes back to this activity with a new intent carrying the result, and
        // handleWeiboResponse passes it to onResponse.
        shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.info("onResume");
        // Any resume after the first one without a reply closes the activity. The sequence is:
        // onCreate, then onResume clears firstResume, then Weibo opens, then the user comes back,
        // then onResume sees responded still false and finishes.
        if (!responded && !firstResume && !isFinishing()) {
            finish();
        }
        firstResume = false;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        AppLogger.info("BaseResponse");
        responded = true;
        // WebActivity.onResponseEvent receives this event and shows a toast based on errCode.
        EventBus.getInstance().post(new ShareEvent(baseResponse));
        // Skips finish() if the activity is already closing, for example after onResume has closed
        // it.
        if (!isFinishing()) {
            finish();
        }
    }
}
