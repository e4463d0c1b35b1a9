/*
 * Holds the shared overlay logic of a live room screen. Incoming Gpmsg messages wait in FIFO
 * lists, one per effect, and each show or showNext method takes the head of its list only when its
 * target view is idle, mostly judged by that view being GONE, so callers must invoke it again to
 * play the next message. playGiftAnimation drives a gift card through a slide-in, an icon flight,
 * a pulsing combo count and a fade-out, and coordinates with a reward layout through shared flags.
 * Red packets reach the viewer either as an overlay or through one reusable confirm dialog, and
 * declined packets collect in liveRedPackages behind redPacketIcon. bindBroadcastViews must run
 * before the broadcast methods touch their views.
 */
package com.elvivio.boluobelle;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.entity.AnimatorEventInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.GuardianSimpleInfo;
import com.elvivio.boluobelle.entity.LiveRedPackageInfo;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.FrameAnimationUtils;
import com.elvivio.boluobelle.widget.BaseRewardGiftLayout;
import com.elvivio.boluobelle.widget.BroadDanmuLayout;
import com.elvivio.boluobelle.widget.BroadcastingLayout;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.DanmuLayout;
import com.elvivio.boluobelle.widget.ErnieLayout;
import com.elvivio.boluobelle.widget.GuardianMessageDialog;
import com.elvivio.boluobelle.widget.LevelUpThemeLayout;
import com.elvivio.boluobelle.widget.LiveGameDialog;
import com.elvivio.boluobelle.widget.RedPackageLayout;
import com.elvivio.boluobelle.widget.RedPacketBroadcastLayout;
import com.elvivio.boluobelle.widget.RewardGiftLayout;
import java.util.List;

public abstract class BaseLiveActivity extends BaseActivity {
	/**
	 * Created lazily by showRedPacketDialog and reused for every packet; while it is showing,
	 * showNextRedPackage and showNextRedPacketAlert hold their queues back.
	 */
	protected ConfirmDialog panelView;

	protected boolean isLiveStarted;

	public String roomTitle;

	public String roomNotice;

	public String anchorName;

	public String anchorAvatarUrl;

	public String liveCoverUrl;

	public String liveId;

	protected final int defaultChatMode;

	protected final int defaultDurationMs;

	/** 等待播放动画的队列。 */
	protected List<Gpmsg> giftQueue;

	/** 金浪广播队列。 */
	protected List<Gpmsg> effectQueue;

	/** 红包广播队列。 */
	protected List<Gpmsg> effectQueue2;

	/** 红包浮层队列。 */
	protected List<Gpmsg> carJoinQueue;

	/** 红包弹框队列。 */
	protected List<Gpmsg> airJoinQueue;

	/** 主题广播队列。 */
	protected List<Gpmsg> airQueue;

	/** 等级提升主题队列。 */
	protected List<Gpmsg> levelUpQueue;

	/** 升级帧动画队列。 */
	protected List<Gpmsg> levelUpFrameQueue;

	/**
	 * Packets the viewer declined in the dialog, kept in arrival order, with a declined packet
	 * that is already listed moved to the end; adding one makes redPacketIcon visible.
	 */
	protected List<LiveRedPackageInfo> liveRedPackages;

	/**
	 * Built once by showGuardianDialog and then reused with new info on later calls.
	 */
	public GuardianMessageDialog guardianDialog;

	protected long lastSendTime;
	/**
	 * Its visibility is the busy flag for showRewardBroadcast: a new broadcast starts only while
	 * this view is GONE.
	 */
	protected TextView broadcastText;

	protected ImageView rewardButton;

	protected LinearLayout giftLayout;

	protected LiveGameDialog bannerView;

	protected BroadcastingLayout broadcastingView;

	/**
	 * Plays the head of giftQueue: view slides in, the gift icon flies right, numberLayout pulses
	 * once per combo step, then view fades out. giftQueue must hold this message at index 0,
	 * because it is removed as soon as the animations are scheduled, not when they finish.
	 */
	public void playGiftAnimation(final View view, final LinearLayout numberLayout, final ImageView giftView,
								  final Gpmsg gpmsg, final BaseRewardGiftLayout giftLayout, final ErnieLayout ernieLayout, final AnimatorEventInfo event) {
		// Nothing is shown for a zero or negative gift count; the slot is freed and the message dequeued.
		if (gpmsg.getGiftNumber() <= 0) {
			view.setVisibility(View.INVISIBLE);
			giftQueue.remove(0);
			return;
		}
		view.setAlpha(1);
		// Starts 500 ms in, exactly as the 500 ms slide-in of view ends, and carries the icon 104
		// dp to the right over 700 ms.
		final ObjectAnimator moveAnim = ObjectAnimator.ofFloat(giftView, "translationX", 0, DensityUtils.dpToPx(this, 104));
		moveAnim.setStartDelay(500);
		moveAnim.setDuration(700);
		moveAnim.setInterpolator(new DecelerateInterpolator());
		
		ObjectAnimator showAnim = ObjectAnimator.ofFloat(giftView, "alpha", 0, 1);
		showAnim.setStartDelay(500);
		showAnim.setDuration(700);
		showAnim.setInterpolator(new DecelerateInterpolator());
		
		// The card starts 150 dp left of its place and slides to 0 over 500 ms; the start listener
		// loads the message and resets the icon, number and ernie views so nothing from the
		// previous gift remains visible.
		ObjectAnimator showAnim2 = ObjectAnimator.ofFloat(view, "translationX", -DensityUtils.dpToPx(this, 150), 0); //从左边飞入
		showAnim2.setDuration(500);
		showAnim2.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator animation) {
				giftLayout.setData(gpmsg);
				numberLayout.setVisibility(View.GONE);
				ernieLayout.setVisibility(View.GONE);
				giftView.setVisibility(View.INVISIBLE);
				giftView.setTranslationX(0);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				// The icon becomes visible just as the slide ends, which is the moment moveAnim
				// begins.
				giftView.setVisibility(View.VISIBLE);
			}
		});
		AnimatorSet setAll = new AnimatorSet();
		setAll.playTogether(showAnim2, moveAnim);
		setAll.start();
		
		if(gpmsg.getRewards()!=null && gpmsg.getRewards().size() > 0){ // 处理有奖励时的动画
			// The fade-out waits on two independent completions, the number pulses and the reward
			// layout's own animation; both flags start false here, and whichever finishes second
			// sees the other flag set, resets both and fades the card, so either completion order
			// works.
			event.rewardAnimOver = false;
			event.giftAnimOver = false;
			final int giftRewardInterval = gpmsg.getGiftRewardInterval();
			int count = 0;
			// Repeats are whole steps of giftRewardInterval, with a partial last step counted as
			// one more. Example: 10 gifts at interval 3 leave remainder 1, so count = 3 repeats
			// and 4 pulses; 9 gifts leave no remainder, so count = 9 / 3 - 1 = 2 and 3 pulses.
			if(gpmsg.getGiftNumber() % giftRewardInterval > 0) {
				count = gpmsg.getGiftNumber() / giftRewardInterval;
			} else {
				count = gpmsg.getGiftNumber() / giftRewardInterval-1;
			}
			final ObjectAnimator bigAnimX = ObjectAnimator.ofFloat(numberLayout, "scaleX", 2.5f, 1.0f);
			bigAnimX.setDuration(300);
			// setRepeatCount(count) gives count + 1 pulses of 300 ms each; only the alpha animator
			// carries the step listener, so each pulse advances the shown number exactly once.
			bigAnimX.setRepeatCount(count);
			final ObjectAnimator bigAnimY = ObjectAnimator.ofFloat(numberLayout, "scaleY", 2.5f, 1.0f);
			bigAnimY.setDuration(300);
			bigAnimY.setRepeatCount(count);
			final ObjectAnimator bigAnimAlpha = ObjectAnimator.ofFloat(numberLayout, "alpha", 0, 1);
			bigAnimAlpha.setDuration(300);
			bigAnimAlpha.setRepeatCount(count);
			
			bigAnimAlpha.addListener(new GiftNumberAnimListener(numberLayout, gpmsg, giftRewardInterval));
			
			final AnimatorSet bigAnim = new AnimatorSet();
			// The 1200 ms delay lets the slide-in and icon flight (500 + 700 ms) finish before the
			// count appears.
			bigAnim.setStartDelay(1200);
			bigAnim.playTogether(bigAnimX, bigAnimY, bigAnimAlpha);
			bigAnim.addListener(new Animator.AnimatorListener(){
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					// Mirror of onRewardOver below; both branches must stay identical so the card
					// fades exactly once whatever the order.
					event.giftAnimOver = true;
					if(event.rewardAnimOver){
						event.giftAnimOver = false;
						event.rewardAnimOver = false;
						
						final ObjectAnimator showAnim3 = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
						showAnim3.setDuration(500);
						showAnim3.setStartDelay(200);
						showAnim3.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								giftLayout.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								view.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

						});
						showAnim3.start();
						
					}
				}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			bigAnim.setInterpolator(new OvershootInterpolator());
			bigAnim.setTarget(numberLayout);
			bigAnim.start();

			// 奖励动画结束监听
			giftLayout.setRewardOverListener(new BaseRewardGiftLayout.RewardOverListener() {
				
				@Override
				public void onRewardOver() {
					event.rewardAnimOver = true;
					if(event.giftAnimOver){
						event.giftAnimOver = false;
						event.rewardAnimOver = false;
						
						final ObjectAnimator showAnim3 = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
						showAnim3.setDuration(500);
						showAnim3.setStartDelay(200);
						showAnim3.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								giftLayout.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								view.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

						});
						showAnim3.start();
					}
				}
			});
			
		} else {
			// Without rewards one step is one gift, so a normal gift counts up 1, 2, 3 and so on;
			// a gift from chat uses its whole number as the step and is shown in a single pulse.
			int giftCount = 1;
			if(gpmsg.isFrom_chat()) {
				giftCount = gpmsg.getGiftNumber();
			}
			int count = 1;
			// Example: 5 gifts not from chat give 5 % 1 == 0, so count = 4 repeats and the number
			// pulses 1 to 5; from chat, 5 % 5 == 0 gives count 0 and one pulse showing 5.
			if(gpmsg.getGiftNumber() % giftCount > 0) {
				count = gpmsg.getGiftNumber() / giftCount;
			} else {
				count = gpmsg.getGiftNumber() / giftCount-1;
			}
			// Mode 10 forces a single pulse, and GiftNumberAnimListener then shows the full gift
			// number at once.
			if(gpmsg.getGiftMode() == 10){
				count = 0;
			}
			final ObjectAnimator bigAnimX = ObjectAnimator.ofFloat(numberLayout, "scaleX", 2.5f, 1.0f);
			bigAnimX.setDuration(300);
			bigAnimX.setRepeatCount(count);
			final ObjectAnimator bigAnimY = ObjectAnimator.ofFloat(numberLayout, "scaleY", 2.5f, 1.0f);
			bigAnimY.setDuration(300);
			bigAnimY.setRepeatCount(count);
			final ObjectAnimator bigAnimAlpha = ObjectAnimator.ofFloat(numberLayout, "alpha", 0, 1);
			bigAnimAlpha.setDuration(300);
			bigAnimAlpha.setRepeatCount(count);
			
			bigAnimAlpha.addListener(new GiftNumberAnimListener(numberLayout, gpmsg, giftCount));
			
			final AnimatorSet bigAnim = new AnimatorSet();
			bigAnim.setStartDelay(1200);
			bigAnim.playTogether(bigAnimX, bigAnimY, bigAnimAlpha);
			bigAnim.setInterpolator(new OvershootInterpolator());
			bigAnim.setTarget(numberLayout);
			bigAnim.start();
			
			final ObjectAnimator showAnim3 = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
			showAnim3.setDuration(500);
			// The fade waits for the 1200 ms pulse delay plus 300 ms per repeat, then a 2500 ms
			// hold; for count 4 that is 1200 + 1200 + 2500 = 4900 ms.
			int animTime = 1200+count*300;
			showAnim3.setStartDelay(animTime+2500);
			showAnim3.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					giftLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					view.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {}

				@Override
				public void onAnimationRepeat(Animator animation) {}
			});
			showAnim3.start();

		}
		
		// Removed right after scheduling, so the next call already sees the following message
		// while this one is still on screen.
		giftQueue.remove(0);
	}

	/**
	 * Opens the user card for the numeric user id stored as the clicked view's tag; a missing or
	 * non-numeric tag throws inside the try, and the click then does nothing.
	 */
	class TagClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				String userId = v.getTag().toString();
				int uid = Integer.parseInt(userId);
				showUserCard(uid);
			}catch (Exception ex){

			}
		}
	}

	public interface Callback {
		public void onAction();
	}

	/**
	 * Shows the combo count on each pulse: step n displays min(giftNumber, n * perStepCount), so
	 * the last pulse never overshoots the real total.
	 */
	class GiftNumberAnimListener implements Animator.AnimatorListener {
		/** 当前播放的第几倍礼物连击。 */
		private int animStep = 1;

		private LinearLayout container;
		private Gpmsg gift;
		private int perStepCount;
		
		/**
		 * 礼物连击数字动画监听。
		 * @param container 数字容器。
		 * @param gift 当前礼物。
		 * @param perStepCount 每次动画对应的礼物连击数。
		 */
		public GiftNumberAnimListener(LinearLayout container, Gpmsg gift, int perStepCount){
			this.container = container;
			this.gift = gift;
			this.perStepCount = perStepCount;
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {}
		
		@Override
		public void onAnimationEnd(Animator animation) {}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
			// Example: 10 gifts with a step of 3 show 3 at start, then 6, 9 and finally 10 rather
			// than 12.
			++animStep;
			drawNumber(container, gift.getGiftNumber() < animStep * perStepCount ? gift.getGiftNumber() : animStep * perStepCount); 
		}
		
		@Override
		public void onAnimationStart(Animator animation) {
			container.setVisibility(View.VISIBLE);
			// animStep is still 1 here, so this shows the first step unless mode 10 asks for the
			// whole total at once.
			drawNumber(container, gift.getGiftMode() == 10 ? gift.getGiftNumber() : gift.getGiftNumber() < animStep * perStepCount ? gift.getGiftNumber() : animStep * perStepCount);
		}
	}
	
	/**
	 * Resets a gift card when a fade starts: it hides the number container and puts the flying
	 * icon back at its origin, invisible and transparent. At the end only visibility is restored,
	 * so the icon stays at alpha 0 until something fades it in.
	 */
	class FadeOutAnimListener implements Animator.AnimatorListener {
		
		private LinearLayout container;
		
		private ImageView flyingView;
		
		/**
		 * 
		 * @param container 容器。
		 * @param flyingView 飞出用的View。
		 */
		public FadeOutAnimListener(LinearLayout container, ImageView flyingView){
		
			this.container = container;
			this.flyingView = flyingView;
		}
		
		@Override
		public void onAnimationStart(Animator animation) {
			container.setVisibility(View.GONE);
			flyingView.setVisibility(View.INVISIBLE);
			flyingView.setTranslationX(0);
			flyingView.setAlpha(0);
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			flyingView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {}
	}

	/**
	 * Null info is ignored. The first call builds the dialog centered, as wide as the display and
	 * without dimming; later calls reuse it with the new info. A dialog that is already showing is
	 * dismissed and shown again, and it cannot be closed by the back key or an outside touch.
	 */
	public void showGuardianDialog(GuardianSimpleInfo info) {
		if(info != null) {
			if (guardianDialog == null) {
				guardianDialog = new GuardianMessageDialog(this, info);
				Window dialogWindow = guardianDialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				dialogWindow.setWindowAnimations(R.style.dialogWindowAlphaOut);
				Display d = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = dialogWindow.getAttributes();
				p.width = (int) (d.getWidth() * 1.0);
				p.dimAmount = 0.f;
				dialogWindow.setAttributes(p);
			}else {
				guardianDialog.setGuardInfo(info);
			}
			if (guardianDialog != null && guardianDialog.isShowing()) {
				guardianDialog.dismiss();
			}
			guardianDialog.setCancelable(false);
			guardianDialog.setCanceledOnTouchOutside(false);
			guardianDialog.show();
		}
	}

	/**
	 * The badge is hidden by default; isvip 2 then shows the VIP icon, and iconType "1", "2" or
	 * "3" overrides it with another icon. Later checks win: isvip 2 with iconType "1" shows the
	 * official icon, while any other iconType keeps the VIP decision.
	 */
	public void applyLiveBadge(ImageView badgeView, String iconType, int isvip) {
		badgeView.setVisibility(View.GONE);
		if(2 == isvip){
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_vip));
		}else {
			badgeView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(iconType)) {
			if ("1".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_official));
			} else if ("2".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_sale));
			} else if ("3".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_vip));
			}
		}
	}

	/**
	 * Same rules as applyLiveBadge, using the home list drawables.
	 */
	public void applyHomeBadge(ImageView badgeView, String iconType, int isvip) {
		badgeView.setVisibility(View.GONE);
		if(2 == isvip){
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_user_vip));
		}else {
			badgeView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(iconType)) {
			if ("1".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_user_official));
			} else if ("2".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_user_sale));
			} else if ("3".equals(iconType)) {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_user_vip));
			}
		}
	}

	/**
	 * Fills the shared confirm dialog with the packet's gold and sender and two buttons. Accepting
	 * shows the red packet overlay and reports action 1003 through onRedPacketAction; declining
	 * keeps the packet in liveRedPackages for later.
	 */
	public void showRedPacketDialog(final Gpmsg gpmsg) {
		if (panelView == null) {
			panelView = new ConfirmDialog(this).build();
		}
		panelView.setTitle(gpmsg.getRedpocketGold()+"\u91d1\u5e01\u7ea2\u5305\u6765\u5566")
				.setMessage(gpmsg.getRedpocketName()+"\u5728\u76f4\u64ad\u95f4\u53d1\u4e86\u4e00\u4e2a\u4eba\u6c14\u7ea2\u5305\uff0c\n\u8d76\u5feb\u5206\u4eab\u5230\u670b\u53cb\u5708\u540e\u9886\u53d6\uff5e")
				.setTwoButtons()
				.addPositiveButton("\u5206\u4eab\u9886\u7ea2\u5305", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						redPackageLayout.show(gpmsg);
						onRedPacketAction(1003);
					}
				},false).addNegativeButton("\u7ed9\u94b1\u4e5f\u4e0d\u8981",new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a message id, the declined packet is appended; a red-pocket id that fails
				// Long.parseLong throws inside the try, so nothing is added and the icon is left
				// as it was.
				if(!TextUtils.isEmpty(gpmsg.getId())){
					try {
						LiveRedPackageInfo redPackageInfo = new LiveRedPackageInfo();
						redPackageInfo.setId(Long.parseLong(gpmsg.getRedpocketId()));
						redPackageInfo.setAvatar(gpmsg.getRedpocketAvatar());
						redPackageInfo.setGold(gpmsg.getRedpocketGold());
						redPackageInfo.setNickname(gpmsg.getRedpocketName());
						redPackageInfo.setOverall(gpmsg.getType().equals("36"));
						liveRedPackages.add(redPackageInfo);
						if(liveRedPackages.size()>0){

							redPacketIcon.setVisibility(View.VISIBLE);
						}
					}catch (Exception ex) {

					}
				} else {
					try {
						// 已存在的红包移到列表末尾
						for (int i = 0; i < liveRedPackages.size(); i++) {
							// Ids compare as long primitives; when none matches, the list is left
							// unchanged.
							if (liveRedPackages.get(i).getId() == Long.parseLong(gpmsg.getRedpocketId())) {
								LiveRedPackageInfo info = liveRedPackages.get(i);
								liveRedPackages.remove(i);
								liveRedPackages.add(info);
								// Returning at once stops the loop, which would otherwise keep
								// indexing a list that was just reordered.
								return;
							}
						}
					} catch (Exception ex) {

					}
				}
			}
		}
		);
		panelView.show();
		hideSoftInput();
		// isPaidLive must only be true when this activity is a LivePlayerActivity, since the casts
		// below depend on it.
		if(isPaidLive()){
			((LivePlayerActivity)this).dismissGoldDialog();
			((LivePlayerActivity)this).hideLiveOverlays();
		}
	}

	/**
	 * 显示直播间金浪广播
	 */
	protected void showRewardBroadcast() {
		// One broadcast at a time: the text view stays visible for about 6 s (500 ms fade-in, 5000
		// ms hold, 500 ms fade-out), and only its return to GONE lets the next queued body show,
		// so callers must call again to drain the queue.
		if (effectQueue != null && effectQueue.size() > 0) {
			if(broadcastText.getVisibility() == View.GONE) {
				broadcastText.setVisibility(View.VISIBLE);
				String text = effectQueue.get(0).getBody();
				// Keeps what lies between the first '>' and the last "</font>"; for example, <font
				// color='red'>Hi <b>A</b></font> becomes Hi <b>A</b>. The body must contain both,
				// or substring throws.
				text = text.substring(text.indexOf(">") + 1, text.lastIndexOf("</font>"));
				broadcastText.setText(Html.fromHtml(text));
				// Resets any scroll left over from a previous long broadcast.
				broadcastText.scrollTo(0, 0);
				final ObjectAnimator showAnim = ObjectAnimator.ofFloat(broadcastText, "alpha", 0, 1);
				showAnim.setDuration(500);
				showAnim.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						final ObjectAnimator showAnim2 = ObjectAnimator.ofFloat(broadcastText, "alpha", 1, 0);
						showAnim2.setDuration(500);
						showAnim2.setStartDelay(5000);
						showAnim2.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Going GONE here is what releases the next queued broadcast.
								broadcastText.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}
						});
						showAnim2.start();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
				showAnim.start();
				// Dequeued while the animation runs; the GONE check, not the queue, keeps
				// broadcasts from overlapping.
				effectQueue.remove(0);
			}
		}
	}

	/**
	 * 主题升级广播
	 */
	protected void showThemeBroadcast() {
		if (airQueue != null && airQueue.size() > 0) {
			// All three theme views share one slot, so a theme message waits until none of them is
			// showing.
			if (levelUpThemeAltView.getVisibility() == View.GONE && broadDanmuView.getVisibility() == View.GONE && broadcastingView.getVisibility() == View.GONE) {
				Gpmsg data = airQueue.get(0);
				// Theme 1 goes to the danmu-style view, 5 to the alternate level-up view, and any
				// other value to the general broadcast view.
				if (data.getTheme() == 1) {
					broadDanmuView.setData(mApplication, data);
					airQueue.remove(0);
				}else if(data.getTheme() == 5){
					levelUpThemeAltView.setData(data);
					airQueue.remove(0);
				}else {
					broadcastingView.setData(data);
					airQueue.remove(0);
				}
			}
		}
	}

	/**
	 * 红包广播
	 */
	protected void showRedPacketBroadcast() {
		if (effectQueue2 != null && effectQueue2.size() > 0) {
			if(redPacketBroadcastView.getVisibility() == View.GONE) {
				Gpmsg data = effectQueue2.get(0);
				redPacketBroadcastView.setData(mApplication,effectQueue2.get(0));
				// Subclass hook, called after the view has the data and before the message is
				// dequeued; the base version does nothing.
				onRedPacketShown(data);
				effectQueue2.remove(0);
			}
		}
	}

	protected void onRedPacketShown(Gpmsg data) { }

	protected void showRewardGift(RewardGiftLayout giftLayout, Gpmsg gift) {
		giftLayout.setData(gift);
	}

	/**
	 * Returns 0 to 2, counting firstAnimView and bottomBar when each is VISIBLE.
	 */
	public int countVisibleOverlays() {
		int count = 0;
		if(firstAnimView.getVisibility() == View.VISIBLE) {
			++count;
		}
		if(bottomBar.getVisibility() == View.VISIBLE) {
			++count;
		}
		return count;
	}

	protected DanmuLayout danmuLayout1;

	protected DanmuLayout danmuLayout2;

	protected DanmuLayout danmuLayout3;

	protected LevelUpThemeLayout levelUpThemeLayout;

	protected LevelUpThemeLayout levelUpThemeAltView;

	protected BroadDanmuLayout broadDanmuView;

	protected RedPacketBroadcastLayout redPacketBroadcastView;

	protected ImageView levelUpImage;

	protected View bottomBar;

	protected RecyclerView chatRecyclerView;

	protected View firstAnimView;

	protected LinearLayout bottomContainer;

	protected RedPackageLayout redPackageLayout;

	protected ImageView redPacketIcon; //领取红包按钮

	/**
	 * Must run after the layout holding these ids is set and before the broadcast methods use the
	 * views; the scrolling movement method lets a long broadcast scroll inside its text view.
	 */
	protected void bindBroadcastViews() {
		broadcastingView = (BroadcastingLayout) this.findViewById(R.id.broadcasting_layout);
		redPacketBroadcastView = (RedPacketBroadcastLayout) this.findViewById(R.id.redpacket_broadcast_layout);
		broadDanmuView = (BroadDanmuLayout) this.findViewById(R.id.broaddanmu_layout);
		broadcastText = (TextView) this.findViewById(R.id.tv_reward_broadcast);
		broadcastText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void showNextRedPackage() {
		if (carJoinQueue != null && carJoinQueue.size() > 0) {
			// A packet overlay opens only when redPackageLayout is GONE and the shared dialog is
			// not showing; showNextRedPacketAlert applies the same test, so an overlay and a
			// dialog are not started over each other.
			if (redPackageLayout.getVisibility() == View.GONE && !(panelView != null && panelView.isShowing())) {
				startRedPackage(carJoinQueue.get(0));
				carJoinQueue.remove(0);
			}
		}
	}

	public void showNextRedPacketAlert() {
		// 显示红包弹框
		if (airJoinQueue != null && airJoinQueue.size() > 0) {
			if (redPackageLayout.getVisibility() == View.GONE && !(panelView != null && panelView.isShowing())) {
				Gpmsg data = airJoinQueue.get(0);
				showRedPacketDialog(data);
				airJoinQueue.remove(0);
			}
		}
	}

	protected void showNextLevelUp() {
		if (levelUpQueue != null && levelUpQueue.size() > 0) {
			// Waits for the level-up view and all three danmu lanes to be idle before the next
			// level-up plays.
			if (levelUpThemeLayout.getVisibility() == View.GONE && !danmuLayout2.isPlaying()
					&& !danmuLayout3.isPlaying() && !danmuLayout1.isPlaying()) {
				Gpmsg data = levelUpQueue.get(0);
				levelUpThemeLayout.setData(data);
				levelUpQueue.remove(0);
			}
		}
	}

	/**
	 * 播放升级帧动画，结束后清空并隐藏图片
	 */
	protected void showLevelUpFrame() {
		// Precondition: levelUpFrameQueue is non-null. The image's visibility is the busy flag,
		// and the end callback sets it back to GONE.
		if (levelUpFrameQueue.size() > 0 && levelUpImage.getVisibility() == View.GONE) {
			levelUpImage.setVisibility(View.VISIBLE);
			FrameAnimationUtils.play(R.drawable.level_up_frame, levelUpImage, new Runnable() {
				@Override
				public void run() {
				}
			}, new Runnable() {
				@Override
				public void run() {
					// Clearing the drawable and going GONE frees the image for the next queued
					// frame animation.
					levelUpImage.setImageDrawable(null);
					levelUpImage.setVisibility(View.GONE);
				}
			});
			levelUpFrameQueue.remove(0);
		}
	}

	/**
	 * Shared by the queue path and the two variants below; the paid-live casts need this activity
	 * to be a LivePlayerActivity.
	 */
	public void startRedPackage(Gpmsg data) {
		redPackageLayout.show(data);
		hideSoftInput();
		if (isPaidLive()) {
			((LivePlayerActivity) this).dismissGoldDialog();
			((LivePlayerActivity) this).hideLiveOverlays();
		}
	}

	public void showRedPackage(Gpmsg data) {
		startRedPackage(data);
		// Runs after the overlay is shown, passing the same message to addRedPacket.
		redPackageLayout.addRedPacket(data);
	}

	public void showRedPackageQuiet(Gpmsg data) {
		startRedPackage(data);
		// The overlay is shown first, then its icon is hidden.
		redPackageLayout.setIconVisible(false);
	}

}
