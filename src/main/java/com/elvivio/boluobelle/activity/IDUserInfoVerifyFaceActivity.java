/*
 * Collects a name, mobile number, ID card number and SMS code, requests the SMS code, and hands
 * all four values to IDVerifyFaceActivity. The code checkbox acts as the request button. Its
 * checked state and drawable follow both the mobile field length and the countdown field. A Timer
 * decrements the countdown once per second on its own thread, and the Handler applies the matching
 * look on the main thread. The screen registers with the app event bus in onCreate, unregisters in
 * onDestroy, and finishes when an event of type 138 arrives.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.AppEventBus;
import com.elvivio.boluobelle.event.EventMessage;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.SmsModule;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 *
 *身份证信息填写
 **/
public class IDUserInfoVerifyFaceActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit, mobileEdit, cardIdEdit, codeEdit; //姓名、手机号、身份证号、验证码
    private TextView sendCodeView;    //提交身份信息
    private CheckBox codeCheckBox;    //获取验证码

    /**
     * Non-null only while a countdown runs; onClick treats null as permission to send a new SMS
     * request, and the timer task clears it when the count reaches 0.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left before another code may be requested: 0 when idle, set to 60 on a successful
     * request, then lowered by the timer task; both the text watcher and the handler read it to
     * pick the button style.
     */
    private int countdown = 0; //验证码倒计时时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_user_info_verify_face);
        initTitle(getResources().getStringArray(R.array.id_user_info_verify_face_activity_title));
        initViews();
        initEvents();
        // init runs after initEvents, so the checkbox already starts unchecked, unclickable and
        // grey before any typing.
        init();
        // Needed for onDestroyActivityEvent to be delivered; onDestroy removes the registration.
        AppEventBus.getInstance().register(this);
    }

    /**
     * Delivered through the event bus; IDVerifyFaceActivity posts type 138 after a successful
     * certification, which closes this form too, and the isFinishing check avoids finishing twice.
     */
    @Subscribe
    public void onDestroyActivityEvent(EventMessage event) {
        if (!isFinishing() && event.getType() == 138) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        codeEdit = (EditText) findViewById(R.id.ed_code);
        nameEdit = (EditText) findViewById(R.id.ed_name);
        mobileEdit = (EditText) findViewById(R.id.ed_mobile);
        cardIdEdit = (EditText) findViewById(R.id.ed_card_id);
        sendCodeView = (TextView) findViewById(R.id.tv_send);
        codeCheckBox = (CheckBox) findViewById(R.id.cb_code);
    }

    @Override
    protected void initEvents() {
        sendCodeView.setOnClickListener(this);
        codeCheckBox.setOnClickListener(this);
        // Clickability follows the checked state, so the button only accepts taps while checked,
        // which afterTextChanged allows only for an 11-character number with no countdown running.
        codeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                codeCheckBox.setClickable(isChecked);
            }
        });
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据手机号长度和倒计时更新获取按钮的状态
                if (countdown > 0 && countdown < 60) {
                    codeCheckBox.setBackgroundResource(R.drawable.bnt_code_normal);
                    codeCheckBox.setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (s.toString().length() == 11 && countdown == 0) {
                        codeCheckBox.setChecked(true);
                        codeCheckBox.setBackgroundResource(R.drawable.bnt_code_check);
                        codeCheckBox.setTextColor(getResources().getColor(R.color.text_color_blue));
                    } else {
                        codeCheckBox.setChecked(false);
                        codeCheckBox.setBackgroundResource(R.drawable.bnt_code_disable);
                        codeCheckBox.setTextColor(getResources().getColor(R.color.text_color_grayb6));
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        // Starting state until the mobile field reaches 11 characters.
        codeCheckBox.setClickable(false);
        codeCheckBox.setChecked(false);
        codeCheckBox.setBackgroundResource(R.drawable.bnt_code_disable);
        codeCheckBox.setTextColor(getResources().getColor(R.color.text_color_grayb6));
    }

    /**
     * Receives messages from the timer task so view changes run on the thread that created the
     * Handler, here the main thread: what 1 shows one tick, what 2 restores the button after the
     * countdown.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case 1:
                    // %2d pads to two characters, so 9 shows as " 9" and 60 as "60", keeping the
                    // label width steady.
                    codeCheckBox.setText(String.format("%2d", countdown));
                    codeCheckBox.setBackgroundResource(R.drawable.bnt_code_normal);
                    codeCheckBox.setTextColor(getResources().getColor(R.color.white));
                    break;

                case 2: {
                    // The button is re-enabled only if the number still has 11 characters;
                    // otherwise it stays unchecked, as the success handler left it, and grey.
                    if (mobileEdit.getText().length() == 11) {
                        codeCheckBox.setChecked(true);
                        codeCheckBox.setBackgroundResource(R.drawable.bnt_code_check);
                        codeCheckBox.setTextColor(getResources().getColor(R.color.text_color_blue));
                    } else {
                        codeCheckBox.setBackgroundResource(R.drawable.bnt_code_disable);
                        codeCheckBox.setTextColor(getResources().getColor(R.color.text_color_grayb6));
                    }
                    codeCheckBox.setText("获取");
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks from posting to the handler once the views are
        // gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.cb_code: {
                // A running countdown leaves timer non-null, so taps during it send nothing.
                if (timer == null) {
                    // The SMS request runs on the io scheduler and its result is delivered on the
                    // main thread, where views can be changed; the second argument 3 is passed as
                    // is.
                    RetrofitNetwork.retrofitAPI.create(API.SmsApi.class)
                            .add(mobileEdit.getText().toString(), 3)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SmsModule>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On a network failure the button is checked again for an
                                    // 11-character number, so the user can retry at once.
                                    if (mobileEdit.getText().length() == 11) {
                                        codeCheckBox.setChecked(true);
                                    }
                                }

                                @Override
                                public void onNext(SmsModule response) {
                                    handleSmsResponse(response);
                                }

                                public void handleSmsResponse(SmsModule module) {
                                    // Only a response accepted by isCorrectRet starts the
                                    // countdown; a rejected one leaves the button as it was.
                                    if (isCorrectRet(module)) {
                                        // When the response carries the code itself, it is shown
                                        // in a toast.
                                        if (!TextUtils.isEmpty(module.getCode())) {
                                            showCustomToast("一起秀验证码：" + module.getCode());
                                        }
                                        // Set before the timer starts, so the first tick, which
                                        // runs with delay 0, shows 60.
                                        countdown = 60;
                                        // Unchecking also makes the button unclickable through the
                                        // checked listener for the length of the countdown.
                                        codeCheckBox.setChecked(false);
                                        codeCheckBox.setBackgroundResource(R.drawable.bnt_code_normal);
                                        codeCheckBox.setTextColor(getResources().getColor(R.color.white));
                                        timer = new Timer();
                                        timerTask = new TimerTask() {
                                            // Runs on the Timer thread every second: a tick posts
                                            // message 1 and then decrements, so from 60 the label
                                            // shows 60 down to 1, and the tick 60 seconds in finds
                                            // 0, cancels and clears the timer and posts message 2.
                                            public void run() {
                                                if (countdown > 0) {
                                                    handler.sendEmptyMessage(1);
                                                    countdown--;
                                                } else {
                                                    timer.cancel();
                                                    timer = null;
                                                    handler.sendEmptyMessage(2);
                                                }
                                            }
                                        };
                                        timer.schedule(timerTask, 0, 1000);
                                    }
                                }
                            });
                }
                break;
            }

            case R.id.tv_send: {
                // Only a form that passes openUserInfo moves on; the next screen also gets the
                // share and toLive flags copied from this screen's own intent.
                if (openUserInfo()) {
                    Intent intent = new Intent(IDUserInfoVerifyFaceActivity.this, IDVerifyFaceActivity.class);
                    intent.putExtra("id_holder", nameEdit.getText().toString());
                    intent.putExtra("id_card", cardIdEdit.getText().toString());
                    intent.putExtra("mobile", mobileEdit.getText().toString());
                    intent.putExtra("code", codeEdit.getText().toString());
                    intent.putExtra("share", getIntent().getBooleanExtra("share", false));
                    intent.putExtra("toLive", getIntent().getBooleanExtra("toLive", false));
                    startActivity(intent);
                }
                break;

            }
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure with one toast: name length 2 to 8,
     * mobile exactly 11 characters, a non-empty code, then an ID number of 15 to 18 characters. A
     * 1-character name is rejected before the mobile is looked at. Only lengths are checked, not
     * the characters.
     */
    private boolean openUserInfo() {

        if (nameEdit.getText().length() >= 2 && nameEdit.getText().length() <= 8) {

            if (mobileEdit.getText().length() != 11) {

                showCustomToast("请输入正确手机号");
                return false;
            }

            if (TextUtils.isEmpty(codeEdit.getText())) {

                showCustomToast("请输入验证码");
                return false;
            }

            if ((cardIdEdit.getText().length() < 15) || (cardIdEdit.getText().length() > 18)) {

                showCustomToast("请填写正确身份证号");
                return false;
            }
        } else {

            showCustomToast("请输入正确名字");
            return false;
        }

        return true;
    }
}
