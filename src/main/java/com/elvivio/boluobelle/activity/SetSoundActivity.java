/*
 * Shows one check box per notification setting and fills each from
 * mApplication.mUserInfo.getSetting(). Each later toggle sends the change to
 * user/edit_user_setting and updates the in-memory setting; only the sound and vibration toggles
 * also write to Prefs. settingsLoaded turns true only after init has set every box, so the
 * setChecked calls made during init send nothing back.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 *类描述：设置提示音页面
 */
public class SetSoundActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox soundCheck, vibrationCheck,followCheck,quanCommentCheck,activeInviteCheck,messageCheck,liveCheck,familyShareCheck;
    private final int initialValue = 1;
    /**
     * Stays false until init finishes, and onCheckedChanged ignores every change while it is
     * false.
     */
    private boolean settingsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notify);
        this.initTitle(getResources().getStringArray(
                R.array.set_sound_activity_title));
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
    }

    @Override
    protected void initViews() {
        soundCheck = (CheckBox) findViewById(R.id.cb_sound);
        vibrationCheck = (CheckBox) findViewById(R.id.cb_vibration);
        followCheck = (CheckBox) findViewById(R.id.cb_followed);
        quanCommentCheck = (CheckBox) findViewById(R.id.cb_quan);
        activeInviteCheck = (CheckBox) findViewById(R.id.cb_active_invite);
        messageCheck = (CheckBox) findViewById(R.id.cb_message);
        liveCheck = (CheckBox) findViewById(R.id.cb_live);
        familyShareCheck = (CheckBox) findViewById(R.id.cb_family_share);

    }


    @Override
    protected void initEvents() {
        soundCheck.setOnCheckedChangeListener(this);
        vibrationCheck.setOnCheckedChangeListener(this);
        followCheck.setOnCheckedChangeListener(this);
        quanCommentCheck.setOnCheckedChangeListener(this);
        activeInviteCheck.setOnCheckedChangeListener(this);
        messageCheck.setOnCheckedChangeListener(this);
        liveCheck.setOnCheckedChangeListener(this);
        familyShareCheck.setOnCheckedChangeListener(this);
    }

    @Override
    protected void init() {
        // initEvents has already attached the listeners, so these calls can trigger
        // onCheckedChanged; because settingsLoaded is still false, no request is sent.
        soundCheck.setChecked(mApplication.mUserInfo.getSetting().isSound());
        vibrationCheck.setChecked(mApplication.mUserInfo.getSetting().isVibration());
        followCheck.setChecked(mApplication.mUserInfo.getSetting().isFollow());
        quanCommentCheck.setChecked(mApplication.mUserInfo.getSetting().isQuan_comment());
        activeInviteCheck.setChecked(mApplication.mUserInfo.getSetting().isActive_invite());
        // The message box mirrors isDisturb and writes back through the disturb field.
        messageCheck.setChecked(mApplication.mUserInfo.getSetting().isDisturb());
        liveCheck.setChecked(mApplication.mUserInfo.getSetting().isLive());
        familyShareCheck.setChecked(mApplication.mUserInfo.getSetting().isFamily_share());
        settingsLoaded = true;
    }

    /**
     * Encodes a checked box as "1" and an unchecked box as "0" for the request body.
     */
    private String toFlag(boolean isChecked) {
        if (isChecked) {
            return "1";
        }
        return "0";
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLogger.info("onCheckedChanged = "+buttonView);
        if (settingsLoaded) {
            // Each branch sends a field=flag pair, then copies the value into the in-memory
            // setting. For example, unchecking vibrationCheck sends vibration=0, sets vibration to
            // false and stores false under user_setting_vibration.
            if (buttonView == soundCheck) {
                //声音
                uploadNextImage("sound", toFlag(isChecked));
                mApplication.mUserInfo.getSetting().setSound(isChecked);
                Prefs.putBoolean("user_setting_sound", isChecked);
            } else if (buttonView == vibrationCheck) {
                //震动
                uploadNextImage("vibration", toFlag(isChecked));
                mApplication.mUserInfo.getSetting().setVibration(isChecked);
                Prefs.putBoolean("user_setting_vibration", isChecked);

            } else if (buttonView == followCheck) {
                //关注我的用户
                uploadNextImage("follow", toFlag(isChecked));
                mApplication.mUserInfo.getSetting().setFollow(isChecked);
            } else if (buttonView == quanCommentCheck) {
                //圈里评论与点赞
                uploadNextImage("quan_comment", toFlag(isChecked));
                mApplication.mUserInfo.getSetting().setQuan_comment(isChecked);
            } else if (buttonView == activeInviteCheck) {
                //我发起的活动
                uploadNextImage("active_invite", toFlag(isChecked));
                mApplication.mUserInfo.getSetting().setActive_invite(isChecked);
            } else if (buttonView == messageCheck) {
                //消息免打扰
                uploadNextImage("disturb", toFlag(isChecked));
                mApplication.mUserInfo.getSetting().setDisturb(isChecked);
            } else if (buttonView == liveCheck) {
                //直播提醒
                uploadNextImage("live", toFlag(isChecked));
                mApplication.mUserInfo.getSetting().setLive(isChecked);
            } else if (buttonView == familyShareCheck) {
                //家族分享
                uploadNextImage("family_share", toFlag(isChecked));
                mApplication.mUserInfo.getSetting().setFamily_share(isChecked);
            }
        }

    }
    private void uploadNextImage(String field, String value) {
        // Builds a single field=value body, such as live=1, and passes it with path
        // user/edit_user_setting and code 1 to sendDataNoBlock; each toggle therefore sends its
        // own request.
        sendDataNoBlock("user/edit_user_setting", field + "=" + value,
                1);
    }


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
