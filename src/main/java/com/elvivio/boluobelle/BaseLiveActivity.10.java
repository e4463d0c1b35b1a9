/*
 * Base class for live-room screens. It builds the gift combo animation in rootLayout from digit
 * images. It sends ordinary and drawn gifts to the server through Retrofit and RxJava, then writes
 * the returned balance into mApplication.mUserInfo and Prefs. The loading, spannable and gift
 * dialogs are each created once on first use, pinned to the bottom at full display width, and hide
 * chatBottomBar while shown; it is shown again on dismiss. inputFocused is shared state:
 * setInputFocused changes it along with the soft keyboard, and every dialog show is skipped while
 * it is true.
 */
package com.elvivio.boluobelle;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.SpannableString;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.entity.AnchorIncomeInfo;
import com.elvivio.boluobelle.entity.BaseUserInfo;
import com.elvivio.boluobelle.entity.DrawGiftInfo;
import com.elvivio.boluobelle.entity.GiftInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.LiveRedPackageInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.manager.SessionManager;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.recycle.adapter.GiftAdapter;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.widget.AtEditText;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.LiveGiftDialog;
import com.elvivio.boluobelle.widget.LoadingDialog;
import com.elvivio.boluobelle.widget.MagicBallLayout;
import com.elvivio.boluobelle.widget.RedPackageLayout;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseLiveActivity extends BaseActivity {

    /**
     * Both subscriptions are unsubscribed and set to null in onDestroy if still active.
     */
    protected Subscription bannerSubscription;
    protected Subscription giftSubscription;
    /**
     * Sent as the first argument of the draw-gift request, then reset to 0 right after the request
     * is built.
     */
    protected int danmuOffset;
    protected SessionManager sessionManager;
    protected FrameLayout chatContainer;


    public abstract String getLiveId();

    protected RelativeLayout rootLayout;
    protected LinearLayout commonWordContainer;
    protected Button commonWordToggle;
    /**
     * Set to true when setInputFocused(false) opens the keyboard, and to false when
     * setInputFocused(true) shows the common-word panel.
     */
    protected boolean isPopupShowing;
    protected boolean commonWordsVisible;
    /**
     * True while the soft keyboard was opened through setInputFocused; the three show-dialog
     * methods do nothing visible while it is true.
     */
    public boolean inputFocused;
    protected LinearLayout headerLayout;
    protected MagicBallLayout magicBallView;
    protected ImageView roomCoverView;
    protected RedPackageLayout redPackageLayout;
    protected ImageView firstBadge;
    protected ImageView secondBadge;
    protected AtEditText chatEditText;
    protected LinearLayout chatBottomBar;
    protected LinearLayout emojiLayout;
    protected int chatListOffset;
    protected int scrollState;
    protected boolean isFavorShowing;
    /**
     * Chooses the branch in refreshRedPacket: 1001 and 1003 act, and any other value does nothing.
     */
    protected int rechargeCount;
    protected TextView[] funcTabs;
    protected GiftAdapter giftAdapterView;
    /**
     * One LoadingDialog shared by showLoadingDialog and showSpannableDialog, so whichever runs
     * first creates it with its own text.
     */
    protected LoadingDialog giftLayout;
    protected LiveGiftDialog giftDialog;
    protected ImageView redPacketIcon;
    protected List<LiveRedPackageInfo> liveRedPackages;

    protected ConfirmDialog panelView;

    protected long lastMessageSendTime;
    /**
     * Read under its own monitor in countCarJoins, so code that changes it should hold the same
     * lock.
     */
    protected List<Gpmsg> carJoinQueue;
    protected final int defaultChatMode;
    protected final int defaultDurationMs;
    protected final int stateIdle;
    protected final int stateLoading;
    protected final int stateShowing;
    protected TextView countTextView;


    public void showGiftAnimation(final String giftUrl, int giftCount) {
        // When isPaidLive() is true, this activity must be a LivePlayerActivity, otherwise the
        // cast throws ClassCastException.
        if (isPaidLive()) ((LivePlayerActivity) this).showAnonymousGiftTip();
        final LinearLayout numberContainer = new LinearLayout(this);
        numberContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        numberContainer.setLayoutParams(containerLp);
        final ImageView giftIcon = new ImageView(this);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(80));
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        giftIcon.setLayoutParams(iconLp);
        // The icon loads asynchronously, so the animation may start before the image appears;
        // DiskCacheStrategy.ALL keeps it cached for repeated gifts.
        Glide.with(this).load(giftUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(giftIcon);
        numberContainer.addView(giftIcon);
        ImageView xMark = new ImageView(this);
        xMark.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(40), dpToPx(54)));
        xMark.setImageResource(R.drawable.ic_live_gift_anim_x);
        numberContainer.addView(xMark);
        // The digits follow the icon and the x mark in the same horizontal row; for giftCount 25
        // the row is icon, x, 2, 5.
        drawNumberDigits(numberContainer, giftCount);
        // Timeline on one set: scale 1.0 to 1.3 over 0–100 ms, back to 1.0 over 100–200 ms, then
        // alpha 1 to 0 over 700–800 ms. The row stays fully visible between 200 and 700 ms.
        ObjectAnimator dropAnim = ObjectAnimator.ofFloat(numberContainer, "scaleX", 1.0F, 1.3F);
        dropAnim.setDuration(100L);
        ObjectAnimator dropAnim2 = ObjectAnimator.ofFloat(numberContainer, "scaleY", 1.0F, 1.3F);
        dropAnim2.setDuration(100L);
        ObjectAnimator riseAnim = ObjectAnimator.ofFloat(numberContainer, "scaleX", 1.3F, 1.0F);
        riseAnim.setDuration(100L);
        riseAnim.setStartDelay(100L);
        ObjectAnimator riseAnim2 = ObjectAnimator.ofFloat(numberContainer, "scaleY", 1.3F, 1.0F);
        riseAnim2.setDuration(100L);
        riseAnim2.setStartDelay(100L);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(numberContainer, "alpha", 1.0F, 0.0F);
        fadeAnim.setDuration(100L);
        fadeAnim.setStartDelay(700L);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new LinearInterpolator());
        // The set targets the container built above; the listener below attaches and detaches it.
        animSet.setTarget(numberContainer);
        animSet.playTogether(dropAnim, dropAnim2, riseAnim, riseAnim2, fadeAnim);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The row is detached from whatever parent holds it at the end, so finished
                // animations leave no views behind.
                ViewGroup parent = (ViewGroup) numberContainer.getParent();
                if (parent != null) {
                    parent.removeView(numberContainer);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // Clearing rootLayout first means a new gift animation replaces any row still on
                // screen instead of stacking over it.
                rootLayout.removeAllViews();
                rootLayout.addView(numberContainer);
            }
        });
        animSet.start();
    }

    /**
     * Redraws the gift count in steps on each animation repeat. The displayed value is
     * min(giftNumber, animStep * perStepCount), and animStep starts at 1.
     */
    class GiftNumberAnimListener implements Animator.AnimatorListener {
        private LinearLayout container;
        private Gpmsg gift;
        /**
         * Starts at 1, so the first frame already shows perStepCount (or the full number if it is
         * smaller).
         */
        private int animStep = 1;
        private int perStepCount;

        public GiftNumberAnimListener(LinearLayout container, Gpmsg gift, int perStepCount) {
            this.container = container;
            this.gift = gift;
            this.perStepCount = perStepCount;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            // Example with giftNumber 7 and perStepCount 3: start shows 3, first repeat shows 6,
            // second repeat shows min(7, 9) = 7. Later repeats stay at 7.
            animStep++;
            // Old digits must be removed first, because drawNumberDigits only appends views.
            container.removeAllViews();
            drawNumberDigits(
                    container,
                    gift.getGiftNumber() < animStep * perStepCount ?
                            gift.getGiftNumber() : (animStep * perStepCount)
            );
        }

        @Override
        public void onAnimationStart(Animator animator) {
            container.setVisibility(View.VISIBLE);
            // Gift mode 10 skips the stepping and shows the full number at once. The container is
            // not cleared here, so it must be empty when the animation starts.
            drawNumberDigits(
                    container,
                    gift.getGiftMode() == 10 ? gift.getGiftNumber() :
                            gift.getGiftNumber() < animStep * perStepCount ?
                                    gift.getGiftNumber() : (animStep * perStepCount)
            );
        }
    }

    /**
     * Hides the number row and resets the flying image when the animation starts, then makes the
     * image visible again when it ends.
     */
    class FadeOutAnimListener implements Animator.AnimatorListener {
        private LinearLayout container;
        private ImageView flyingView;

        public FadeOutAnimListener(LinearLayout container, ImageView flyingView) {
            this.container = container;
            this.flyingView = flyingView;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Only visibility is restored here; alpha and translation keep whatever values the
            // animation left.
            flyingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationStart(Animator animator) {
            container.setVisibility(View.GONE);
            flyingView.setVisibility(View.INVISIBLE);
            // Reset to a zero offset and full transparency so each run starts from the same place.
            flyingView.setTranslationX(0);
            flyingView.setAlpha(0);
        }
    }

    // Adds one digit image per decimal digit of number, most significant first
    private void drawNumberDigits(LinearLayout layout, int number) {
        // One LayoutParams object is reused for every digit view. Its RelativeLayout type matches
        // the gift icon's params, though the digits are added to a LinearLayout.
        RelativeLayout.LayoutParams digitParams = new RelativeLayout.LayoutParams(dpToPx(40), dpToPx(54));
        digitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // First loop: highestPlace grows to 10^digits and is divided once, giving the value of the
        // leading place. For 305: 1000, then 100.
        int highestPlace = 1;
        int tmp = number;
        try {
            // For 0 or a negative number this loop never runs, highestPlace drops to 0, and no
            // digit view is added.
            while (tmp > 0) {
                highestPlace *= 10;
                tmp = tmp / 10;
            }
            highestPlace /= 10;
            int remaining = number;
            while (highestPlace > 0) {
                // Takes one digit at a time from the top. For 305: 305/100 = 3, remainder 5; 5/10
                // = 0, remainder 5; 5/1 = 5. The images are frames 3, 0, 5.
                int digit = remaining / highestPlace;
                ImageView digitView = new ImageView(this);
                digitView.setLayoutParams(digitParams);
                // giftAnimFrames is indexed by the digit 0–9; an index outside the array throws
                // and lands in the catch below.
                digitView.setImageResource(giftAnimFrames[digit]);
                layout.addView(digitView);
                remaining %= highestPlace;
                highestPlace /= 10;
            }
        } catch (Exception e) {
            ImageView d0 = new ImageView(this);
            d0.setLayoutParams(digitParams);
            ImageView d1 = new ImageView(this);
            d1.setLayoutParams(digitParams);
            ImageView d2 = new ImageView(this);
            d2.setLayoutParams(digitParams);
            ImageView d3 = new ImageView(this);
            d3.setLayoutParams(digitParams);
            ImageView d4 = new ImageView(this);
            d4.setLayoutParams(digitParams);
            if (number < 10) {
                d0.setImageResource(giftAnimFrames[number]);
                layout.addView(d0);
            } else if (number < 100) {
                d0.setImageResource(giftAnimFrames[number / 10]);
                d1.setImageResource(giftAnimFrames[number % 10]);
                layout.addView(d0);
                layout.addView(d1);
            } else if (number < 1000) {
                d0.setImageResource(giftAnimFrames[number / 100]);
                layout.addView(d0);
                d1.setImageResource(giftAnimFrames[number / 10 % 10]);
                layout.addView(d1);
                d2.setImageResource(giftAnimFrames[number % 10]);
                layout.addView(d2);
            } else if (number < 10000) {
                d0.setImageResource(giftAnimFrames[number / 1000]);
                layout.addView(d0);
                d1.setImageResource(giftAnimFrames[number / 100 % 10]);
                layout.addView(d1);
                d2.setImageResource(giftAnimFrames[number / 10 % 10]);
                layout.addView(d2);
                d3.setImageResource(giftAnimFrames[number % 10]);
                layout.addView(d3);
            } else {
                d0.setImageResource(giftAnimFrames[number / 10000]);
                layout.addView(d0);
                d1.setImageResource(giftAnimFrames[number / 1000 % 10]);
                layout.addView(d1);
                d2.setImageResource(giftAnimFrames[number / 100 % 10]);
                layout.addView(d2);
                d3.setImageResource(giftAnimFrames[number / 10 % 10]);
                layout.addView(d3);
                d4.setImageResource(giftAnimFrames[number % 10]);
                layout.addView(d4);
            }
        }
    }


    protected abstract void uploadNextImage(String gpid, String fileUrl);


    protected void showLoadingDialog(String text) {
        // The dialog is built once; later calls reuse it and do not apply the new text.
        if (giftLayout == null) {
            giftLayout = new LoadingDialog(mApplication, this, text);
            giftLayout.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Brings the chat bar back whenever the dialog closes, matching the
                    // hideBackground call before show.
                    showBackground();
                }
            });
            Window dialogWindow = giftLayout.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Width is the full display width; combined with bottom gravity, the dialog spans the
            // screen edge to edge at the bottom.
            params.width = display.getWidth() * 1;
            dialogWindow.setAttributes(params);
        }
        // While the keyboard is up, the dialog is created but not shown.
        if (!inputFocused) {
            hideBackground();
            giftLayout.show();
        }
    }


    protected void showSpannableDialog(SpannableString text) {
        // Shares giftLayout with showLoadingDialog, so if the loading dialog already exists this
        // spannable text is never used.
        if (giftLayout == null) {
            giftLayout = new LoadingDialog(mApplication, this, text);
            giftLayout.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    showBackground();
                }
            });
            Window dialogWindow = giftLayout.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = display.getWidth() * 1;
            dialogWindow.setAttributes(params);
        }
        if (!inputFocused) {
            hideBackground();
            giftLayout.show();
        }
    }


    public abstract BaseUserInfo checkApplicationCache();

    public void addDealingGift(GiftInfo gift, String targetId) {
        // The count is always 1. Newlines are stripped from targetId, and a null targetId throws
        // before any request is made. The call runs on the io scheduler and reports back on the
        // main thread.
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDealingLive("" + mApplication.mUserInfo.getUid(), getLiveId(), "" + gift.getId(), 1, targetId.replaceAll("\n", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseSelfModule>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // On failure, only a toast with the exception message is shown; the local
                        // balance is left unchanged.
                        Toast.makeText(BaseLiveActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseSelfModule selfModule) {
                        updateSelf(selfModule);
                    }

                    private void updateSelf(BaseSelfModule self) {
                        if (isCorrectRet(self)) {
                            // The returned user object replaces the cached one. The gold, free
                            // gold and grade setters write the same values back onto it.
                            mApplication.mUserInfo = self.getSelf();
                            mApplication.mUserInfo.setFree_gold(self.getSelf().getFree_gold());
                            mApplication.mUserInfo.setGold(self.getSelf().getGold());
                            mApplication.mUserInfo.setGrade(self.getSelf().getGrade());
                            // Gold and free gold are also persisted, so other screens reading
                            // Prefs see the new balance.
                            Prefs.putLong("user_gold", self.getSelf().getGold());
                            Prefs.putLong("user_free_gold", self.getSelf().getFree_gold());
                            refreshGoldViews();
                        }
                    }
                });
        // Runs as soon as the request is subscribed, without waiting for the server response.
        hideSoftInput();
    }


    public void showGiftDialogForUser(BaseUserInfo userInfo) {
        // Must run before setTargetUser, because giftDialog is null until showLiveGiftDialog first
        // creates it.
        showLiveGiftDialog();
        giftDialog.setTargetUser(userInfo);
    }


    public void onChatPanelHidden() {}

    //@某人
    public void mentionUser(BaseUserInfo baseUserInfo) {
        // The base hook is empty; subclasses use it to leave their panel state before the mention
        // is inserted.
        onChatPanelHidden();
        chatEditText.addMention("@", baseUserInfo.getNickname(), baseUserInfo.getUid());
    }


    public void sendDrawGift(int giftId, List<Point> pointList, int canvasWidth, int canvasHeight) {
        if (isPaidLive()) ((LivePlayerActivity) this).showAnonymousGiftTip();
        // Arguments are evaluated when the call is built, so the request carries the current
        // danmuOffset before it is reset to 0 below. The id/count pair uses the number of drawn
        // points as the count.
        RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDrawGiftLive(
                "" + danmuOffset,
                "" + mApplication.mUserInfo.getUid(),
                getLiveId(),
                formatIdCountPair(giftId, pointList.size()),
                buildDrawGiftJson(pointList, canvasWidth, canvasHeight)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseSelfModule>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(BaseLiveActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseSelfModule selfModule) {
                        updateSelf(selfModule);
                    }

                    private void updateSelf(BaseSelfModule self) {
                        if (isCorrectRet(self)) {
                            mApplication.mUserInfo = self.getSelf();
                            mApplication.mUserInfo.setFree_gold(self.getSelf().getFree_gold());
                            mApplication.mUserInfo.setGold(self.getSelf().getGold());
                            mApplication.mUserInfo.setGrade(self.getSelf().getGrade());
                            Prefs.putLong("user_gold", self.getSelf().getGold());
                            Prefs.putLong("user_free_gold", self.getSelf().getFree_gold());
                            refreshGoldViews();
                        }
                    }
                });
        // Reset right after sending, so the next drawn gift starts from offset 0 unless the caller
        // sets it again.
        danmuOffset = 0;
    }

    private String buildDrawGiftJson(List<Point> pointList, int canvasWidth, int canvasHeight) {
        // Points and canvas size are wrapped together and serialized with the activity's gson into
        // the JSON body of the draw-gift request.
        DrawGiftInfo drawGift = new DrawGiftInfo(pointList, canvasWidth, canvasHeight);
        String json = gson.toJson(drawGift);
        return json;
    }


    public void startMagicBall() {
        magicBallView.start();
    }


    public void stopMagicBall() {
        magicBallView.stop();
    }


    public void shareLiveToWechatFriends() {
    }

    public void onFollowStateChanged(int state) {}


    public void refreshRedPacket() {
        // Case 1001 only advances the red-packet layout. Case 1003 also closes the panel and drops
        // the packet currently shown from the list.
        switch (rechargeCount) {
            case 1001:
                redPackageLayout.showNext((Gpmsg) null);
                break;
            case 1003:
                if (panelView != null && panelView.isOpen()) panelView.close();
                if (liveRedPackages != null && liveRedPackages.size() > 0) {
                    for (LiveRedPackageInfo packet : liveRedPackages) {
                        // Packet ids are compared as strings, because the layout reports its
                        // current id as text.
                        if (("" + packet.getId()).equals(redPackageLayout.getCurrentPacketId())) {
                            // The loop breaks right after the removal, so the for-each iterator is
                            // never advanced over the changed list, which would throw
                            // ConcurrentModificationException.
                            liveRedPackages.remove(packet);
                            // The red-packet icon is hidden once the last packet is gone.
                            if (liveRedPackages.size() <= 0) redPacketIcon.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
                // The layout is made visible before showNext, so the next packet is displayed even
                // if the layout had been hidden.
                redPackageLayout.setVisibility(View.VISIBLE);
                redPackageLayout.showNext((Gpmsg) null);
                break;
        }
    }

    public void shareLiveToWeibo() {
    }

    public void shareLiveToQq() {
    }


    public void shareLiveToQzone() {
    }


    public void onAnchorIncome(AnchorIncomeInfo income) {}

    public interface Callback {
        void onAction();
    }

    class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View tagView) {
            try {
                // The clicked view's tag must hold a user id as text.
                int uid = Integer.parseInt(tagView.getTag().toString());
                showUserCard(uid);
            } catch (Exception e) {
            }
        }
    }

    protected abstract void onUserInfoUpdated(UserInfo userInfo);


    protected void showLiveGiftDialog() {
        if (giftDialog == null) {
            giftDialog = new LiveGiftDialog(BaseLiveActivity.this, mApplication);
            // The default target comes from checkApplicationCache only at creation;
            // showGiftDialogForUser overrides it after each show.
            giftDialog.setTargetUser(checkApplicationCache());
            giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    showBackground();
                }
            });
            Window window = giftDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = display.getWidth() * 1;
            window.setAttributes(params);
        }
        if (!inputFocused) {
            hideBackground();
            // Each show resets the panel and refreshes gold, so a reopened dialog starts clean
            // with the current balance.
            giftDialog.resetPanel();
            refreshGoldViews();
            giftDialog.show();
        }
    }

    protected void showBackground() {
        chatBottomBar.setVisibility(View.VISIBLE);
    }

    protected void hideBackground() {
        chatBottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session is closed and the widgets released before the Rx subscriptions are
        // cancelled; each step checks for null, so a partly initialized activity can still be
        // destroyed.
        if (sessionManager != null) sessionManager.close();
        isFavorShowing = false;
        if (magicBallView != null) magicBallView.release();
        if (redPackageLayout != null) redPackageLayout.release();
        if (bannerSubscription != null && !bannerSubscription.isUnsubscribed()) {
            bannerSubscription.unsubscribe();
            bannerSubscription = null;
        }
        if (giftSubscription != null && !giftSubscription.isUnsubscribed()) {
            giftSubscription.unsubscribe();
            giftSubscription = null;
        }
        // Runs last; subclasses must have registered a listener that this call can remove.
        unregisterMessageListener();
    }

    /**
     * true switches to the common-word panel and closes the keyboard; false hides the panel and
     * opens the keyboard. commonWordToggle and commonWordContainer must already be set.
     */
    public void setInputFocused(boolean isFocused) {
        if (isFocused) {
            if (chatEditText != null) chatEditText.clearFocus();
            isPopupShowing = false;
            commonWordsVisible = true;
            commonWordToggle.setBackgroundResource(R.drawable.show_keyborad);
            commonWordContainer.setVisibility(View.VISIBLE);
            // Hides the keyboard only if this class had marked it open, so repeated calls do not
            // toggle it twice.
            if (inputFocused) {
                hideSoftInput();
                inputFocused = false;
            }
            if (this instanceof LivePlayerActivity) {
                // Posted so it runs after the next layout pass, when emojiLayout.getHeight()
                // reflects the measured size.
                chatContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
                        // The chat list sits 53 dp up when the emoji layout has no height yet, and
                        // 365 dp up when it has one, to stay above the open panel.
                        params.bottomMargin = emojiLayout.getHeight() == 0 ? DensityUtils.dp2px(BaseLiveActivity.this, 53) : DensityUtils.dp2px(BaseLiveActivity.this, 365);
                        chatContainer.setLayoutParams(params);
                    }
                });
                // Called at once, before the posted margin change has run.
                chatContainer.invalidate();
            }
        } else {
            if (chatEditText != null) chatEditText.requestFocus();
            isPopupShowing = true;
            commonWordsVisible = false;
            commonWordToggle.setBackgroundResource(R.drawable.show_common);
            commonWordContainer.setVisibility(View.GONE);
            if (!inputFocused) {
                showSoftInput();
                inputFocused = true;
            }
            if (this instanceof LivePlayerActivity) {
                chatContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
                        // A fixed 100 dp bottom margin keeps the chat list above the input bar
                        // while the keyboard is open.
                        params.bottomMargin = DensityUtils.dp2px(BaseLiveActivity.this, 100);
                        chatContainer.setLayoutParams(params);
                    }
                });
                chatContainer.invalidate();
            }
        }
    }

    public int countCarJoins() {
        int count = 0;
        // Locks on the list itself, so the count is taken while no other code holding the same
        // lock changes it.
        synchronized (carJoinQueue) {
            for (Gpmsg msg : carJoinQueue) {
                // Counts messages whose type is "33"; a message with a null type would throw here.
                if (msg.getType().equals("33")) count++;
            }
        }
        return count;
    }
}
