/*
 * Shows the guardian slot of a live room, with the current holder's profile, up to three privilege
 * icons and a bid amount the viewer can raise in fixed steps before buying. updateGuardian fills
 * every view from a GuardianInfo and, for an occupied slot, starts a one-second countdown. When
 * the countdown reaches zero, the slot is redrawn as empty and a GuardianEvent is posted. The buy
 * button passes the chosen amount to the OnBuyListener. dismiss and stopCountdown end the timer,
 * which startCountdown can later recreate.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.activity.WebActivity;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.GuardianInfo;
import com.elvivio.boluobelle.entity.GuardianSimpleInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.GuardianEvent;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.TimeUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class GuardianDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the amount shown in the buy field when the buy button is tapped; the dialog neither
     * checks the amount nor closes itself after the call.
     */
    public interface OnBuyListener {
        void onBuy(int count);
    }

    private CircleImageView avatar;
    private IconLinearLayout levelLayout;
    private TextView nameText;
    private TextView idText;
    private TextView timeText;
    private TextView ruleText;
    private ImageView privilege1Icon;
    private ImageView privilege2Icon;
    private ImageView privilege3Icon;
    private TextView privilege1Text;
    private TextView privilege2Text;
    private TextView privilege3Text;
    private ImageView buyMinusButton;
    private ImageView buyPlusButton;
    private TextView buyGoldText;
    private TextView buyButton;

    /**
     * Seconds left for the current holder; one is subtracted per tick, and every updateGuardian
     * call for an occupied slot sets it again.
     */
    private long remainingSeconds;
    private long lastUpdate;
    /**
     * Non-null only while a countdown runs; startCountdown treats null as the signal to create a
     * timer, so every path that ends the timer also clears this field.
     */
    private rx.Subscription timerSubscription;

    private OnBuyListener buyListener;

    private BaseApplication app;
    private Context context;

    private GuardianInfo guardian;
    /**
     * Bid shown in the buy field; the buttons cannot take it below guardian.getGold(), because
     * minus is disabled once it reaches that floor.
     */
    private int goldCount;
    /**
     * Passed unchanged in the GuardianEvent posted on expiry, so receivers can tell which slot
     * became free.
     */
    private int position;

    public void setBuyListener(OnBuyListener listener) {
        this.buyListener = listener;
    }

    public GuardianDialog(Context context, BaseApplication app, GuardianInfo guardian, int position) {
        super(context, R.style.FullScreenDialog);
        setContentView(R.layout.dialog_live_guard_info);
        this.context = context;
        this.app = app;
        this.guardian = guardian;
        this.goldCount = guardian.getGold();
        this.position = position;

        // Views and listeners are bound before refreshGuardian, since updateGuardian writes to
        // every bound view and may start the timer.
        bindViews();
        bindClickListeners();
        refreshGuardian();
    }

    private void bindViews() {
        avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        levelLayout = (IconLinearLayout) findViewById(R.id.ll_level);
        nameText = (TextView) findViewById(R.id.tv_name);
        idText = (TextView) findViewById(R.id.tv_id);
        timeText = (TextView) findViewById(R.id.tv_time);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        privilege1Icon = (ImageView) findViewById(R.id.iv_privilege1);
        privilege2Icon = (ImageView) findViewById(R.id.iv_privilege2);
        privilege3Icon = (ImageView) findViewById(R.id.iv_privilege3);
        privilege1Text = (TextView) findViewById(R.id.tv_privilege1);
        privilege2Text = (TextView) findViewById(R.id.tv_privilege2);
        privilege3Text = (TextView) findViewById(R.id.tv_privilege3);
        buyMinusButton = (ImageView) findViewById(R.id.iv_buy_minus);
        buyPlusButton = (ImageView) findViewById(R.id.iv_buy_plus);
        buyGoldText = (TextView) findViewById(R.id.tv_buy_gold);
        buyButton = (TextView) findViewById(R.id.tv_buy);

    }

    private void bindClickListeners() {
        ruleText.setOnClickListener(this);
        buyMinusButton.setOnClickListener(this);
        buyPlusButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    private void refreshGuardian() {
        updateGuardian(guardian);
    }

    public void updateGuardian(GuardianInfo info) {
        this.guardian = info;

        // A uid of 0 marks an empty slot: no user data is read, the level row is removed, and the
        // ID stays hidden but keeps its space.
        if (guardian.getUid() == 0) {

            nameText.setText("虚位以待");

            levelLayout.setVisibility(View.GONE);
            idText.setVisibility(View.INVISIBLE);

            avatar.setImageResource(R.drawable.ic_guard_dialog_default);

            buyButton.setText("购买守护");

        } else {

            UserInfo user = guardian.getUser();

            nameText.setText(user.getNickname());

            levelLayout.setVisibility(View.VISIBLE);
            levelLayout.setGrade(app, user.getGrade());
            levelLayout.setImagesVisible(user.getIco(), false);

            idText.setVisibility(View.VISIBLE);
            idText.setText("ID: " + user.getUidOrX());

            if (user.getIco().isBeautiful()) {
                Drawable liang = context.getResources().getDrawable(R.drawable.ic_home_user_liang);
                // setCompoundDrawables draws nothing without bounds, so they are taken from the
                // drawable's minimum size; the else branch clears an icon left over from a
                // previous holder.
                liang.setBounds(0, 0, liang.getMinimumWidth(), liang.getMinimumHeight());
                idText.setCompoundDrawables(liang, null, null, null);
                idText.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 4));
            } else {
                idText.setCompoundDrawables(null, null, null, null);
            }

            ImageLoader.display(avatar, user.getAvatar());

            buyButton.setText("争夺守护");

            lastUpdate = 0;
            // A negative countdown becomes 100000 seconds, about 27.8 hours, so the timer runs
            // without expiring soon; the label still shows the raw value until the first tick
            // rewrites it.
            remainingSeconds = guardian.getCountdown() < 0 ? 100000 : guardian.getCountdown();
            timeText.setText(TimeUtils.formatCountdown(guardian.getCountdown()));
            // If a timer is already running this does nothing, so a repeated update keeps the old
            // timer and only the reset remainingSeconds takes effect.
            startCountdown();
        }

        // Up to three privilege slots are filled from the front of the list. Entries past the
        // third are ignored, and missing ones are hidden with INVISIBLE so the row keeps its
        // layout.
        List<GuardianInfo.GuardAllocInfo> alloc = guardian.getAlloc_list();
        if (alloc.size() > 0) {
            privilege1Icon.setVisibility(View.VISIBLE);
            privilege1Text.setVisibility(View.VISIBLE);
            ImageLoader.display(privilege1Icon, alloc.get(0).getImage());
            privilege1Text.setText(alloc.get(0).getText());
        } else {
            privilege1Icon.setVisibility(View.INVISIBLE);
            privilege1Text.setVisibility(View.INVISIBLE);
        }

        if (alloc.size() > 1) {
            privilege2Icon.setVisibility(View.VISIBLE);
            privilege2Text.setVisibility(View.VISIBLE);
            ImageLoader.display(privilege2Icon, alloc.get(1).getImage());
            privilege2Text.setText(alloc.get(1).getText());
        } else {
            privilege2Icon.setVisibility(View.INVISIBLE);
            privilege2Text.setVisibility(View.INVISIBLE);
        }

        if (alloc.size() > 2) {
            privilege3Icon.setVisibility(View.VISIBLE);
            privilege3Text.setVisibility(View.VISIBLE);
            ImageLoader.display(privilege3Icon, alloc.get(2).getImage());
            privilege3Text.setText(alloc.get(2).getText());
        } else {
            privilege3Icon.setVisibility(View.INVISIBLE);
            privilege3Text.setVisibility(View.INVISIBLE);
        }

        // Each update resets the bid to the minimum. Since goldCount equals guardian.getGold() at
        // this point, the check always holds and the minus button starts disabled; only the plus
        // button enables it again.
        goldCount = guardian.getGold();
        buyGoldText.setText(goldCount + "");
        if (goldCount <= guardian.getGold()) {
            buyMinusButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_avatar:
                // Only an occupied slot opens a profile. From a live room, the dialog closes first
                // and the room's user card opens. From a profile page, a new profile activity
                // starts for a result with request code 26 while the dialog stays open.
                if (guardian.getUid() > 0) {

                    if (context instanceof BaseLiveActivity) {
                        BaseLiveActivity activity = (BaseLiveActivity) context;
                        dismiss();
                        activity.showUserCard(guardian.getUid());
                    } else if (context instanceof UserInfoActivity) {
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("uid", guardian.getUid());
                        ((Activity) context).startActivityForResult(intent, 26);
                    }

                }
                break;

            case R.id.tv_rule:
                // The rules page is skipped while the dialog is hosted by LivePublishActivity;
                // anywhere else it opens in WebActivity with the guardian's url.
                if (!(context instanceof LivePublishActivity)) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", guardian.getUrl());
                    context.startActivity(intent);
                }
                break;

            case R.id.iv_buy_minus:
                // Steps by guardian.getBuy(). With gold 100 and buy 10, plus gives 110 and enables
                // minus; minus then gives 100 and disables itself, so the bid cannot drop below
                // the minimum.
                goldCount -= guardian.getBuy();
                buyGoldText.setText(goldCount + "");
                if (goldCount <= guardian.getGold()) {
                    buyMinusButton.setEnabled(false);
                }
                break;

            case R.id.iv_buy_plus:
                goldCount += guardian.getBuy();
                buyGoldText.setText(goldCount + "");
                buyMinusButton.setEnabled(true);
                break;

            case R.id.tv_buy:
                // Without a listener the tap is ignored.
                if (buyListener != null) {
                    buyListener.onBuy(goldCount);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Ending the timer here stops ticks from redrawing a hidden dialog or posting the vacancy
        // event after it has closed.
        super.dismiss();
        stopCountdown();
    }

    public void startCountdown() {
        if (timerSubscription == null) {
            // Ticks once per second. The interval runs on a new thread but delivers on the main
            // thread, where onTick can change views. The emitted tick number is ignored and
            // remainingSeconds is counted down instead.
            timerSubscription = Observable.interval(1000L, TimeUnit.MILLISECONDS).subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                @Override
                public void onNext(Object o) {
                    onTick((Long)o);
                }
                @Override
                public void onCompleted() {
                }
                @Override
                public void onError(Throwable throwable) {
                    AppLogger.info(throwable.getMessage());
                }
                public void onTick(Long ms) {
                    // With 3 seconds left, the first two ticks show 2 and 1, and the third reaches
                    // 0 and empties the slot.
                    remainingSeconds -= 1;
                    if (remainingSeconds <= 0) {
                        // On expiry, uid is set to 0 and the dialog is redrawn as vacant. A
                        // GuardianEvent with uid 0 for this position is then posted so other
                        // listeners learn the slot is free.
                        if (guardian != null) {
                            guardian.setUid(0);
                            updateGuardian(guardian);
                        }
                        GuardianSimpleInfo gmsg = new GuardianSimpleInfo();
                        gmsg.setUid(0);
                        EventBus.getDefault().post(new GuardianEvent(position, gmsg));
                        unsubscribe();
                        // Clearing the field after unsubscribing lets a later startCountdown
                        // create a fresh timer.
                        timerSubscription = null;
                    } else {
                        timeText.setText(TimeUtils.formatCountdown(remainingSeconds));
                    }
                }
            });
        }
    }

    public void stopCountdown() {
        // Only an active subscription is cancelled; a second call, or a call with no timer, does
        // nothing.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

}
