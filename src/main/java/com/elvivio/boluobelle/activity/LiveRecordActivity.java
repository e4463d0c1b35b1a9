/*
 * Plays a stored broadcast and reports the view. onCreate keeps the screen on and reads the
 * serialized circle post before initViews, initEvents and init run, because init needs both the
 * views and that post. init fills the anchor header from the post's user, starts the video when
 * there is a URL, and sends addRecordUser on an IO thread. The reply comes back on the main thread
 * and replaces the play count with the server's figure. The lifecycle methods pause, resume and
 * stop the player, and the BaseLiveActivity hooks answer with the post's user.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.BaseUserInfo;
import com.elvivio.boluobelle.entity.FriendCircleInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.RecordAddUserModule;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

/**
 * Replay of a recorded live (a circle post of quan_type 1, extra "quan"): plays the record, shows
 * its anchor and play count, and reports the play with live/record_all_play.
 */
public class LiveRecordActivity extends BaseLiveActivity implements View.OnClickListener {

    private FriendCircleInfo quan;
    private IjkVideoView videoView;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView viewsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the video plays. The flag is added to this window only.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_record);
        quan = (FriendCircleInfo) getIntent().getSerializableExtra("quan");
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        videoView = (IjkVideoView) findViewById(R.id.video_record);
        avatarImage = (ImageView) findViewById(R.id.iv_record_avatar);
        nameText = (TextView) findViewById(R.id.tv_record_name);
        viewsText = (TextView) findViewById(R.id.tv_record_views);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.tv_record_exit).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Without the post or its record part there is nothing to play, so the screen closes
        // before any view is filled or any request is sent.
        if (quan == null || quan.getLive_record_all() == null) {
            finish();
            return;
        }
        ImageLoader.load(avatarImage, quan.getUser().getAvatar(), true, R.drawable.pic_user_default);
        nameText.setText(quan.getUser().getNickname());
        // Shows the count carried in the post until the server's reply replaces it.
        viewsText.setText(getString(R.string.record_views, quan.getLive_record_all().getViews()));
        // An empty URL leaves the player idle, while the header and the play report still go
        // ahead.
        if (!TextUtils.isEmpty(quan.getLive_record_all().getUrl())) {
            videoView.setVideoPath(quan.getLive_record_all().getUrl());
            videoView.start();
        }
        // Reports the play by post id. Errors are dropped without a message, and the count taken
        // from the post stays on screen.
        RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).addRecordUser(quan.getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RecordAddUserModule>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(RecordAddUserModule module) {
                // Each level of the reply is checked before use, so a reply without info or
                // without the record part keeps the old count.
                if (isCorrectRet(module) && module.getInfo() != null && module.getInfo().getLive_record_all() != null) {
                    viewsText.setText(getString(R.string.record_views, module.getInfo().getLive_record_all().getViews()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_record_exit) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so start is called again after init has already called
        // it.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override
    public String getLiveId() {
        // The uploader's uid as text, so uid 42 gives "42".
        return "" + quan.getUser().getUid();
    }

    @Override
    public BaseUserInfo checkApplicationCache() {
        // Hands the post's own user to the base class as the user to show.
        return quan.getUser();
    }

    @Override
    protected void uploadNextImage(String gpid, String fileUrl) {
    }

    @Override
    protected void onUserInfoUpdated(UserInfo userInfo) {
    }

    @Override
    protected void onDataRecv(JSONObject obj, int id) {
    }
}
