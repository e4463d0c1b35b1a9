/*
 * Plays a short animated announcement of a guardian and then closes itself. On show, a looping
 * frame background starts pulsing in and out, and a half-second ticker reveals the avatar, the
 * name with a second background, the message and a buy button one step at a time. The avatar and
 * nickname are read from guardInfo only when their steps run. The buy button passes the guardian's
 * uid to the hosting live activity. dismiss stops whichever frame animations, fades and ticker are
 * still running.
 */
package com.elvivio.boluobelle.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.GuardianSimpleInfo;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class GuardianMessageDialog extends Dialog {

    private ImageView bgImage;
    private ImageView bg2Image;
    private CircleImageView avatar;
    private TextView nameText;
    private TextView messageText;
    private ImageView buyGuardButton;

    /**
     * Both image views must hold an animation-list drawable, because show casts their drawables to
     * AnimationDrawable.
     */
    AnimationDrawable bgAnim;
    AnimationDrawable bg2Anim;

    ObjectAnimator bgFade;
    ObjectAnimator bg2Fade;

    /**
     * Set in show and cleared in dismiss; onStep checks it to drop ticks delivered after the
     * subscription has ended.
     */
    rx.Subscription stepSubscription;

    private BaseApplication app;

    private GuardianSimpleInfo guardInfo;

    /**
     * Index of the next reveal step, reset to 0 on every show.
     */
    private int step = 0;

    private Context context;

    public GuardianMessageDialog(Context context, GuardianSimpleInfo guardInfo) {
        super(context, R.style.FullScreenDialog);
        setContentView(R.layout.dialog_live_guard_msg);
        this.context = context;
        this.guardInfo = guardInfo;
        bindViews();
        setupListeners();
        setGuardInfo(guardInfo);
    }

    private void bindViews() {
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        bg2Image = (ImageView) findViewById(R.id.iv_bg2);
        avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);
        messageText = (TextView) findViewById(R.id.tv_message);
        buyGuardButton = (ImageView) findViewById(R.id.iv_buy_guard);
    }

    private void setupListeners() {
        buyGuardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a BaseLiveActivity host reacts: the dialog closes, then the activity loads
                // guardian info for the announced uid given as a string.
                if (context instanceof BaseLiveActivity) {
                    dismiss();
                    BaseLiveActivity activity = (BaseLiveActivity) context;
                    activity.loadGuardianInfo(guardInfo.getUid() + "");
                }
            }
        });
    }

    public void setGuardInfo(GuardianSimpleInfo guardInfo) {
        // Only stores the info. Because avatar and nickname are read at steps 0 and 1, a change
        // takes effect only if made before those ticks.
        this.guardInfo = guardInfo;
    }

    @Override
    public void show() {
        super.show();

        //initial state

        bgImage.setAlpha(0f);

        bgAnim = (AnimationDrawable) bgImage.getDrawable();
        bgAnim.start();

        // Fades from 0 to 1 over 1000 ms and back, without end, so the background pulses with a
        // two-second period until dismiss cancels it.
        bgFade = ObjectAnimator.ofFloat(bgImage, "alpha", 0.f, 1.f);
        bgFade.setDuration(1000);
        bgFade.setRepeatMode(ValueAnimator.REVERSE);
        bgFade.setRepeatCount(ValueAnimator.INFINITE);
        bgFade.start();

        bg2Image.setAlpha(0f);
        // The second background is only prepared here; its frames and fade start at step 1 along
        // with the name.
        bg2Anim = (AnimationDrawable) bg2Image.getDrawable();

        bg2Fade = ObjectAnimator.ofFloat(bg2Image, "alpha", 0.f, 1.f);
        bg2Fade.setDuration(1000);
        bg2Fade.setRepeatMode(ValueAnimator.REVERSE);
        bg2Fade.setRepeatCount(ValueAnimator.INFINITE);

        step = 0;
        avatar.setVisibility(View.INVISIBLE);
        nameText.setVisibility(View.INVISIBLE);
        messageText.setVisibility(View.INVISIBLE);
        buyGuardButton.setVisibility(View.INVISIBLE);

        // This single animation instance is started on each view in turn as it appears.
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_scale_in);

        // The first tick arrives after 500 ms. Ticks are produced on a new thread and observed on
        // the main thread, so onStep can change views.
        stepSubscription = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onStep((Long)o);
                    }
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable throwable) {
                    }
                    public void onStep(Long ms) {
                        if (stepSubscription == null || stepSubscription.isUnsubscribed()) {
                            return;
                        }
                        // Steps 0 to 3 reveal one element each; steps 4 to 6 change nothing and
                        // only keep the full layout on screen.
                        switch (step) {

                            case 0:
                                if (guardInfo != null) {
                                    ImageLoader.display(avatar, guardInfo.getAvatar());
                                }
                                avatar.setVisibility(View.VISIBLE);
                                avatar.startAnimation(anim);
                                break;

                            case 1:
                                bg2Anim.start();
                                bg2Fade.start();
                                if (guardInfo != null) {
                                    nameText.setText(guardInfo.getNickname());
                                }
                                nameText.setVisibility(View.VISIBLE);
                                nameText.startAnimation(anim);
                                break;

                            case 2:
                                messageText.setVisibility(View.VISIBLE);
                                messageText.startAnimation(anim);
                                break;

                            case 3:
                                buyGuardButton.setVisibility(View.VISIBLE);
                                buyGuardButton.startAnimation(anim);
                                break;
                        }
                        step += 1;
                        // The seventh tick, 3500 ms after show, closes the dialog.
                        if (step >= 7) {
                            dismiss();
                        }
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Each null check lets dismiss run before show or run twice without failing.
        if (bgAnim != null && bgAnim.isRunning()) {
            bgAnim.stop();
        }
        if (bg2Anim != null && bg2Anim.isRunning()) {
            bg2Anim.stop();
        }
        if (bgFade != null && bgFade.isRunning()) {
            bgFade.cancel();
        }
        if (bg2Fade != null && bg2Fade.isRunning()) {
            bg2Fade.cancel();
        }
        if (stepSubscription != null && !stepSubscription.isUnsubscribed()) {
            stepSubscription.unsubscribe();
            stepSubscription = null;
        }
    }
}
