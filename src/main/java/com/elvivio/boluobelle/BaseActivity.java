/*
 * Base activity shared by the app's screens: it builds the custom action-bar title views, restores
 * the signed-in user from Prefs, and routes HTTP and Retrofit replies through common result-code
 * handling before subclasses see them. Requests carry an integer code (the F_ constants) that the
 * HttpRequester callbacks echo back. dataRecv parses a BasicInfo envelope, acts on codes such as
 * re-login or VIP prompts, handles a few request codes itself, and then forwards to the subclass's
 * onDataRecv. Photo capture and album picks are chained through request codes into clip or preview
 * screens. Cloud image uploads run one file at a time through an UploadManager that
 * initUploadManager must create first. Login, logout, preload and version checks write their
 * results into the shared BaseApplication and Prefs, which later activities read back in onCreate
 * and checkApplicationCache.
 */
package com.elvivio.boluobelle;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.GoldChangedEvent;
import com.elvivio.boluobelle.activity.CircleClipActivity;
import com.elvivio.boluobelle.activity.ImageSelectActivity;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.activity.RectangleClipActivity;
import com.elvivio.boluobelle.activity.ShowActivity;
import com.elvivio.boluobelle.activity.StartupActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.activity.UserRegisterActivity;
import com.elvivio.boluobelle.activity.VIPCenterActivity;
import com.elvivio.boluobelle.activity.WebActivity;
import com.elvivio.boluobelle.activity.WelcomeActivity;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.common.AppCache;
import com.elvivio.boluobelle.common.HttpRequester;
import com.elvivio.boluobelle.common.LocationHelper;
import com.elvivio.boluobelle.dialog.LoadingDialog;
import com.elvivio.boluobelle.entity.BasicInfo;
import com.elvivio.boluobelle.entity.Entity;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.QcloudSignInfo;
import com.elvivio.boluobelle.entity.UserBlackInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.entity.VersionInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.PreloadModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.VersionModule;
import com.elvivio.boluobelle.upload.DownloadService;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.ParamUtils;
import com.elvivio.boluobelle.utils.ToastUtils;
import com.elvivio.boluobelle.utils.ToolHelper;
import com.elvivio.boluobelle.utils.FileUtil2;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.utils.GiftHelper;
import com.elvivio.boluobelle.widget.ActionSheetDialog;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.DropTextView;
import com.elvivio.boluobelle.widget.FollowPopupWindow;
import com.elvivio.boluobelle.widget.HandyTextView;
import com.elvivio.boluobelle.widget.LevelUpDialog;
import com.elvivio.boluobelle.widget.SigninDialog;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate from getApplication(); checkApplicationCache may replace it, for this
     * activity only, with a copy loaded by FileUtil2.loadApplication.
     */
    public BaseApplication mApplication;
    public TextView mTvTitleCenter, mTvTitleRight;
    protected DropTextView mDropTvTitleRight, mDropTvTitleCenter;
    protected ImageButton mBtnTitleLeft, mBtnTitleRight;
    protected TextView mTvTitleLeft;
    protected TextView mTvAboveRight;
    protected RadioGroup mRgTitle;
    protected RadioButton mRbTitle1, mRbTitle2, mRbTitle3;
    protected ImageView mIvAbove1;
    /**
     * Comma-split file list for the current uploadcloudImages batch, read by uploadNextImage at
     * mImageIndex.
     */
    private String[] mImagePaths;
    /**
     * Last BasicInfo envelope parsed by dataRecv; its ret code selects the branch and its msg
     * feeds the dialogs.
     */
    protected BasicInfo mBasic;
    protected LoadingDialog mLoadingDialog;
    protected ImageView mIvArrow;
    protected View mFlTitleBg;
    protected View mVdivider;
    private SigninDialog mSigninDialog;
    /**
     * False from onCreate until onDestroy sets it, so callbacks that arrive late can check whether
     * the activity is gone.
     */
    public boolean mIsDestroy;
    protected AppCache mCache;

    protected Gson gson = new Gson();

    public int mCategoryId;

    /**
     * URLs of the images that uploaded in the current batch, in upload order; failed files add
     * nothing, so the list can be shorter than the batch.
     */
    protected ArrayList<String> mImageCloudPaths = new ArrayList<String>();
    /**
     * Position in mImagePaths of the next file to upload; uploadcloudImages resets it to 0 before
     * each batch.
     */
    private int mImageIndex = 1;

    /**
     * Size in sp for the selected title radio button; initTextSize uses TEXT_SIZE for the other
     * two.
     */
    public final int TEXT_SIZE_CHECKED = 17;
    public final int TEXT_SIZE = 15;

    /**
     * Request codes passed as iCode to sendData and friends and echoed back to dataRecv,
     * otherApidataRecv and onError; dataRecv handles some of them itself before onDataRecv.
     */
    protected final int F_PRELOAD = 9000;
    private final int F_EDIT_USER_LATLNG = 9001;
    private final int F_CHECK_VERSION = 9002;
    protected final int F_TRUMPET_USER = 9003;
    protected final int F_DAILY_GOLD = 9004;
    protected final int F_DAILY_GOLD_TASK = 9005;
    public final int F_INIT = 9006;

    public final int F_CHECK_LOGIN = 9007;
    public final int F_USER_GET_SELF = 9010;
    public final int F_IS_BLACK = 9011;
    public final int F_GET_BLACK_LIST = 9012;
    public final int F_LIVE_ADD_USER = 9013;
    public final int F_LIVE_RECOMMEND = 9014;
    protected final int F_GET_IMAGE_SIGN = 9015;
    public final int F_ROB_REDPOCKET = 9016;

    /**
     * The four login codes share one success branch in dataRecv that opens MainActivity; on ret
     * "1" the QQ, Weibo and WeChat codes open UserRegisterActivity instead.
     */
    public final int F_LOGIN = 8001;
    public final int F_QQ_LOGIN = 8002;
    public final int F_WEIBO_LOGIN = 8003;
    public final int F_WEIXIN_LOGIN = 8004;
    public final int F_CHECK_ACTIVE_ADD = 8005;
    public final int F_LOG_INSTALL = 8006;
    public final int F_OAUTH_SIGNUP = 8007;

    public final int F_BADWORD = 7000;


    /**
     * Called for failures of requests that go through dataRecv or otherApidataRecv.
     */
    protected void onError(int error, int iCode) {
    }

    /**
     * Hook run by uploadNextImage once every path in the batch has been tried; getImagePaths then
     * returns the URLs that succeeded.
     */
    protected void onImageUploadComplete() {
    }

    /**
     * Target file for camera captures; each camera action rebuilds it with the current time so
     * each shot gets a new name, and the deal* handlers read the same field back.
     */
    public String UPLOAD_PATH = AppInitializer.getCachePath() + System.currentTimeMillis() + "_clip_temp";
    /**
     * Current user for this activity; onCreate fills it from Prefs and dealLogin replaces it with
     * the server copy.
     */
    public UserInfo self = new UserInfo();
    protected HttpRequester mHttpHelper = new HttpRequester();

    private LocationHelper locationClient = new LocationHelper();
    /**
     * One-shot BD-09 location listener started by getLocation: it writes the result into
     * mApplication and then stops itself, so each getLocation call yields at most one update.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The dialog is dismissed here whether or not the location came back.
            dismissLoadingDialog();
            if (location != null) {
                // For location types 162 through 167 the fix is ignored and the coordinates last
                // saved under user_lat and user_lng are restored instead; province and city are
                // left as they were.
                if (location.getLocType() >= 162 && location.getLocType() <= 167) {
                    mApplication.mLat = Prefs.getFloat("user_lat", 0f);
                    mApplication.mLng = Prefs.getFloat("user_lng", 0f);
                    AppLogger.info("mLat----->" + mApplication.mLat);
                    AppLogger.info("mLng------->" + mApplication.mLng);
                } else {
                    mApplication.mProvince = location.getProvince();
                    mApplication.mCity = location.getCity();
                    AppLogger.info("mCity------->" + mApplication.mCity);
                    mApplication.mLat = location.getLatitude();
                    mApplication.mLng = location.getLongitude();
                    // Stored as floats so the fallback branch and later sessions can restore them;
                    // the float cast drops some of the double's precision.
                    Prefs.putFloat("user_lat", (float) mApplication.mLat);
                    Prefs.putFloat("user_lng", (float) mApplication.mLng);
                    AppLogger.info("mLat----->" + mApplication.mLat);
                    AppLogger.info("mLng------->" + mApplication.mLng);
                }

            }
            // Stopping here makes the listener one-shot; onResume starts it again while both
            // coordinates still truncate to zero.
            locationClient.stop(locationListener);
        }
    };

    /**
     * Hides the home icon, up arrow and built-in title so that only the custom view set by the
     * initTitle variants shows.
     */
    public void setCustomActionBarEnabled() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    /**
     * Same as initTitle(String) with an empty string, which leaves the layout's default centre
     * text in place.
     */
    protected void initTitle() {
        initTitle("");
    }

    //0:左边 1：中间 2：右边
    protected void initTitle(String[] strings) {
        // When strings is not null it must hold at least three entries (left, centre, right); a
        // shorter array throws ArrayIndexOutOfBoundsException at the first missing index.
        setCustomActionBarEnabled();
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_title, null);

        // getSupportActionBar() is not null-checked here, so the activity's theme must supply an
        // action bar.
        getSupportActionBar().setCustomView(mCustomView);
        mTvTitleLeft = (TextView) mCustomView.findViewById(R.id.tv_title_left);
        mTvTitleCenter = (TextView) mCustomView.findViewById(R.id.tv_title_center);
        mTvTitleRight = (TextView) mCustomView.findViewById(R.id.tv_title_right);
        mTvAboveRight = (TextView) mCustomView.findViewById(R.id.tv_above_right);

        mIvArrow = (ImageView) mCustomView.findViewById(R.id.iv_arrow);
        mBtnTitleLeft = (ImageButton) mCustomView.findViewById(R.id.btn_title_left);
        mBtnTitleRight = (ImageButton) mCustomView.findViewById(R.id.btn_title_right);
        mDropTvTitleCenter = (DropTextView) mCustomView.findViewById(R.id.droptv_center);
        mDropTvTitleRight = (DropTextView) mCustomView.findViewById(R.id.droptv_title_right);
        mFlTitleBg = mCustomView.findViewById(R.id.fl_titlebar);
        mVdivider = mCustomView.findViewById(R.id.v_divider);

        // Right button and arrow start hidden; subclasses show them when needed.
        mBtnTitleRight.setVisibility(View.GONE);
        mIvArrow.setVisibility(View.GONE);
        // Both drop-down title views anchor their drop to the title bar background view.
        mDropTvTitleCenter.setDropMode(1, mFlTitleBg);
        mDropTvTitleRight.setDropMode(1, mFlTitleBg);

        // Back button finishes the activity with no result.
        mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (strings != null) {
            mTvTitleLeft.setText(strings[0]);
            mTvTitleCenter.setText(strings[1]);
            mTvTitleRight.setText(strings[2]);
            // The right text goes into both the plain right TextView and the drop-down right view,
            // so whichever one the subclass shows already has it.
            mDropTvTitleRight.setText(strings[2]);
        }
    }

    /**
     * Must run after an initTitle variant, because it uses the views those methods find.
     */
    protected void changeTitleDark() {
        mTvTitleRight.setTextColor(getResources().getColor(R.color.white));
        mFlTitleBg.setBackgroundColor(getResources().getColor(R.color.text_color_black26));
        mTvTitleCenter.setTextColor(getResources().getColor(R.color.white));
        mVdivider.setVisibility(View.GONE);
        mBtnTitleLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_titlebar_back_dark));
    }


    /**
     * Repeats the view lookup of initTitle(String[]) but sets only the centre text, and only when
     * str is not blank.
     */
    protected void initTitle(String str) {
        setCustomActionBarEnabled();
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_title, null);

        getSupportActionBar().setCustomView(mCustomView);
        mTvTitleLeft = (TextView) mCustomView.findViewById(R.id.tv_title_left);
        mTvTitleCenter = (TextView) mCustomView.findViewById(R.id.tv_title_center);
        mTvTitleRight = (TextView) mCustomView.findViewById(R.id.tv_title_right);
        mTvAboveRight = (TextView) mCustomView.findViewById(R.id.tv_above_right);

        mIvArrow = (ImageView) mCustomView.findViewById(R.id.iv_arrow);
        mBtnTitleLeft = (ImageButton) mCustomView.findViewById(R.id.btn_title_left);
        mBtnTitleRight = (ImageButton) mCustomView.findViewById(R.id.btn_title_right);
        mDropTvTitleCenter = (DropTextView) mCustomView.findViewById(R.id.droptv_center);
        mDropTvTitleRight = (DropTextView) mCustomView.findViewById(R.id.droptv_title_right);

        mFlTitleBg = mCustomView.findViewById(R.id.fl_titlebar);
        mVdivider = mCustomView.findViewById(R.id.v_divider);

        mBtnTitleRight.setVisibility(View.GONE);
        mIvArrow.setVisibility(View.GONE);
        mDropTvTitleCenter.setDropMode(1, mFlTitleBg);
        mDropTvTitleRight.setDropMode(1, mFlTitleBg);

        mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!StringUtils.isBlank(str)) {
            mTvTitleCenter.setText(str);
        }
    }

    /**
     * Inflates the tab-style title and shows one radio button per array entry, up to three; for
     * example a two-entry array makes buttons 1 and 2 visible and leaves button 3 in its layout
     * state.
     */
    protected void initTitleSwitch(String[] strings) {
        setCustomActionBarEnabled();
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_title_switch, null);

        getSupportActionBar().setCustomView(mCustomView);
        mTvTitleLeft = (TextView) mCustomView.findViewById(R.id.tv_title_left);
        mRgTitle = (RadioGroup) mCustomView.findViewById(R.id.rg_title);
        mRbTitle1 = (RadioButton) mCustomView.findViewById(R.id.rb_title_1);
        mRbTitle2 = (RadioButton) mCustomView.findViewById(R.id.rb_title_2);
        mRbTitle3 = (RadioButton) mCustomView.findViewById(R.id.rb_title_3);
        mTvTitleRight = (TextView) mCustomView.findViewById(R.id.tv_title_right);
        mBtnTitleLeft = (ImageButton) mCustomView.findViewById(R.id.btn_title_left);
        mBtnTitleRight = (ImageButton) mCustomView.findViewById(R.id.btn_title_right);

        // mIvAbove1 is only looked up in this layout; the other initTitle variants leave it null.
        mIvAbove1 = (ImageView) mCustomView.findViewById(R.id.iv_above1);
        mBtnTitleRight.setVisibility(View.GONE);
        mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (strings != null) {
            if (strings.length >= 1) {
                mRbTitle1.setVisibility(View.VISIBLE);
                mRbTitle1.setText(strings[0]);
            }
            if (strings.length >= 2) {
                mRbTitle2.setVisibility(View.VISIBLE);
                mRbTitle2.setText(strings[1]);
            }
            if (strings.length >= 3) {
                mRbTitle3.setVisibility(View.VISIBLE);
                mRbTitle3.setText(strings[2]);
            }
        }
    }

    /**
     * Returns true when the user's completeness meets the preload limit. For example, complete 60
     * with limit 80 shows the dialog offering the profile screen and returns false, while 80 with
     * limit 80 returns true.
     */
    public boolean checkInfo() {
        // mApplication.mPreload must already be loaded; checkApplicationCache sends the user to
        // StartupActivity when it is missing.
        if (self.getComplete() < mApplication.mPreload.getComplete_limit()) {
            new ConfirmDialog(this).builder().setTitle("为促进相互了解,资料完整度达" + mApplication.mPreload.getComplete_limit() + "%,才能解锁该功能！").setPositiveButton("立即完善", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserInfo();
                }
            }).setNegativeButton("默默放弃", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Caches the push client id in Prefs; logout clears client_id, so the next call asks
     * PushManager again.
     */
    public String getClientId() {
        String clientId = Prefs.getString("client_id", "");
        if (TextUtils.isEmpty(clientId)) {
            // If PushManager has no id yet, whatever it returns is still written to Prefs, and a
            // later call asks again only when the stored value is empty.
            clientId = PushManager.getInstance().getClientid(BaseActivity.this);
            Prefs.putString("client_id", clientId);
        }
        AppLogger.info("clientId = " + clientId);
        return clientId;
    }

    /**
     * Same completeness test as checkInfo, with a message that names what cannot be published
     * (str).
     */
    public boolean checkQuanInfo(String str) {
        if (self.getComplete() < mApplication.mPreload.getComplete_limit()) {
            new ConfirmDialog(this).builder().setTitle("资料完整度未满" + mApplication.mPreload.getComplete_limit() + "%,不能发布" + str + "！").setPositiveButton("立即完善", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserInfo();
                }
            }).setNegativeButton("默默放弃", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the user's own profile page, keyed by self's uid.
     */
    private void openUserInfo() {
        Intent intent = new Intent(BaseActivity.this, UserInfoActivity.class);
        intent.putExtra("uid", self.getUid());
        startActivity(intent);
    }

    /**
     * Result arrives in dataRecv under F_IS_BLACK and reaches the subclass through onDataRecv; no
     * loading dialog is shown.
     */
    protected void isBlack(String uid) {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=");
        sb.append("YOUR_APP_SECRET");
        // The uid goes through addSome, so it is URL-encoded and then passed through
        // ParamUtils.encode.
        addSome(sb, "black_uid", "" + uid);
        sendDataNoBlock("user/is_black", sb.toString(),
                F_IS_BLACK);
    }

    /**
     * Asks the server for upload signing data; the reply comes back to onDataRecv under
     * F_GET_IMAGE_SIGN.
     */
    protected void getImageSign() {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=");
        sb.append("YOUR_APP_SECRET");
        sendDataNoBlock("plugin/qcloud", sb.toString(), F_GET_IMAGE_SIGN);
    }

    /**
     * Wraps one file upload as an Observable: the work starts on subscribe, the file's cloud URL
     * is emitted through onNext, and a failure becomes onError carrying the SDK's message. It
     * needs initUploadManager to have created mFileUploadManager.
     */
    protected Observable<String> getUploadObservable(final QcloudSignInfo qcloudSignInfo, final String filePath) {

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscribeUpload(subscriber);
            }

            public void subscribeUpload(final Subscriber<? super String> subscriber) {

                // Nothing starts if the subscriber has already unsubscribed.
                if (!subscriber.isUnsubscribed()) {
                    // The task is kept in the shared mImgUploadTask field, which uploadNextImage
                    // also writes.
                    mImgUploadTask = new PhotoUploadTask(filePath, new IUploadTaskListener() {
                        @Override
                        public void onUploadSucceed(FileInfo result) {
                            subscriber.onNext(result.url);
                        }

                        @Override
                        public void onUploadFailed(int errorCode, String errorMsg) {
                            subscriber.onError(new Exception(errorMsg));

                        }

                        @Override
                        public void onUploadProgress(long totalSize, long sendSize) {

                        }

                        @Override
                        public void onUploadStateChange(ITask.TaskState state) {

                        }
                    });
                    mImgUploadTask.setBucket(qcloudSignInfo.getBuctetName());
                    mImgUploadTask.setAuth(qcloudSignInfo.getAuthorization());

                    mFileUploadManager.upload(mImgUploadTask);
                }
            }
        });

    }

    /**
     * Enlarges the title button at index 0, 1 or 2 and resets the other two; any other value
     * leaves all sizes as they are. Needs initTitleSwitch to have run first so the radio buttons
     * are set.
     */
    protected void initTextSize(int max) {
        switch (max) {
            case 0:
                mRbTitle1.setTextSize(TEXT_SIZE_CHECKED);
                mRbTitle2.setTextSize(TEXT_SIZE);
                mRbTitle3.setTextSize(TEXT_SIZE);
                break;
            case 1:
                mRbTitle1.setTextSize(TEXT_SIZE);
                mRbTitle2.setTextSize(TEXT_SIZE_CHECKED);
                mRbTitle3.setTextSize(TEXT_SIZE);
                break;
            case 2:
                mRbTitle1.setTextSize(TEXT_SIZE);
                mRbTitle2.setTextSize(TEXT_SIZE);
                mRbTitle3.setTextSize(TEXT_SIZE_CHECKED);
                break;
        }
    }

    /**
     * Reloads the user from the server on an io thread and handles the reply on the main thread.
     */
    protected void getSelf() {
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                .getSelf()
                .subscribeOn(Schedulers.io()) // 请求在后台线程执行
                .observeOn(AndroidSchedulers.mainThread()) // 在UI线程观察
                .subscribe(new Subscriber<UserSelfModule>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserSelfModule userSelfModule) {
                        handleSelf(userSelfModule);
                    }

                    // Only a reply that passes isCorrectRet replaces the shared user; the gold
                    // value is saved and a GoldChangedEvent is posted so listeners can refresh.
                    public void handleSelf(UserSelfModule userSelfModule) {
                        if (isCorrectRet(userSelfModule)) {
                            mApplication.mUserInfo = userSelfModule.getSelf();
                            Prefs.putLong("user_gold", mApplication.mUserInfo.getGold());
                            EventBus.getInstance().post(new GoldChangedEvent());
                        }
                    }
                });
    }

    /**
     * max == 1 routes camera to request 8006 and the system gallery to 8005, which
     * dealUploadClipImage or dealUploadImage handle. Any other max keeps camera on 8006 but sends
     * the album to ImageSelectActivity under request 89 with max as the selection limit.
     */
    public void uploadImage(int max) {
        if (max == 1) {
            new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getResources().getString(R.string.upload_by_carmera), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    try {
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A fresh file name per capture, so the camera never reuses an earlier
                        // shot's file.
                        UPLOAD_PATH = AppInitializer.getCachePath() + System.currentTimeMillis() + "_clip_temp";
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UPLOAD_PATH)));
                        // Failure to launch a camera app is caught and shown as a toast.
                        startActivityForResult(cameraintent, 8006);
                    } catch (Exception e) {
                        ToastUtils.show(BaseActivity.this, getResources().getString(R.string.upload_by_carmera_tip));
                    }
                }
            }).addSheetItem(getResources().getString(R.string.upload_by_album), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    try {
                        final Intent intent1 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // If no activity can handle the pick, a dialog asks the user to take a
                        // photo instead.
                        startActivityForResult(intent1, 8005);
                    } catch (Exception e) {

                        new ConfirmDialog(BaseActivity.this).builder().setMsg("您的手机暂不支持选择照片，请拍摄照片").setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                }
            }).show();
        } else {

            new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getResources().getString(R.string.upload_by_carmera), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    try {
                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        UPLOAD_PATH = AppInitializer.getCachePath() + System.currentTimeMillis() + "_clip_temp";
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UPLOAD_PATH)));
                        startActivityForResult(cameraintent, 8006);
                    } catch (Exception e) {

                        ToastUtils.show(BaseActivity.this, getResources().getString(R.string.upload_by_carmera_tip));

                    }

                }
            }).addSheetItem(getResources().getString(R.string.upload_by_album), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    try {
                        Intent intent = new Intent(BaseActivity.this, ImageSelectActivity.class);
                        intent.putExtra("max_count", max);
                        // Extras ask ImageSelectActivity to allow up to max images and to compress
                        // them; the tag value is passed through unchanged.
                        intent.putExtra("compress", true);
                        intent.putExtra("tag", 1);
                        startActivityForResult(intent, 89);
                    } catch (Exception e) {
                        new ConfirmDialog(BaseActivity.this).builder().setMsg(getResources().getString(R.string.upload_by_album_tip)).setNegativeButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }
            }).show();
        }
    }

    /**
     * Variant that uses request codes 8004 (camera) and 8003 (gallery), which dealUploadImageClip
     * maps to the rectangle clipper.
     */
    public void uploadImage() {
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getResources().getString(R.string.upload_by_carmera), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                try {
                    Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    UPLOAD_PATH = AppInitializer.getCachePath() + System.currentTimeMillis() + "_clip_temp";
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UPLOAD_PATH)));
                    startActivityForResult(cameraintent, 8004);
                } catch (Exception e) {

                    ToastUtils.show(BaseActivity.this, getResources().getString(R.string.upload_by_carmera_tip));

                }

            }
        }).addSheetItem(getResources().getString(R.string.upload_by_album), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                try {
                    final Intent intent1 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent1, 8003);
                } catch (Exception e) {

                    new ConfirmDialog(BaseActivity.this).builder().setMsg("您的手机暂不支持选择照片，请拍摄照片").setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkApplicationCache();
        // The casts truncate toward zero, so any coordinates within one degree of zero count as
        // unset. For example, 0.5 and 0.3 both become 0 and location is requested again.
        // StartupActivity is skipped.
        if (((int) mApplication.mLat) == 0 && ((int) mApplication.mLng) == 0 && !(this instanceof StartupActivity)) {
            getLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so that an activity recreated after onDestroy is not still flagged as
        // destroyed.
        mIsDestroy = false;
        mApplication = (BaseApplication) getApplication();
        // Created once per activity and shared by every showLoadingDialog call.
        mLoadingDialog = new LoadingDialog(this, "请求提交中");

        mCache = AppCache.get(this);
        // The token is restored first; the rest of the profile is read from Prefs only when
        // self.login() returns false.
        self.setToken(Prefs.getString("user_token", ""));
        checkApplicationCache();
        if (!self.login()) {
            // These keys match the ones dealLogin writes, so a restart rebuilds the same user
            // without a network call.
            self.setUid(Prefs.getInt("user_uid", 0));
            self.setJid(Prefs.getString("user_jid", ""));
            self.setGold(Prefs.getLong("user_gold", 0));
            self.setKeys(Prefs.getLong("user_keys", 0));
            self.setFree_keys(Prefs.getLong("user_free_keys", 0));
            self.setNickname(Prefs.getString("user_nickname", ""));
            self.setAvatar(Prefs.getString("user_avatar", ""));
            self.setGender(Prefs.getInt("user_gender", 0));
            self.setAge(Prefs.getInt("user_age", 0));
            self.setConstellation(Prefs.getString("user_constellation", ""));
            self.setCredits(Prefs.getLong("user_credits", 0));
            self.setParent_uid(Prefs.getString("user_parent_uid", ""));
            self.getFamily().setParent_uid(Prefs.getString("user_family_parent_uid", ""));
            self.setProvince(Prefs.getString("user_province", ""));
            self.setCity(Prefs.getString("user_city", ""));
            self.setComplete(Prefs.getInt("user_complete", 0));
        }

    }

    /**
     * WelcomeActivity and StartupActivity are skipped; in those screens preload is not expected
     * yet.
     */
    private void checkApplicationCache() {
        if (!(this instanceof WelcomeActivity) && !(this instanceof StartupActivity)) {
            // An empty or missing gift list counts as preload not done, because dealPreload is
            // what fills the gift list.
            if (mApplication.mPreload == null || mApplication.mPreload.getGift() == null || mApplication.mPreload.getGift().size() <= 0) {
                AppLogger.info("checkApplicationCache.null");
                BaseApplication cached = FileUtil2.loadApplication(this);
                if (cached == null) {
                    // With no saved copy the user is sent to StartupActivity and this activity
                    // finishes; the null check below keeps the rest of this method from throwing.
                    toStartUpActivity();
                } else {
                    // Only this activity's reference is replaced, not the object getApplication()
                    // returns.
                    mApplication = cached;
                }
            }
            // Guarantees that later code reading mApplication.mUserInfo, such as the F_CHECK_LOGIN
            // branch, finds an object.
            if (mApplication != null && mApplication.mUserInfo == null) {
                mApplication.mUserInfo = new UserInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Flag set and dialog dismissed before the framework tears the window down.
        mIsDestroy = true;
        dismissLoadingDialog();
        super.onDestroy();
    }

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void init();

    /**
     * Receives the parsed JSON for each request that dataRecv or otherApidataRecv passes on,
     * tagged with the iCode given when the request was sent.
     */
    protected abstract void onDataRecv(JSONObject obj, int iCode);

    protected boolean isDebug() {
        return false;
    }

    /**
     * Appends &key=value, running the value through Uri.encode and then ParamUtils.encode.
     */
    protected void addSome(StringBuilder sb, String sKey, String sValue) {
        sb.append("&");
        sb.append(sKey);
        sb.append("=");
        sb.append(ParamUtils.encode(Uri
                .encode(sValue)));
    }

    /**
     * Appends &key=value with the value unencoded, so the caller must pass text that is already
     * safe in a query string.
     */
    protected void addApiSome(StringBuilder sb, String sKey, String sValue) {
        sb.append("&");
        sb.append(sKey);
        sb.append("=");
        sb.append(sValue);
    }


    /**
     * Public version of addSome with the same encoding, for callers outside the subclass chain.
     */
    public void addSomeOut(StringBuilder sb, String sKey, String sValue) {
        sb.append("&");
        sb.append(sKey);
        sb.append("=");
        sb.append(ParamUtils.encode(Uri
                .encode(sValue)));
    }

    public BaseApplication getmApplication() {
        return mApplication;
    }

    /**
     * Opens StartupActivity and finishes this one; checkApplicationCache calls it when no preload
     * data can be found.
     */
    public void toStartUpActivity() {
        Intent intent = new Intent(this, StartupActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the loading dialog, with a default upload message when sShowMsg is empty, then sends
     * the files; replies come through dataRecv, where ret "3" with a messageId goes to
     * onUploadDataRecv.
     */
    protected void sendUpload(String sMethod, String sString, int iCode,
                              String sShowMsg, String messageId) {
        showLoadingDialog(TextUtils.isEmpty(sShowMsg) ? "上传中.." : sShowMsg);
        mHttpHelper
                .uploadFiles(sMethod, sString, dataRecv, iCode, messageId);
    }

    protected void sendUploadNoBlock(String sMethod, String sString, int iCode, String messageId) {
        mHttpHelper
                .uploadFiles(sMethod, sString, dataRecv, iCode, messageId);
    }

    /**
     * Blocking form: shows the loading dialog, using the default text when sShowMsg is empty, then
     * sends the request; the ret handling in dataRecv takes the dialog down.
     */
    protected void sendData(String sMethod, String sString, int iCode,
                            String sShowMsg) {
        showLoadingDialog(TextUtils.isEmpty(sShowMsg) ? getResources().getString(R.string.loading_tip_baseactivity) : sShowMsg);
        sendDataNoBlock(sMethod, sString, iCode);
    }


    protected void sendDataWithPost(String sMethod, String sString,
                                    Entity entity, int iCode, String sShowMsg) {
        showLoadingDialog(TextUtils.isEmpty(sShowMsg) ? getResources().getString(R.string.loading_tip_baseactivity) : sShowMsg);
        // Posts an Entity body along with the query string; the reply goes through dataRecv like
        // the other requests.
        mHttpHelper.postGroupInfo(sMethod, sString, entity, dataRecv, iCode);
    }

    /**
     * Posts without a dialog; the reply is routed by iCode through dataRecv.
     */
    public void sendDataNoBlock(String sMethod, String sString, int iCode) {
        mHttpHelper.postJson(sMethod, sString, dataRecv, iCode);
    }

    /**
     * GET to a full URL outside the app's API; the reply skips BasicInfo parsing and goes through
     * otherApidataRecv.
     */
    protected void sendData(String sOtherApiUrl, int iCode) {
        showLoadingDialog(getResources().getString(R.string.loading_tip_baseactivity));
        sendDataNoBlock(sOtherApiUrl, iCode);
    }

    protected void sendDataNoBlock(String sOtherApiUrl, int iCode) {
        mHttpHelper.sendGet(sOtherApiUrl, otherApidataRecv, iCode);
    }


    /**
     * 不阻碍的获取数据的回调
     */
    private HttpRequester.ResponseCallback otherApidataRecv = new HttpRequester.ResponseCallback() {

        // Success passes the parsed JSON straight to onDataRecv with no ret-code handling.
        @Override
        public void onSuccess2(String msg, int iCode) {
            dismissLoadingDialog();
            JSONObject obj = JsonHelper.parseJson(msg);
            onDataRecv(obj, iCode);
        }

        @Override
        public void onFailure2(int errorNo, int iCode) {
            // Failures go to onError with no toast, unlike dataRecv.
            dismissLoadingDialog();
            onError(errorNo, iCode);
        }
    };


    /**
     * 获取数据的回调
     */
    private HttpRequester.ResponseCallback dataRecv = new HttpRequester.ResponseCallback() {

        @Override
        public void onSuccess2(String msg, int iCode) {
            try {
                // Every reply to a request sent through the API methods is first read as a
                // BasicInfo envelope; a body Gson cannot parse shows a toast, is logged and goes
                // no further.
                mBasic = gson.fromJson(msg, BasicInfo.class);
            } catch (JsonSyntaxException e) {
                showCustomToast("数据获取异常");
                AppLogger.error("OnDataRecvListener.e=" + e.getMessage());
                AppLogger.error("OnDataRecvListener.e jsonStr=" + msg);
                return;
            }

            JSONObject obj = JsonHelper.parseJson(msg);
            if (mBasic == null) {
                return;
            }
            // Dispatch is on the ret string. Only "0", "1001", "4" and "5" always reach
            // onDataRecv, and "2" reaches it only after the user taps its dialog; any ret value
            // not listed here is dropped without a dialog or callback.
            switch (mBasic.getRet()) {
                case "0":
                    dismissLoadingDialog();
                    switch (iCode) {
                        // The server's reply to a coordinate update supplies province and city;
                        // each is saved only when it is not empty.
                        case F_EDIT_USER_LATLNG:
                            mApplication.mCity = JsonHelper.getString(obj, "city");
                            mApplication.mProvince = JsonHelper.getString(obj, "province");
                            if (!TextUtils.isEmpty(mApplication.mProvince)) {
                                Prefs.putString("user_province", mApplication.mProvince);
                            }
                            if (!TextUtils.isEmpty(mApplication.mCity)) {
                                Prefs.putString("user_city", mApplication.mCity);
                            }
                            break;
                        case F_CHECK_LOGIN:
                            // A user who follows no one triggers a recommendation request, whose
                            // F_LIVE_RECOMMEND reply opens the follow popup in MainActivity.
                            onCheckLoginRecv(obj);
                            if (mApplication.mUserInfo.getSum_follow() <= 0) {
                                getLiveRecommendList();
                            }
                            break;

                        case F_TRUMPET_USER:
                            showCustomToast("小喇叭发送成功");
                            break;
                        case F_DAILY_GOLD_TASK:
                            // Only a positive gold amount shows the daily reward toast (type 1)
                            // and replaces the user with the returned self, keeping the saved gold
                            // in step.
                            int gold = JsonHelper.getInt(obj, "gold");
                            if (gold > 0) {
                                showRewordToast(gold, 1);
                                UserInfo self = gson.fromJson(JsonHelper.getString(obj, "self"), UserInfo.class);
                                Prefs.putLong("user_gold", self.getGold());
                                mApplication.mUserInfo = self;
                            }
                            break;
                        case F_DAILY_GOLD:
                            UserInfo selfNow = gson.fromJson(JsonHelper.getString(obj, "self"), UserInfo.class);
                            Prefs.putLong("user_gold", selfNow.getGold());
                            mApplication.mUserInfo = selfNow;
                            break;
                        case F_LOGIN:
                        case F_QQ_LOGIN:
                        case F_WEIBO_LOGIN:
                        case F_WEIXIN_LOGIN:
                            // The login dialog is shown and dismissed around toMainActivity, which
                            // has already finished this activity.
                            showLoadingDialog(getResources()
                                    .getString(R.string.loading_tip_login));
                            toMainActivity();
                            dismissLoadingDialog();
                            break;
                        case F_OAUTH_SIGNUP:
                            // Clears the registration values kept on the application and the saved
                            // open id after the OAuth sign-up succeeds.
                            mApplication.mRegisterUsername = "";
                            mApplication.mRegisterPassword = "";
                            mApplication.mRegisterAvatar = "";
                            mApplication.mRegisterNickname = "";
                            BaseApplication.mOpenID = "";
                            Prefs.putString("oauth_open_id", null);
                            toMainActivity();
                            break;

                        case F_LIVE_RECOMMEND:
                            // The popup is only offered in MainActivity; other activities still
                            // get onDataRecv with the list.
                            if (BaseActivity.this instanceof MainActivity) {
                                showFollowPopupWindow(obj);
                            }
                            break;
                        case F_GET_BLACK_LIST:
                            List<UserBlackInfo> lists = gson.fromJson(JsonHelper.getString(obj, "list"), new TypeToken<List<UserBlackInfo>>() {
                            }.getType());

                            break;

                        case F_USER_GET_SELF:
                            UserInfo storage = gson.fromJson(JsonHelper.getString(obj, "self"), UserInfo.class);
                            mApplication.mUserInfo = storage;

                            break;

                    }
                    // Runs after the built-in handling above, so subclasses see the shared state
                    // already updated.
                    onDataRecv(obj, iCode);
                    break;
                case "1":
                    dismissLoadingDialog();
                    // ret "1" with an OAuth login code means the account must be registered first:
                    // UserRegisterActivity opens under request code 5 with the provider name.
                    // Other codes show the server message, if any, in a dialog.
                    switch (iCode) {
                        case F_QQ_LOGIN:
                            Intent intent2 = new Intent(BaseActivity.this, UserRegisterActivity.class);
                            intent2.putExtra("oauth", "qq");
                            startActivityForResult(intent2, 5);
                            break;
                        case F_WEIBO_LOGIN:
                            Intent intent3 = new Intent(BaseActivity.this, UserRegisterActivity.class);
                            intent3.putExtra("oauth", "weibo");
                            startActivityForResult(intent3, 5);
                            break;
                        case F_WEIXIN_LOGIN:
                            Intent intent4 = new Intent(BaseActivity.this, UserRegisterActivity.class);
                            intent4.putExtra("oauth", "weixin");
                            startActivityForResult(intent4, 5);
                            break;
                        default:
                            if (!TextUtils.isEmpty(mBasic.getMsg())) {
                                new ConfirmDialog(BaseActivity.this).builder()
                                        .setMsg(mBasic.getMsg())
                                        .setNegativeButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                            break;
                    }
                    break;

                case "1000":
                    // The token is cleared before the dialog, so even if the user never taps it
                    // the next start has no token.
                    Prefs.putString("user_token", "");
                    new ConfirmDialog(BaseActivity.this)
                            .builder()
                            .setMsg("请重新登录")
                            .setNegativeButton(getResources()
                                    .getString(R.string.sure),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                View v) {
                                            finish();
                                            // Tapping the button sends the user to StartupActivity
                                            // to log in again.
                                            Intent intent = new Intent(
                                                    BaseActivity.this,
                                                    StartupActivity.class);
                                            startActivityForResult(
                                                    intent, 56);
                                            finish();
                                        }
                                    }).show();
                    break;
                case "1001":
                    dismissLoadingDialog();
                    onDataRecv(obj, iCode);
                    break;
                // The server message must be acknowledged before onDataRecv runs; with an empty
                // message no dialog appears and onDataRecv is not called.
                case "2":
                    dismissLoadingDialog();
                    if (!TextUtils.isEmpty(mBasic.getMsg())) {
                        new ConfirmDialog(BaseActivity.this).builder()
                                .setMsg(mBasic.getMsg()).setCancelable(false)
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onDataRecv(obj, iCode);
                                    }
                                }).show();
                    }
                    break;

                case "10":
                    dismissLoadingDialog();
                    AppLogger.info("vip:");
                    // The dialog's button opens VIPCenterActivity under request code 90.
                    new ConfirmDialog(BaseActivity.this).builder().setTitle("提示")
                            .setMsg("当前直播过于拥挤，请开通VIP获取直播专线\n稍后再试")
                            .setNegativeButton("开通VIP", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(BaseActivity.this, VIPCenterActivity.class);
                                    startActivityForResult(intent, 90);
                                }
                            }).show();
                    break;
                case "11":
                    dismissLoadingDialog();
                    AppLogger.info("grade:");
                    new ConfirmDialog(BaseActivity.this).builder().setTitle("提示")
                            .setMsg(mBasic.getMsg() + "")
                            .setNegativeButton("如何升级", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(BaseActivity.this, WebActivity.class);
                                    // The grade page URL from preload has its _token_ placeholder
                                    // replaced with the saved user token before WebActivity opens
                                    // it.
                                    String urlName = mApplication.mPreload.getUrl_grade();
                                    String url = urlName.replace("_token_", Prefs.getString("user_token", ""));
                                    AppLogger.info("url:" + urlName);
                                    intent.putExtra("url", url);
                                    intent.putExtra("title", "等级");
                                    startActivityForResult(intent, 62);
                                }
                            }).show();
                    break;
                case "3":
                    // ret "3" counts as an upload reply only when it carries a messageId; that
                    // case goes to onUploadDataRecv instead of onDataRecv.
                    if (!TextUtils.isEmpty(JsonHelper.getString(obj, "messageId"))) {
                        onUploadDataRecv(obj, iCode);
                    }
                    break;
                case "4":
                    dismissLoadingDialog();
                    onDataRecv(obj, iCode);
                    break;
                case "5":
                    dismissLoadingDialog();
                    onDataRecv(obj, iCode);
                    break;
            }
        }

        @Override
        public void onFailure2(int errorNo, int iCode) {
            // A transport failure always shows a network toast, then the subclass's onError.
            dismissLoadingDialog();
            ToastUtils.show(BaseActivity.this, "请连接网络");
            onError(errorNo, iCode);
        }
    };


    /**
     * Hook for replies that dataRecv identifies as upload results (ret "3" with a messageId).
     */
    protected void onUploadDataRecv(JSONObject obj, int iCode) {

    }

    /**
     * Handles the results of uploadImage(1): gallery picks (8005) and camera shots (8006) both
     * open CircleClipActivity under request 132 with the image's file path. resultCode is only
     * logged; a camera shot goes on only if the file at UPLOAD_PATH exists.
     */
    protected void dealUploadClipImage(int requestCode, int resultCode, Intent data) {
        String path = null;
        switch (requestCode) {
            case 8005:
                if (data != null) {
                    AppLogger.info("选择照片回来1= resultCode" + resultCode + " " + data);
                    final Uri uri = data.getData();
                    final String[] pojo = {MediaStore.Images.Media.DATA};
                    if (pojo != null) {
                        // Resolves the picked content URI to a file path through the DATA column
                        // of the media store.
                        Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            if (pojo.length > 0) {
                                final int colunm = cursor.getColumnIndex(pojo[0]);
                                path = cursor.getString(colunm);
                                Intent intent = new Intent(BaseActivity.this, CircleClipActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, 132);
                            }
                            cursor.close();
                        }
                    }
                }
                break;
            case 8006:
                AppLogger.info("拍照回来= resultCode" + resultCode + " " + data);
                // Reads the same UPLOAD_PATH that the camera action wrote, so the field must not
                // be rebuilt between launching the camera and this call.
                File file = new File(UPLOAD_PATH);
                if (file.exists()) {
                    Intent intent = new Intent(BaseActivity.this, CircleClipActivity.class);
                    intent.putExtra("path", file.getAbsolutePath());
                    startActivityForResult(intent, 132);
                }
                break;
        }
    }

    /**
     * Same flow as dealUploadClipImage, but the picked or captured image opens ShowActivity under
     * request 1000 instead of the circle clipper.
     */
    protected void dealUploadImage(int requestCode, int resultCode, Intent data) {
        String path = null;
        switch (requestCode) {
            case 8005:
                if (data != null) {
                    AppLogger.info("选择照片回来1= resultCode" + resultCode + " " + data);
                    final Uri uri = data.getData();
                    final String[] pojo = {MediaStore.Images.Media.DATA};
                    if (pojo != null) {
                        Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            if (pojo.length > 0) {
                                final int colunm = cursor.getColumnIndex(pojo[0]);
                                path = cursor.getString(colunm);
                                Intent intent = new Intent(BaseActivity.this, ShowActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, 1000);
                            }
                            cursor.close();
                        }
                    }
                }
                break;
            case 8006:
                AppLogger.info("拍照回来= resultCode" + resultCode + " " + data);
                File file = new File(UPLOAD_PATH);
                if (file.exists()) {
                    Intent intent = new Intent(BaseActivity.this, ShowActivity.class);
                    intent.putExtra("path", file.getAbsolutePath());
                    startActivityForResult(intent, 1000);
                }
                break;
        }
    }


    /**
     * Handles the requests from uploadImage(): gallery (8003) and camera (8004) lead to
     * RectangleClipActivity under request 135. Unlike the other handlers it returns early when the
     * gallery gives no URI.
     */
    protected void dealUploadImageClip(int requestCode, int resultCode, Intent data) {
        String path = null;
        switch (requestCode) {
            case 8003:
                if (data != null) {
                    AppLogger.info("选择照片回来1= resultCode" + resultCode + " " + data);

                    final Uri uri = data.getData();
                    if (uri == null) return;
                    final String[] pojo = {MediaStore.Images.Media.DATA};
                    if (pojo != null) {
                        Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            if (pojo.length > 0) {
                                final int colunm = cursor.getColumnIndex(pojo[0]);
                                path = cursor.getString(colunm);
                                Intent intent = new Intent(BaseActivity.this, RectangleClipActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, 135);
                            }
                            cursor.close();
                        }
                    }
                }
                break;
            case 8004:
                AppLogger.info("拍照回来= resultCode" + resultCode + " " + data);
                File file = new File(UPLOAD_PATH);
                if (file.exists()) {
                    Intent intent = new Intent(BaseActivity.this, RectangleClipActivity.class);
                    intent.putExtra("path", file.getAbsolutePath());
                    startActivityForResult(intent, 135);
                }
                break;
        }
    }

    /**
     * Uploads mImagePaths from mImageIndex onward, one file at a time, each started from the
     * previous file's callback. Success adds the URL and failure skips the file; both advance the
     * index. When the index reaches the array length, onImageUploadComplete runs.
     */
    private void uploadNextImage(final String sign, final String bucket) {
        if (mImagePaths.length > mImageIndex) {
            AppLogger.info("index:" + mImageIndex);
            AppLogger.info("path:" + mImagePaths[mImageIndex]);
            // mImagePaths must be set first, which uploadcloudImages does.
            mImgUploadTask = new PhotoUploadTask(mImagePaths[mImageIndex], new IUploadTaskListener() {
                @Override
                public void onUploadSucceed(FileInfo result) {
                    AppLogger.info("imageurl:" + result.url);
                    mImageCloudPaths.add(result.url);
                    mImageIndex++;
                    uploadNextImage(sign, bucket);
                }

                @Override
                public void onUploadFailed(int errorCode, String errorMsg) {
                    AppLogger.info("errorCode:" + errorCode);
                    mImageIndex++;
                    uploadNextImage(sign, bucket);

                }

                @Override
                public void onUploadProgress(long totalSize, long sendSize) {

                }

                @Override
                public void onUploadStateChange(ITask.TaskState state) {

                }
            });
            mImgUploadTask.setBucket(bucket);
            mImgUploadTask.setAuth(sign);

            mFileUploadManager.upload(mImgUploadTask);
        } else {
            onImageUploadComplete();
        }
    }

    /**
     * Starts a batch upload of comma-separated paths. For example, "a.jpg,b.jpg" gives two paths:
     * index 0 uploads a.jpg, its callback moves to index 1 for b.jpg, and index 2 equals the
     * length, so onImageUploadComplete runs.
     */
    protected void uploadcloudImages(String sign, String bucket, String filepaths, String sShowMsg) {
        showLoadingDialog(TextUtils.isEmpty(sShowMsg) ? getResources().getString(R.string.loading_tip_baseactivity) : sShowMsg);
        // Results from any previous batch are cleared before the new list is split.
        mImageCloudPaths.clear();
        mImagePaths = filepaths.split(",");
        mImageIndex = 0;
        uploadNextImage(sign, bucket);

    }

    protected UploadManager mFileUploadManager = null;
    protected PhotoUploadTask mImgUploadTask = null;

    /**
     * Must run before uploadcloudImages or getUploadObservable, which both call
     * mFileUploadManager.upload.
     */
    protected void initUploadManager() {
        mFileUploadManager = new UploadManager(this, "YOUR_QCLOUD_APP_ID",
                Const.FileType.Photo, null);

    }

    /**
     * Joins the uploaded URLs with commas and no trailing comma; for ["u1","u2","u3"] the result
     * is "u1,u2,u3", and an empty list gives "".
     */
    protected String getImagePaths() {
        AppLogger.info("mImageCloudPaths.size:" + mImageCloudPaths.size());
        String result = "";
        if (mImageCloudPaths != null) {
            for (int i = 0; i < mImageCloudPaths.size(); i++) {
                result += mImageCloudPaths.get(i);
                if (i != mImageCloudPaths.size() - 1) {
                    result += ",";
                }
            }
        }
        return result;
    }

    /**
     * "en" selects English; any other value selects Simplified Chinese. The choice is saved under
     * the Prefs key language.
     */
    protected void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (language.equals("en")) {
            configuration.locale = Locale.ENGLISH;
        } else {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        }
        resources.updateConfiguration(configuration, dm);
        Prefs.putString("language", language);
    }

    /**
     * Shared ret check for Retrofit modules; returns true when the caller may use the data. Codes
     * 1, 2 and 1000 return false after a toast or dialog, except that 2 passes in the live player
     * and publisher screens. Code 3 ends LivePlayerActivity with a result, and every other code
     * returns true.
     */
    public boolean isCorrectRet(BaseModule baseModule) {
        switch (baseModule.getRet()) {
            case 1:
                if (!TextUtils.isEmpty(baseModule.getMsg()) && !isFinishing()) {
                    showCustomLongToast(baseModule.getMsg());
                }
                dismissLoadingDialog();
                return false;
            case 2:
                // The live screens take ret 2 as usable data, with no dialog.
                if (this instanceof LivePlayerActivity || this instanceof LivePublishActivity) return true;

                new ConfirmDialog(BaseActivity.this).builder()
                        .setMsg(baseModule.getMsg()).setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                dismissLoadingDialog();
                return false;
            case 1000:
                if (!isFinishing()) {
                    Prefs.putString("user_token", "");
                    // Unlike the matching branch in dataRecv, this dialog cannot be cancelled, and
                    // the button logs out fully before opening WelcomeActivity.
                    new ConfirmDialog(BaseActivity.this)
                            .builder()
                            .setCancelable(false)
                            .setMsg("请重新登录")
                            .setNegativeButton(getResources()
                                    .getString(R.string.sure),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                View v) {
                                            logout();
                                            Intent intent = new Intent(
                                                    BaseActivity.this,
                                                    WelcomeActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                }
                dismissLoadingDialog();
                return false;
            case 3:
                // In the live player, ret 3 ends the screen with result 1201 and the message, live
                // id and type; the launching activity's onActivityResult shows the kicked-out
                // dialog. Flag 1 sets type "42", flag 2 sets "44", and any other flag leaves type
                // unset.
                if (this instanceof LivePlayerActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("msg", baseModule.getMsg());
                    intent.putExtra("uid", ((LivePlayerActivity) this).getLiveId());
                    switch (baseModule.getFlag()) {
                        case 1:
                            intent.putExtra("type", "42");
                            break;
                        case 2:
                            intent.putExtra("type", "44");
                            break;
                    }
                    setResult(1201, intent);
                    finish();
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Signs in to the NIM client only when a non-zero uid and a netease token were both saved by
     * dealLogin; on success the returned token is saved again.
     */
    public void yunLogin() {
        int uid = Prefs.getInt("user_uid", 0);
        String token = Prefs.getString("netease_token", "");
        AppLogger.info("NIMClient uid=" + uid);
        if (!(uid == 0) && !TextUtils.isEmpty(token)) {
            NIMClient.getService(AuthService.class).login(new LoginInfo(uid + "", token))
                    .setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onLoginSuccess((LoginInfo) o);
                        }

                        public void onLoginSuccess(LoginInfo loginInfo) {
                            AppLogger.info("NIMClient " + "云信登录成功");
                            Prefs.putString("netease_token", loginInfo.getToken());
                        }

                        @Override
                        public void onFailed(int i) {
                            AppLogger.info("NIMClient doLogin.onFailed i = " + i);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            AppLogger.info("NIMClient doLogin.onException");
                        }
                    });
        }
    }

    /**
     * Logs out of NIM, turns push off, clears the saved uid, tokens, client id and avatar, and
     * drops the cached user data through FileUtil2.
     */
    protected void logout() {
        AppLogger.info("tv_logout");
        NIMClient.getService(AuthService.class).logout();

        PushManager.getInstance().turnOffPush(this);
        Prefs.putString("quan_avatar", "");
        Prefs.putInt("user_uid", 0);
        Prefs.putString("user_token", "");
        Prefs.putString("netease_token", "");
        Prefs.putString("client_id", "");
        FileUtil2.clearUserCache();
    }

    /**
     * Marks the app logged in, binds the push alias to the uid and turns push on, then saves the
     * profile under the keys onCreate reads back. Finally it replaces self and opens the per-user
     * common-word store.
     */
    public void dealLogin(BaseSelfModule selfModule) {
        mApplication.mIsLogin = true;
        UserInfo userInfo = selfModule.getSelf();
        mApplication.mUserInfo = userInfo;
        AppLogger.info("bindAlias uid = " + userInfo.getUid());
        PushManager.getInstance().bindAlias(BaseActivity.this, userInfo.getUid() + "");
        PushManager.getInstance().turnOnPush(BaseActivity.this);
        Prefs.putInt("user_uid", userInfo.getUid());
        Prefs.putString("user_jid", userInfo.getJid());
        Prefs.putString("user_token", userInfo.getToken());
        Prefs.putString("netease_token", userInfo.getNetease_token());
        Prefs.putString("user_nickname", userInfo.getNickname());
        Prefs.putString("user_avatar", userInfo.getAvatar());
        Prefs.putInt("user_gender", userInfo.getGender());
        Prefs.putInt("user_age", userInfo.getAge());
        Prefs.putString("user_constellation", userInfo.getConstellation());
        // getArea(), getFamily() and getSetting() are dereferenced without checks, so the server's
        // self object must include them.
        Prefs.putString("user_area_id", userInfo.getArea().getId());
        Prefs.putString("user_area_name", userInfo.getArea().getName());
        Prefs.putLong("user_gold", userInfo.getGold());
        Prefs.putLong("user_keys", userInfo.getKeys());
        Prefs.putLong("user_free_keys", userInfo.getFree_keys());
        Prefs.putLong("user_credits", userInfo.getCredits());
        Prefs.putString("user_parent_uid", userInfo.getParent_uid());
        Prefs.putString("user_family_parent_uid",
                userInfo.getFamily().getParent_uid());
        Prefs.putString("user_province", userInfo.getProvince());
        Prefs.putString("user_city", userInfo.getCity());
        Prefs.putInt("user_complete", userInfo.getComplete());
        // Reads through mApplication.mUserInfo, which at this point is the same object as
        // userInfo.
        Prefs.putBoolean("user_setting_sound", mApplication.mUserInfo.getSetting()
                .isSound());
        Prefs.putBoolean("user_setting_vibration",
                mApplication.mUserInfo.getSetting().isVibration());
        self = userInfo;

        // The uid is read back from Prefs after being written above, so the word store is keyed by
        // the saved value.
        int uid = Prefs.getInt("user_uid", 0);
        AppLogger.info("uid = " + uid);
        CommonWordDao.init("" + uid, BaseActivity.this);
    }

    protected void dealCheckVersion(VersionModule versionModule) {
        final VersionInfo versionInfo = versionModule.getVersion();
        // A required update shows a dialog that cannot be cancelled; its button opens the download
        // link and ends the process with System.exit.
        if (versionInfo.getMust()) {// 强制更新
            new ConfirmDialog(BaseActivity.this).builder()
                    .setTitle(getResources().getString(R.string.tip)).setCancelable(false)
                    .setMsg(getResources().getString(R.string.version_must_update_tip))
                    .setPositiveButton(getResources().getString(R.string.version_update_sure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(versionInfo
                                            .getLink()));
                                    startActivity(intent);
                                    System.exit(0);
                                }
                            }).show();
        } else if (!Prefs.getString("version_ver", "").equals(versionInfo.getVer())
                || System.currentTimeMillis()
                - Prefs.getLong("update_time_limit", 0) >= 1000L * 60 * 60 * 24 * 2) {
            // 推荐更新
            Prefs.putLong("update_time_limit", System.currentTimeMillis());
            Prefs.putString("version_ver", versionInfo.getVer());
            new ConfirmDialog(BaseActivity.this)
                    .builder()
                    .setTitle(getResources().getString(R.string.tip))
                    .setMsg(versionInfo.getText().replace("<br />", "\n\n"))
                    .setPositiveButton(getResources().getString(R.string.version_update_sure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Accepting starts DownloadService with the link, and the
                                    // update goes on in the background.
                                    showCustomToast("已于后台更新");
                                    Intent intent = new Intent(
                                            BaseActivity.this,
                                            DownloadService.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("url",
                                            versionInfo.getLink());
                                    startService(intent);
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
        }
    }

    protected void showFollowPopupWindow(JSONObject obj) {
        // Every recommended live is pre-checked, so the popup starts with all of them selected.
        ArrayList<LiveInfo> lists = gson.fromJson(JsonHelper.getString(obj, "list"), new TypeToken<ArrayList<LiveInfo>>() {
        }.getType());
        if (lists != null && lists.size() >= 1) {
            for (int i = 0; i < lists.size(); i++) {
                lists.get(i).setCheck(true);
            }
        }
        final FollowPopupWindow popupWindow = new FollowPopupWindow(this, lists);
        final View content = getWindow().getDecorView().findViewById(android.R.id.content);
        // Shown after a 1000 ms delay, and only if this is still a MainActivity that is not
        // finishing at that moment.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseActivity.this instanceof MainActivity && !BaseActivity.this.isFinishing()) {
                    popupWindow.showAtLocation(content, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        }, 1000);

    }

    /**
     * Starts the one-shot locationListener; its reply arrives asynchronously and updates
     * mApplication and Prefs.
     */
    protected void getLocation() {
        locationClient.startBd09Location(this, locationListener);
    }

    private void onCheckLoginRecv(JSONObject obj) {
    }

    /**
     * The reply lands in dataRecv under F_LIVE_RECOMMEND, which opens the follow popup in
     * MainActivity.
     */
    protected void getLiveRecommendList() {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=");
        sb.append("YOUR_APP_SECRET");
        sendDataNoBlock("live/get_recommend", sb.toString(), F_LIVE_RECOMMEND);
    }

    /**
     * Sends the user's text with uid, gender and current coordinates; success shows a toast
     * through the F_TRUMPET_USER branch of dataRecv.
     */
    public void getTrumba(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=");
        sb.append("YOUR_APP_SECRET");
        addSome(sb, "uid", "" + self.getUid());
        addSome(sb, "text", text);
        addSome(sb, "gender", "" + self.getGender());
        addSome(sb, "lat", "" + mApplication.mLat);
        addSome(sb, "lng", "" + mApplication.mLng);
        sendDataNoBlock("user/trumba", sb.toString(), F_TRUMPET_USER);
    }

    /**
     * Copies each preload section into the shared mApplication.mPreload and marks preload done;
     * mPreload must already exist. Filling the gift list here is what lets checkApplicationCache
     * treat the cache as ready.
     */
    protected void dealPreload(PreloadModule preloadModule) {
        mApplication.mIsPreload = true;
        mApplication.mPreload.setUser_task(preloadModule.getUser_task());
        mApplication.mPreload.setSetting(preloadModule.getSetting());
        // The notify timeout from the settings goes straight to the application's connection
        // helper.
        mApplication.connectionHelper.setNotifyTimeout(preloadModule.getSetting().getNotify_timeout());
        mApplication.mPreload.setBar_vip(preloadModule.getBar_vip());
        mApplication.mPreload.setBar_live(preloadModule.getBar_live());
        mApplication.mPreload.setBar_new_live(preloadModule.getBar_new_live());
        mApplication.mPreload.setRecharge_vip(preloadModule.getRecharge_vip());
        mApplication.mPreload.setComplete_limit(preloadModule.getComplete_limit());
        mApplication.mPreload.setTheme(preloadModule.getTheme());
        // The live-role value is kept from before when the new one is empty.
        if (!TextUtils.isEmpty(preloadModule.getShowLiveRole1())) {
            mApplication.mPreload.setShowLiveRole1(preloadModule.getShowLiveRole1());
        }
        mApplication.mPreload.setStartpage(preloadModule.getStartpage1());
        mApplication.mPreload.setShare_format(preloadModule.getShare_format());
        mApplication.mPreload.setShare_default(preloadModule.getShare_default());
        mApplication.mPreload.setTimestamp(preloadModule.getTimestamp());
        mApplication.mPreload.setRtmp_host(preloadModule.isRtmp_host());
        mApplication.mPreload.setUrl_grade(preloadModule.getUrl_grade());
        mApplication.mPreload.setUser_grade(preloadModule.getUser_grade());
        mApplication.mPreload.setUser_medal(preloadModule.getUser_medal());
        mApplication.mPreload.setHome_tag(preloadModule.getHome_tag());
        mApplication.mPreload.setHome2_tag(preloadModule.getHome2_tag());
        // A start-page image is saved and preloaded; when none is sent, the file named by the
        // previously saved value is deleted.
        if (!TextUtils.isEmpty(preloadModule.getStartpage1())) {
            Prefs.putString("start_up_bg_1", preloadModule.getStartpage1());
            ImageLoader.preloadImage(this, preloadModule.getStartpage1(), false);
        } else {
            FileUtil2.deleteFile(Prefs.getString("start_up_bg_1", ""));
        }
        mApplication.mPreload.setTask(preloadModule.getTask());
        mApplication.mPreload.setTool(preloadModule.getTool());
        // The tool and gift helpers are initialised from mPreload right after their lists are set,
        // so they see the new data.
        ToolHelper.getInstance().init(mApplication.mPreload.getTool(), this);
        mApplication.mPreload.setGift(preloadModule.getGift());
        GiftHelper.getInstance().init(mApplication.mPreload.getGift(), this);
        mApplication.mPreload.setEmjoy(preloadModule.getEmjoy());
        mApplication.mPreload.setNoNewContact(preloadModule.getNo_new_contact());
        mApplication.mPreload.setBadword_ver(preloadModule.getBadwordVer());
        mApplication.mPreload.setExchange(preloadModule.getExchange());
        mApplication.mPreload.setExchange_bonus(preloadModule.getExchange_bonus());
        mApplication.mPreload.setH5(preloadModule.getH5());
        mApplication.mPreload.setIs_show_tourist(preloadModule.is_show_tourist());
        mApplication.mPreload.setTheme_id(preloadModule.getTheme_id());
        mApplication.mPreload.setChat_language(preloadModule.getChat_language());
        mApplication.mPreload.setMinMedalHideFollow(preloadModule.getMinMedalHideFollow());
        mApplication.mPreload.setMinMedalHideGift(preloadModule.getMinMedalHideGift());
        mApplication.mPreload.setMinMedalHideRank(preloadModule.getMinMedalHideRank());
        mApplication.mPreload.setMinMedalHideRoom(preloadModule.getMinMedalHideRoom());
        mApplication.mPreload.setMinMedalDeleteRecord(preloadModule.getMinMedalDeleteRecord());
        // The theme id is also saved under theme_version.
        Prefs.putInt("theme_version", preloadModule.getTheme_id());
    }

    /**
     * Opens MainActivity and finishes this activity, so back does not return here.
     */
    public void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level on to Glide so its caches shrink along with the system's request.
        Glide.get(this).trimMemory(level);
    }

    protected void showShortToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
    }

    protected void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showCustomToast(int msg) {
        View layout = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
        HandyTextView toast_text = ((HandyTextView) layout.findViewById(R.id.toast_text));
        toast_text.setText(getString(msg));
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Type i picks the reward text: 1 daily login, 2 profile completion, 3 local-circle post, 4
     * moments share, 5 live share; any other value keeps the layout's own text.
     */
    protected void showRewordToast(int gold, int i) {
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_reward, null);
        TextView tvGold = (TextView) layout.findViewById(R.id.tv_gold);
        tvGold.setText(gold + "金币");
        if (1 == i) {
            TextView tvRewardDes = (TextView) layout.findViewById(R.id.tv_rewardDes);
            tvRewardDes.setText("每日登陆奖励");
        } else if (2 == i) {
            TextView tvRewardDes = (TextView) layout.findViewById(R.id.tv_rewardDes);
            tvRewardDes.setText("资料完善奖励");
        } else if (3 == i) {
            TextView tvRewardDes = (TextView) layout.findViewById(R.id.tv_rewardDes);
            tvRewardDes.setText("同城圈发布奖励");
        } else if (4 == i) {
            TextView tvRewardDes = (TextView) layout.findViewById(R.id.tv_rewardDes);
            tvRewardDes.setText("分享朋友圈奖励");
        } else if (5 == i) {
            TextView tvRewardDes = (TextView) layout.findViewById(R.id.tv_rewardDes);
            tvRewardDes.setText("分享直播奖励");
        }
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Shows a full-screen LevelUpDialog with its own window animation; the window is set up before
     * setData and show.
     */
    protected void showLvUpDialog(int level, String time, String avatar) {
        LevelUpDialog dialog = new LevelUpDialog(this, mApplication);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialogBroadCastAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setData(level, time, avatar);
        dialog.show();
    }


    /**
     * Overload with a layout for the live screen that shows only the shared-reward text, for
     * longer than the other reward toast.
     */
    protected void showRewordToast(int gold) {
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_reward_in_live, null);
        TextView tvRewardDes = (TextView) layout.findViewById(R.id.tv_rewardDes);
        tvRewardDes.setText("分享成功,奖励你" + gold + "金币");
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Skipped while the activity is finishing; showCustomToast(int) has no such check.
     */
    public void showCustomToast(final String msg) {
        if (!isFinishing()) {
            View layout = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
            HandyTextView toast_text = ((HandyTextView) layout.findViewById(R.id.toast_text));
            toast_text.setText(msg);
            Toast toast = new Toast(this);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    public void showCustomLongToast(final String msg) {
        if (!isFinishing()) {
            View layout = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
            HandyTextView toast_text = ((HandyTextView) layout.findViewById(R.id.toast_text));
            toast_text.setText(msg);
            Toast toast = new Toast(this);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Full-width toast at the top, 50 dp down; for example at density 3.0, getDp(50) gives 150 px.
     * An empty message keeps the layout's text.
     */
    protected void showNoticeToast(String msg) {
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_chat, null);
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) layout.findViewById(R.id.tv_warn)).setText(msg);
        }
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, getDp(50));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Reuses the single mLoadingDialog: an empty msg keeps the current text, and a dialog that is
     * already showing is not shown again, so calls that overlap share one dialog.
     */
    public void showLoadingDialog(String msg) {
        if (mLoadingDialog != null && !isFinishing()) {
            if (!TextUtils.isEmpty(msg)) {
                mLoadingDialog.setLoadingText(msg);
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * isShowing() is called before the null check, so mLoadingDialog must be non-null, as it is
     * from onCreate on.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog.isShowing() && mLoadingDialog != null
                && !isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showMessageDialog(String msg) {
        new ConfirmDialog(this).builder().setMsg(msg)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Converts dp to whole pixels with the screen density; for example 50 dp at density 2.0 is 100
     * px. The fraction is dropped by the int cast.
     */
    protected int getDp(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 被踢出直播间后的提示
        if (requestCode == 103 && resultCode == 1201) {
            // Runs when request 103 returns 1201, the result isCorrectRet sets from
            // LivePlayerActivity. Without data the default kicked-out message is shown and type
            // stays empty.
            String msg = "抱歉，您已被主播踢出直播间";
            String type = "";
            int uid = 0;
            if (data != null) {
                msg = data.getStringExtra("msg");
                uid = StringUtils.toInt(data.getStringExtra("uid"));
                type = data.getStringExtra("type");
            }
            final String finalType = type;
            final int finalUid = uid;
            // Type "42" offers the live's user page (request 26); any other type opens web page 12
            // with the token placeholder filled and &enter=2 appended.
            new ConfirmDialog(this).builder()
                    .showTitleBar().setTitle("被踢出直播间")
                    .setMsg(msg)
                    .setPositiveButton("42".equals(type) ? "抢夺守护" : "我也要特权", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ("42".equals(finalType)) {
                                Intent intent = new Intent(BaseActivity.this, UserInfoActivity.class);
                                intent.putExtra("uid", finalUid);
                                startActivityForResult(intent, 26);
                            } else {
                                Intent intent = new Intent(BaseActivity.this, WebActivity.class);
                                intent.putExtra("url", UrlUtils.getUrl(mApplication, 12).replace("_token_", Prefs.getString("user_token", ""))+ "&enter=2");
                                startActivity(intent);
                            }
                        }
                    }).setNegativeButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();
        }
    }

    /**
     * A reply from a provider or the server; a failed request is shown as a network error.
     */
    protected abstract class Reply<T> extends Subscriber<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // A failed Retrofit call shows the throwable's message in the custom toast; subclasses
            // of Reply only have to implement onNext.
            showCustomToast(e.getMessage());
        }
    }

    /** Asks sms/add for a code of the given type to phone and tells the user once it is sent. */
    protected void sendCode(String phone, int type) {
        RetrofitNetwork.retrofitAPI.create(API.SmsApi.class).add(phone, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Reply<BaseModule>() {
                    @Override
                    public void onNext(BaseModule module) {
                        // The sent notice appears only when isCorrectRet accepts the reply;
                        // rejected codes get its own toast or dialog.
                        if (isCorrectRet(module)) {
                            showCustomToast(getString(R.string.welcome_code_sent));
                        }
                    }
                });
    }
}
