/*
 * Shows a posted video's cover and five share buttons, builds share text from preloaded templates,
 * and passes each share to ShareHelper. The activity registers on the app EventBus in onCreate and
 * unregisters in onDestroy, so ShareEvent results and activity results reach shareHelper while the
 * screen lives. When ShareHelper reports a finished share, the video id is sent to the shareVideo
 * endpoint. The back key and both title-bar buttons all go to MainActivity and close this screen.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.ShareEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.utils.ShareHelper;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class VideoShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loaded by Glide as the cover image; it comes from the "path" extra.
     */
    private String videoPath;
    /**
     * Sent to the server after a share; it defaults to 0 when the intent has no "video_id" extra.
     */
    private int videoId;

    private ImageView coverView;
    private FrameLayout coverFrame;

    private ImageView freeGoldIcon;
    private TextView rewardTextView;
    private TextView rewardXView;
    private TextView rewardGoldView;

    private LinearLayout wechatLayout;

    private LinearLayout quanLayout;

    private LinearLayout weiboLayout;

    private LinearLayout qqLayout;

    private LinearLayout qzoneLayout;

    private ShareHelper shareHelper;

    private String title;
    private String avatarUrl;
    private String url;
    private int displayWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_share);
        // Paired with the unregister in onDestroy so the event bus stops delivering to this
        // activity once it is gone.
        EventBus.getInstance().register(this);
        initTitle(getResources().getStringArray(R.array.video_share_activity));
        changeTitleDark();
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_cover);
        coverFrame = (FrameLayout) findViewById(R.id.frame_cover);

        freeGoldIcon = (ImageView) findViewById(R.id.iv_free_gold_icon);
        rewardTextView = (TextView) findViewById(R.id.tv_share_reward_text);
        rewardXView = (TextView) findViewById(R.id.tv_share_reward_x);
        rewardGoldView = (TextView) findViewById(R.id.tv_share_reward_gold);

        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        quanLayout = (LinearLayout) findViewById(R.id.ll_quan);
        weiboLayout = (LinearLayout) findViewById(R.id.ll_weibo);
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
        qzoneLayout = (LinearLayout) findViewById(R.id.ll_qzone);
    }

    @Override
    protected void initEvents() {
        wechatLayout.setOnClickListener(this);
        quanLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);

        mBtnTitleLeft.setOnClickListener(this);
        mTvTitleRight.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mVdivider.setVisibility(View.VISIBLE);
        mVdivider.setBackgroundColor(getResources().getColor(R.color.text_color_black36));

        videoPath = getIntent().getStringExtra("path");
        videoId = getIntent().getIntExtra("video_id", 0);
        avatarUrl = mApplication.mUserInfo.getAvatar();
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // A missing "display_width" preference gives 0, which sizes the cover frame to nothing.
        displayWidth = Prefs.getInt("display_width", 0);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverFrame.getLayoutParams();
        // The frame is five-sixths of the display width wide and one display width tall; with 1080
        // that gives 900x1080. Multiplying before dividing keeps the integer result exact to the
        // pixel.
        layoutParams.width = displayWidth * 5 / 6;
        layoutParams.height = displayWidth;
        coverFrame.setLayoutParams(layoutParams);

        // Caching is turned off for the cover so it is not stored in the disk cache.
        Glide.with(this).load(videoPath).diskCacheStrategy(DiskCacheStrategy.NONE).into(coverView);

        // The callback fires once ShareHelper reports a completed share; it then posts the video
        // id as a string on an io thread and handles the reply on the main thread.
        shareHelper = ShareHelper.getInstance().init(mApplication, VideoShareActivity.this, new ShareHelper.ShareCallback() {
            @Override
            public void onShared() {

                RetrofitNetwork.retrofitAPI
                        .create(API.UserApi.class)
                        .shareVideo(videoId + "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseSelfModule>() {
                            @Override
                            public void onNext(BaseSelfModule shareVideoModule) {
                                handleShareResponse(shareVideoModule);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            public void handleShareResponse(BaseSelfModule shareVideoModule) {
                                if(isCorrectRet(shareVideoModule)){

                                }
                            }
                        });
            }
        });

        // The gold icon, multiplier and amount appear only when the share reward is positive; the
        // reward text is set in both cases.
        if (mApplication.mUserInfo.getJudge().getShort_video_share_free_gold() > 0) {
            freeGoldIcon.setVisibility(View.VISIBLE);
            rewardGoldView.setVisibility(View.VISIBLE);
            rewardXView.setVisibility(View.VISIBLE);
            rewardTextView.setText(mApplication.mUserInfo.getJudge().getShort_video_share_text());
            rewardGoldView.setText("" + mApplication.mUserInfo.getJudge().getShort_video_share_free_gold());
        } else {
            freeGoldIcon.setVisibility(View.GONE);
            rewardGoldView.setVisibility(View.GONE);
            rewardXView.setVisibility(View.GONE);
            rewardTextView.setText(mApplication.mUserInfo.getJudge().getShort_video_share_text());
        }

    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Reacting only when repeat count is 0 means holding Back doesn't fire repeatedly;
        // returning true consumes the key so the default back handling does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            openUserInfo();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Starts MainActivity and then finishes this screen, so this screen is not left on the back
     * stack under it.
     */
    private void openUserInfo() {
       startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Delivered through the registered EventBus and passed straight to shareHelper to complete the
     * share flow.
     */
    @Subscribe
    public void onResponseEvent(ShareEvent event) {
        shareHelper.handleShareResult(event);
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to shareHelper after the base class handles it.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The share text is built on every click, including the title-bar buttons. Weibo uses
        // template 22 and the other targets use template 21. The placeholders _title_, _nickname_
        // and _uid_ are replaced, and an empty title falls back to share_default.
        String content;
        if (v.getId() == R.id.ll_weibo) {
            if (!TextUtils.isEmpty(title)) {
                content = mApplication.mPreload.getShare_format().get(22).getContent();
                content = content.replace("_title_", title).replace("_nickname_", mApplication.mUserInfo.getNickname()).replace("_uid_", mApplication.mUserInfo.getUidOrX() + "");
            } else {
                content = mApplication.mPreload.getShare_format().get(22).getContent();
                content = content.replace("_title_", mApplication.mPreload.getShare_default()).replace("_nickname_", mApplication.mUserInfo.getNickname()).replace("_uid_", mApplication.mUserInfo.getUidOrX() + "");
            }
        } else {
            if (!TextUtils.isEmpty(title)) {
                content = mApplication.mPreload.getShare_format().get(21).getContent();
                content = content.replace("_title_", title).replace("_nickname_", mApplication.mUserInfo.getNickname()).replace("_uid_", mApplication.mUserInfo.getUidOrX() + "");
            } else {
                content = mApplication.mPreload.getShare_format().get(21).getContent();
                content = content.replace("_title_", mApplication.mPreload.getShare_default()).replace("_nickname_", mApplication.mUserInfo.getNickname()).replace("_uid_", mApplication.mUserInfo.getUidOrX() + "");
            }
        }
        // Each share button passes its own numeric code to ShareHelper with the same text, url,
        // avatar and "issharelive" tag; the title-bar buttons leave the screen instead.
        switch (v.getId()) {
            case R.id.btn_title_left:
                openUserInfo();
                break;
            case R.id.tv_title_right:
                openUserInfo();
                break;
            case R.id.ll_wechat:
                shareHelper.share(1002,
                        content,
                        url,
                        avatarUrl,
                        "issharelive");
                break;
            case R.id.ll_quan:
                shareHelper.share(1004,
                        content,
                        url,
                        avatarUrl,
                        "issharelive");
                break;
            case R.id.ll_weibo:
                shareHelper.share(1010,
                        content,
                        url,
                        avatarUrl,
                        "issharelive");
                break;
            case R.id.ll_qzone:
                shareHelper.share(1003,
                        content,
                        url,
                        avatarUrl,
                        "issharelive");
                break;
            case R.id.ll_qq:
                shareHelper.share(1001,
                        content,
                        url,
                        avatarUrl,
                        "issharelive");
                break;
        }

    }

}
