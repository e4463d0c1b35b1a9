/*
 * On process start, initialises the preferences, records the screen size there, restores the saved
 * location, and starts the IM client with the saved account, the push and deep-link SDKs and the
 * message manager. Screens reach the instance through getApplication and share state through its
 * public fields: sign-in flags, preload data, location, registration inputs, and the swipe lists
 * with their positions. A static name-to-activity map lets one screen close another by name.
 */
package com.elvivio.boluobelle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.igexin.sdk.PushManager;
import com.microquation.linkedme.android.LinkedME;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.RechargeInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.entity.VideoInfo;
import com.elvivio.boluobelle.msg.MessageManager;
import com.elvivio.boluobelle.network.retrofitmodule.PreloadModule;
import com.elvivio.boluobelle.storage.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app process: starts the preferences, the IM, push and deep-link SDKs and the message
 * manager, and holds what the screens share: the signed-in user, the preload, the location, the
 * lists the live and video pagers swipe through, and the screens that may have to be closed from
 * elsewhere (the player when another live is opened).
 */
public class BaseApplication extends Application {

    /** Outcome of the last WeChat request ("success" or an error), read after request 57. */
    public static String mWXErrCode;
    public static String mOpenID;

    /**
     * Static, so entries outlive any one screen; each name maps to one activity, and a later add
     * under the same name replaces the earlier entry without finishing it.
     */
    private static final Map<String, Activity> destroyActivities = new HashMap<String, Activity>();

    public UserInfo mUserInfo;
    public PreloadModule mPreload;
    public MessageManager connectionHelper;

    public double mLat;
    public double mLng;
    public String mCity;
    public String mProvince;

    public boolean mIsLogin;
    public boolean mIsPreload;
    public boolean mIsCheckVer;
    public boolean mMainUiChanged;

    public String mMsgId;
    public int mNotificationId;
    public Intent mLiveIntent;
    public LiveInfo mLiveToH5;

    /**
     * saveLives and clearLives replace the list object instead of changing it in place.
     */
    public List<LiveInfo> mLives = new ArrayList<LiveInfo>();
    public List<VideoInfo> mVideos = new ArrayList<VideoInfo>();
    /**
     * Indexes mLives for getCurrentLiveInfos, where values past the end wrap round.
     */
    public int mPosition;
    public int mPositionForVideo;
    public ArrayList<RechargeInfo> mRechargeInfoList = new ArrayList<RechargeInfo>();

    public String mRegisterUsername;
    public String mRegisterPassword;
    public String mRegisterNickname;
    public String mRegisterAvatar;

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
        // The socket configuration gets the application context, which lives as long as the
        // process.
        com.elvivio.boluobelle.socket.SocketConfig.appContext = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The screen size in pixels is stored on each process start for code that reads it from
        // Prefs.
        Prefs.putInt(Prefs.DISPLAY_WIDTH, dm.widthPixels);
        Prefs.putInt(Prefs.DISPLAY_HEIGHT, dm.heightPixels);

        mUserInfo = new UserInfo();
        mPreload = new PreloadModule();
        // Coordinates are saved as floats, so restored values carry only float precision, and they
        // are 0 when nothing is saved.
        mLat = Prefs.getFloat(Prefs.USER_LAT, 0f);
        mLng = Prefs.getFloat(Prefs.USER_LNG, 0f);
        mProvince = Prefs.getString(Prefs.USER_PROVINCE, "");
        mCity = Prefs.getString(Prefs.USER_CITY, "");

        NIMClient.init(this, storedLoginInfo(), null);
        PushManager.getInstance().initialize(this);
        LinkedME.getInstance(this);
        // Built last, after the IM, push and deep-link SDKs have started.
        connectionHelper = new MessageManager(this, this);
    }

    /**
     * The IM account saved by the last sign-in, which the SDK logs in again by itself; null when
     * nobody is signed in.
     */
    private LoginInfo storedLoginInfo() {
        int uid = Prefs.getInt(Prefs.USER_UID, 0);
        String token = Prefs.getString(Prefs.NETEASE_TOKEN, "");
        // Needs both a non-zero uid and a non-empty token; the uid becomes the account as decimal
        // text, so 1024 becomes "1024".
        return uid != 0 && !TextUtils.isEmpty(token) ? new LoginInfo(uid + "", token) : null;
    }

    public void saveLives(List lives) {
        // The list is copied, so later changes to the caller's list do not reach the pager.
        mLives = new ArrayList<LiveInfo>(lives);
    }

    public void saveVideos(List videos) {
        mVideos = new ArrayList<VideoInfo>(videos);
    }

    public void clearLives() {
        // The position is reset too, so the next list starts from its first item.
        mLives = new ArrayList<LiveInfo>();
        mPosition = 0;
    }

    public void clearVideos() {
        mVideos = new ArrayList<VideoInfo>();
        mPositionForVideo = 0;
    }

    /**
     * The pages of the live pager: the previous, the current and the next live around mPosition
     * (wrapping round), or the single live when there is only one.
     */
    public List<LiveInfo> getCurrentLiveInfos() {
        return around(mLives, mPosition);
    }

    public List<VideoInfo> getCurrentVideoInfos() {
        return around(mVideos, mPositionForVideo);
    }

    /**
     * With size 5 and position 0 the pages are items 4, 0 and 1; adding size before the modulo
     * keeps position - 1 from going negative. With two items, the first and third pages are the
     * same item.
     */
    private static <T> List<T> around(List<T> list, int position) {
        List<T> pages = new ArrayList<T>();
        int size = list.size();
        // An empty or single-item list is returned as is, with no wrapping pages.
        if (size <= 1) {
            pages.addAll(list);
            return pages;
        }
        pages.add(list.get((position - 1 + size) % size));
        pages.add(list.get(position % size));
        pages.add(list.get((position + 1) % size));
        return pages;
    }

    /**
     * Keeps a screen that another screen may close by name (destroyActivity).
     */
    public static void addDestroyActivity(Activity activity, String name) {
        destroyActivities.put(name, activity);
    }

    /**
     * Drops the entry without finishing the activity.
     */
    public static void removeActivity(String name) {
        destroyActivities.remove(name);
    }

    /**
     * The entry is removed even when the activity is already finishing, and finish is called only
     * on one that is not.
     */
    public void destroyActivity(String name) {
        Activity activity = destroyActivities.remove(name);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
