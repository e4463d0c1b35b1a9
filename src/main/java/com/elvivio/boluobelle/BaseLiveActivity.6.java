/*
 * Base class for the live-room screens that turns queued room messages into on-screen effects.
 * Most showNext methods take the head of one list, check that the view they draw into is idle
 * (usually by its visibility being GONE), start a frame animation, text layout or timed hide, and
 * remove that head entry. The end callbacks set the view back to GONE, so a later call can take
 * the next entry. Frame configs are read once from config.txt in each asset directory and kept in
 * animConfigCache. instanceof checks against the subclasses turn on file sending for the publish
 * screen and the anchor lookup for the video screen.
 */
package com.elvivio.boluobelle;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.activity.LiveRecordActivity;
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.entity.AnimConfig;
import com.elvivio.boluobelle.entity.AnimFrameConfig;
import com.elvivio.boluobelle.entity.DrawGiftInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.RewardGiftInfo;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.FileUtil2;
import com.elvivio.boluobelle.utils.FrameAnimUtils;
import com.elvivio.boluobelle.widget.DanmuLayout;
import com.elvivio.boluobelle.widget.EffectLayout;
import com.elvivio.boluobelle.widget.ErnieLayout;
import com.elvivio.boluobelle.widget.GiftAnimTextLayout;
import com.elvivio.boluobelle.widget.HandGiftShowLayout;
import com.elvivio.boluobelle.widget.LevelUpThemeLayout;
import com.elvivio.boluobelle.widget.MagicBallFullBroadcastingLayout;
import com.elvivio.boluobelle.widget.MagicBallLayout;
import com.elvivio.boluobelle.widget.PreciousGiftInfoLayout;
import com.elvivio.boluobelle.widget.RewardAnimTextLayout;
import com.elvivio.boluobelle.widget.SpecialEffectLayout;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class BaseLiveActivity extends BaseActivity {

	protected View firstAnimView;

	protected View bottomBar;

	protected ImageView avatarImage;

	protected ImageView bottomIconView;

	protected TextView titleText;

	protected TextView countText;

	protected TextView nameText;

	protected TextView timeText;

	protected LinearLayout bottomLayout;

	protected LinearLayout bottomCarContainer;

	protected ErnieLayout ernieLeft;

	protected ErnieLayout ernieRight;

	/**
	 * @Fields fireImage : 飞屏礼物动画
	 */
	protected ImageView fireImage;

	/**
	 * @Fields badgeView : 礼物帧动画
	 */
	protected ImageView badgeView;

	/**
	 * @Fields badgeIcon : 奖励帧动画
	 */
	protected ImageView badgeIcon;

	/**
	 * @Fields levelUpImage : 升级动画
	 */
	protected ImageView levelUpImage;

	/**
	 * @Fields bottomIconView2 : 座驾帧动画
	 */
	protected ImageView bottomIconView2;

	protected long enterTimeMs;

	protected long lastSendTime;

	protected int chatMode;

	protected RecyclerView chatRecycler;

	protected MagicBallLayout magicBallView;

	/**
	 * Set together with freeDanmuInterval and freeDanmuEnabled when showNextGiftShow starts a
	 * gift; it holds System.currentTimeMillis() at that moment.
	 */
	protected long freeDanmuStartTime;

	/**
	 * Length in milliseconds that showNextGiftShow derives from the gift's show time, for example
	 * 8000 for a show time of 5.
	 */
	protected long freeDanmuInterval;

	/**
	 * The gift whose large show was last started by showNextGiftShow.
	 */
	protected Gpmsg currentGift;

	/**
	 * @Fields inputFocused : 软键盘是否已显示
	 */
	public boolean inputFocused;

	protected GiftAnimTextLayout giftAnimTextLayout;

	protected RewardAnimTextLayout rewardAnimTextLayout;

	protected DanmuLayout danmuLayout1;

	protected DanmuLayout danmuLayout2;

	protected DanmuLayout danmuLayout3;

	protected LevelUpThemeLayout levelUpThemeLayout;

	protected LevelUpThemeLayout levelUpThemeLayout2;

	protected EffectLayout effectLayout;

	protected SpecialEffectLayout specialEffectLayout;

	protected MagicBallFullBroadcastingLayout magicBallBroadcastLayout;

	protected HandGiftShowLayout handGiftLayout;

	protected PreciousGiftInfoLayout preciousGiftView;

	protected int defaultChatMode;

	protected int liveMode;

	public String roomId;

	protected int defaultDurationMs;

	/**
	 * Also receives entries from giftAnimQueue whose animation directory is missing or whose
	 * config has no frames.
	 */
	protected List<Gpmsg> giftQueue;

	protected List<Gpmsg> handGiftQueue;

	protected List<Gpmsg> danmuMsgs;

	protected List<Gpmsg> beautifulMsgs;

	protected List<Gpmsg> liveNoticeMsgs;

	protected List<Gpmsg> magicBallMsgs;

	/**
	 * Drained by showDelayedGift one entry per call, without waiting for the previous gift to be
	 * hidden.
	 */
	protected List<Gpmsg> delayedGiftQueue;

	protected List<Gpmsg> fireGiftQueue;

	/**
	 * Gifts with a frame animation; showNextGiftAnim takes the head only while badgeView is GONE.
	 */
	protected List<Gpmsg> giftAnimQueue;

	protected List<RewardGiftInfo> rewardGiftQueue;

	/**
	 * Gifts for the large show; showNextGiftShow takes the head only while freeDanmuEnabled is
	 * false.
	 */
	protected List<Gpmsg> anchorQueue;

	protected List<Gpmsg> carQueue2;

	/**
	 * Level-up entries consumed by showNextLevelUp2.
	 */
	protected List<Gpmsg> bubbleQueue;

	/**
	 * An entry stays at the head until magicBallView.offerBall accepts its ball.
	 */
	protected List<Gpmsg> ballMsgs;

	/**
	 * 帧动画配置缓存
	 */
	public Map<String, AnimConfig> animConfigCache;

	/**
	 * Busy flag for the large gift show: while it is true, showNextGiftShow leaves anchorQueue
	 * untouched.
	 */
	protected boolean freeDanmuEnabled;

	/**
	 * Used with displayWidth to place the fire animation relative to the screen centre.
	 */
	protected int displayHeight;

	protected int displayWidth;

	// 表示一个回调函数
	public interface Callback {
		void onAction();
	}

	/**
	 * @ClassName: GiftNumberAnimListener
	 * @Description: 动画每次重复时刷新礼物数量
	 */
	class GiftNumberAnimListener implements com.nineoldandroids.a.a_2.a_3 {

		/**
		 * Starts at 1, so the first draw shows up to perStepCount; the shown count is
		 * min(giftNumber, animStep * perStepCount).
		 */
		private int animStep = 1;

		private LinearLayout container;

		private Gpmsg gift;

		private int perStepCount;

		public GiftNumberAnimListener(LinearLayout container, Gpmsg gift, int perStepCount) {
			this.container = container;
			this.gift = gift;
			this.perStepCount = perStepCount;
		}

		@Override
		public void c(com.nineoldandroids.a.a_2 animation) {

		}

		@Override
		public void b(com.nineoldandroids.a.a_2 animation) {

		}

		@Override
		public void d(com.nineoldandroids.a.a_2 animation) {
			// Each call raises the step and redraws, capped at the gift number: with giftNumber 25
			// and perStepCount 10, calls show 20, then 25 (30 capped), then 25 again.
			animStep++;
			drawNumber(container, gift.getGiftNumber() < animStep * perStepCount ? gift.getGiftNumber() : animStep * perStepCount);
		}

		@Override
		public void a(com.nineoldandroids.a.a_2 animation) {
			container.setVisibility(View.VISIBLE);
			// For gift mode 10 the full number is drawn at once instead of the stepped value.
			drawNumber(container, gift.getGiftMode() == 10 ? gift.getGiftNumber() : (gift.getGiftNumber() < animStep * perStepCount ? gift
					.getGiftNumber() : animStep * perStepCount));
		}

	}

	/**
	 * @ClassName: TagClickListener
	 * @Description: 点击查看用户信息
	 */
	class TagClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The view's tag must hold a user id as text; a missing or non-numeric tag throws and
			// is swallowed, so the click does nothing.
			try {
				BaseLiveActivity.this.showUserCard(Integer.parseInt(view.getTag().toString()));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @Title: showNextLevelUp2
	 * @Description: 显示升级动画
	 */
	protected void showNextLevelUp2() {
		// Both levelUpImage and levelUpThemeLayout2 must be GONE, so a new level-up waits until
		// the previous image and theme layout have both finished.
		if (bubbleQueue != null && bubbleQueue.size() > 0 && levelUpImage.getVisibility() == View.GONE && levelUpThemeLayout2.getVisibility()==View.GONE) {
			levelUpImage.setVisibility(View.VISIBLE);
			Gpmsg msg = bubbleQueue.get(0);
			levelUpThemeLayout2.setData(msg);

			FrameAnimUtils.playDrawableAnim(R.drawable.level_up_frame,
					levelUpImage,

					new Runnable() {
						@Override
						public void run() {

						}
					}, new Runnable() {
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							levelUpImage.setImageDrawable(null);
							levelUpImage.setVisibility(View.GONE);

						}
					});
			// The entry leaves the queue as soon as the animation starts; levelUpImage staying
			// VISIBLE until the end callback is what holds back the next one.
			bubbleQueue.remove(0);
		}
	}

	/**
	 * @Title: showNextFireGift
	 * @Description: 播放飞屏礼物动画
	 */
	protected void showNextFireGift() {
		// fireImage's visibility is the busy flag: it turns VISIBLE here and goes back to GONE
		// only at the end of the second animation.
		if (fireGiftQueue != null && fireGiftQueue.size() > 0 && fireImage.getVisibility() == View.GONE) {
			fireImage.setVisibility(View.VISIBLE);
			final Gpmsg message = fireGiftQueue.get(0);
			preciousGiftView.setData(message);
			FrameAnimUtils.playDrawableAnim(R.drawable.gift_fire1, fireImage, new Runnable() {
				@Override
				public void run() {
					// Integer coordinates: with displayWidth 1080 and 125dp at density 3 (375 px),
					// x = 540 - 375 = 165; y sits 80dp above the vertical centre.
					fireImage.setX(displayWidth / 2 - DensityUtils.dpToPx(BaseLiveActivity.this, 125));
					fireImage.setY(displayHeight / 2 - DensityUtils.dpToPx(BaseLiveActivity.this, 80));
				}
			}, new Runnable() {
				@Override
				public void run() {
					// The second Runnable of the first call chains the gift_fire2 animation, whose
					// own positioning lifts the image to 150dp above centre.
					FrameAnimUtils.playDrawableAnim(R.drawable.gift_fire2, fireImage, new Runnable() {
						@Override
						public void run() {
							fireImage.setX(displayWidth / 2 - DensityUtils.dpToPx(BaseLiveActivity.this, 125));
							fireImage.setY(displayHeight / 2 - DensityUtils.dpToPx(BaseLiveActivity.this, 150));
						}
					}, new Runnable() {
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							// Only the second stage's closing Runnable hides the gift info and
							// clears the image, so both stages run before the next fire gift can
							// start.
							preciousGiftView.hideGift(message);
							fireImage.setImageDrawable(null);
							fireImage.setVisibility(View.GONE);
						}
					});
				}
			});
			// Removed at once; the chained callbacks keep their own final reference to the
			// message.
			fireGiftQueue.remove(0);
		}
	}

	/**
	 * @Title: showNextGiftShow
	 * @Description: 显示礼物大动画
	 */
	protected void showNextGiftShow() {
		// At most one gift starts per call; the show is not ended here, so freeDanmuEnabled has to
		// be cleared outside this class before the next gift is taken.
		if (anchorQueue.size() > 0 && anchorQueue != null) {
			if (!freeDanmuEnabled) {
				Gpmsg gift = anchorQueue.get(0);
				freeDanmuStartTime = System.currentTimeMillis();
				freeDanmuEnabled = true;
				preciousGiftView.setData(gift);
				// The cast truncates before the multiply: a show time of 3 gives 1.2*3+2 = 5.6,
				// cast to 5, so 5000 ms; a show time of 5 gives 8.0, so 8000 ms.
				freeDanmuInterval = (long) (1.2*gift.getGiftShowTime()+2)*1000;
				currentGift = gift;
				if(this instanceof LivePublishActivity){
					// Only on the publish screen, and only if a zip named after the gift id
					// already exists locally, is that file passed to the publish helper.
					File file=new File(FileUtil2.getFilePath(this, gift.getGiftId() + ".zip"));
					if(file.exists()){
						String filepath=FileUtil2.getFilePath(this, file.getName());
						((LivePublishActivity)this).publishHelper.sendFile(filepath, 2);
					}
				}
				// Removal sits inside the freeDanmuEnabled check, so a waiting gift stays at the
				// head of the queue.
				anchorQueue.remove(0);
			}

		}

	}

	/**
	 * @Title: showNextRewardAnim
	 * @Description: 播放奖励动画
	 */
	protected void showNextRewardAnim() {
		if (rewardGiftQueue != null && rewardGiftQueue.size() > 0 && badgeIcon.getVisibility() == View.GONE) {
			// 资源如果没有就删除
			RewardGiftInfo rewardGiftInfo = rewardGiftQueue.get(0);
			// The asset id, as a string, picks the reward's animation directory, which is also the
			// cache key.
			String rewardJson = "" + rewardGiftQueue.get(0).getAsset_id();
			// A reward with no local directory is dropped, so it cannot block the rewards behind
			// it.
			if (!new File(AppInitializer.getRewardAnimDir(rewardJson)).exists()) {
				rewardGiftQueue.remove(0);
			} else {
				try {
					// config.txt is read and parsed only on the first use of a directory; later
					// plays reuse the cached config.
					if (animConfigCache.get(AppInitializer.getRewardAnimDir(rewardJson)) == null) {
						String configJson;

						configJson = FileUtil2.readFile(AppInitializer.getRewardAnimDir(rewardJson) + "config.txt");

						AnimFrameConfig animFrameConfig = new Gson().fromJson(configJson, AnimFrameConfig.class);
						animConfigCache.put(AppInitializer.getRewardAnimDir(rewardJson), animFrameConfig);
					}
					final AnimConfig config = animConfigCache.get(AppInitializer.getRewardAnimDir(rewardJson));

					// A cached config of another type, or one without frames, shows nothing, but
					// the entry is still removed below.
					if (config instanceof AnimFrameConfig) {

						AnimFrameConfig.AnimFrame[] animFrames = ((AnimFrameConfig) config).getFrames();
						if (animFrames != null && animFrames.length > 0) {
							badgeIcon.setVisibility(View.VISIBLE);
							rewardAnimTextLayout.setData(rewardGiftInfo);

							FrameAnimUtils.playFrameAnim(animFrames, AppInitializer.getRewardAnimDir(rewardJson),
									badgeIcon, new Runnable() {
										@Override
										public void run() {

										}
									}, new Runnable() {
										@SuppressWarnings("deprecation")
										@Override
										public void run() {

											badgeIcon.setImageDrawable(null);
											rewardAnimTextLayout.hide();
											badgeIcon.setVisibility(View.GONE);

										}

									});
						}

					}

				} catch (Exception | OutOfMemoryError e) {
					// A read, parse or out-of-memory failure only resets badgeIcon; the reward is
					// still removed below and not retried.
					badgeIcon.setVisibility(View.GONE);

				}

				// Runs on every path through the else branch, so each call removes exactly one
				// reward once its directory exists.
				rewardGiftQueue.remove(0);
			}

		}
	}

	/**
	 * @Title: showNextGiftAnim
	 * @Description: 播放礼物帧动画
	 */
	protected void showNextGiftAnim() {
		if (giftAnimQueue != null && giftAnimQueue.size() > 0 && badgeView.getVisibility() == View.GONE) {
			// 资源如果没有就加入到普通礼物队列
			final Gpmsg message = giftAnimQueue.get(0);
			String animKey = "" + giftAnimQueue.get(0).getGiftId();
			// With no local animation the gift falls back to giftQueue, so it is still shown the
			// ordinary way.
			if (!new File(AppInitializer.getGiftAnimDir(animKey)).exists()) {
				giftQueue.add(message);
				giftAnimQueue.remove(0);
			} else {
				try {
					// animConfigCache keys are the animation directory paths, so reward, gift and
					// car configs sharing an id are kept apart in the same map.
					if (animConfigCache.get(AppInitializer.getGiftAnimDir(animKey)) == null) {
						String configJson;

						configJson = FileUtil2.readFile(AppInitializer.getGiftAnimDir(animKey) + "config.txt");

						AnimFrameConfig animFrameConfig = new Gson().fromJson(configJson, AnimFrameConfig.class);
						animConfigCache.put(AppInitializer.getGiftAnimDir(animKey), animFrameConfig);
					}
					final AnimConfig config = animConfigCache.get(AppInitializer.getGiftAnimDir(animKey));

					if (config instanceof AnimFrameConfig) {

						AnimFrameConfig.AnimFrame[] animFrames = ((AnimFrameConfig) config).getFrames();
						if (animFrames != null && animFrames.length > 0) {
							badgeView.setVisibility(View.VISIBLE);
							preciousGiftView.setData(message);
							giftAnimTextLayout.setData(message);

							FrameAnimUtils.playFrameAnim(animFrames, AppInitializer.getGiftAnimDir(animKey),
									badgeView, new Runnable() {
										@Override
										public void run() {

										}
									}, new Runnable() {
										@SuppressWarnings("deprecation")
										@Override
										public void run() {
											preciousGiftView.hideGift(message);
											giftAnimTextLayout.hide();
											badgeView.setImageDrawable(null);
											badgeView.setVisibility(View.GONE);
										}
									});
						} else {
							// A config with an empty or null frame list also falls back to
							// giftQueue.
							giftQueue.add(message);
						}

					} else {
						// The same fallback applies when the cached config is not an
						// AnimFrameConfig.
						giftQueue.add(message);
					}

				} catch (Exception | OutOfMemoryError e) {
					// On a read or parse failure, or OutOfMemoryError, the gift is not moved to
					// giftQueue; it is simply removed below.
					badgeView.setVisibility(View.GONE);
				}

				// Single removal point for the found-directory case, reached after success,
				// fallback or failure.
				giftAnimQueue.remove(0);
			}

		}
	}

	/**
	 * @Title: showNextCarAnim
	 * @Description: 显示开车动画
	 */
	protected void showNextCarAnim() {
		// Reads the head car's id; bottomIconView2 must be GONE, so car animations play one at a
		// time.
		if (carQueue2 != null && carQueue2.size() > 0 && bottomIconView2.getVisibility() == View.GONE) {

			String animKey = "" + carQueue2.get(0).getCar().getId();
			// When the directory is absent the entry is removed, so later cars do not wait
			// behind it.
			if (!new File(AppInitializer.getCarAnimDir(animKey)).exists()) {
				// 本地不存在该资源
				carQueue2.remove(0);
			} else {
				try {
					if (animConfigCache.get(AppInitializer.getCarAnimDir(animKey)) == null) {
						String configJson;

						configJson = FileUtil2.readFile(AppInitializer.getCarAnimDir(animKey) + "config.txt");

						AnimFrameConfig animFrameConfig = new Gson().fromJson(configJson, AnimFrameConfig.class);
						animConfigCache.put(AppInitializer.getCarAnimDir(animKey), animFrameConfig);
					}
					final AnimConfig config = animConfigCache.get(AppInitializer.getCarAnimDir(animKey));

					// A config of another type plays nothing but still falls through to the
					// removal below.
					if (config instanceof AnimFrameConfig) {

						AnimFrameConfig.AnimFrame[] animFrames = ((AnimFrameConfig) config).getFrames();
						// 没有帧时移出队列
						if (animFrames == null || animFrames.length <= 0) {
							// The early return skips the removal after the try block, so the entry
							// is removed only once.
							carQueue2.remove(0);
							return;
						}
						bottomIconView2.setVisibility(View.VISIBLE);
						FrameAnimUtils.playFrameAnim(animFrames, AppInitializer.getCarAnimDir(animKey),
								bottomIconView2, new Runnable() {
									@Override
									public void run() {
									}
								}, new Runnable() {
									@SuppressWarnings("deprecation")
									@Override
									public void run() {
										bottomIconView2.setImageDrawable(null);
										bottomIconView2.setVisibility(View.GONE);
									}
								});
					}

				} catch (Exception | OutOfMemoryError e) {
					// A failure resets the view; the car is still removed below and not retried.
					bottomIconView2.setVisibility(View.GONE);
				}
				carQueue2.remove(0);

			}

		}

	}

	/**
	 * @Title: showNextDrawGift
	 * @Description: 播放手绘动画
	 */
	public void showNextDrawGift() {
		// The hand-drawn gift is removed from the queue even when the extension JSON fails to
		// parse; the error is logged and the layout hidden.
		if (handGiftQueue != null && handGiftQueue.size() > 0 && !handGiftLayout.isShown()) {
			// isShown is true only when handGiftLayout and all its ancestors are visible, so the
			// layout being hidden or off-screen counts as free.
			final Gpmsg msg = handGiftQueue.get(0);
			try {
				preciousGiftView.setData(msg);
				handGiftLayout.setVisibility(View.VISIBLE);
				handGiftLayout.setImageUrl(msg);
				// The drawing data comes from the message's extension JSON; the layout is already
				// made visible before parsing, which is why the catch hides it again.
				DrawGiftInfo drawGiftInfo = gson.fromJson(msg.getGiftExtension(), DrawGiftInfo.class);
				handGiftLayout.setDrawInfo(drawGiftInfo);
				handGiftLayout.setVisibility(View.VISIBLE);
				handGiftLayout.startDraw();
			} catch (Exception e) {
				AppLogger.info("error:" + e.getMessage());
				handGiftLayout.setVisibility(View.GONE);
			}
			handGiftQueue.remove(0);
		}
	}

	/**
	 * @Title: showNextDanmu
	 * @Description: 显示弹幕
	 */
	protected void showNextDanmu() {
		if (danmuMsgs != null && danmuMsgs.size() > 0) {
			// A lane is chosen only if it is GONE and neither of the other two lanes nor
			// levelUpThemeLayout is animating; at most one message is placed per call, trying
			// lanes 1, 2, 3 in order.
			if (danmuLayout1.getVisibility() == View.GONE && !danmuLayout2.isAnimating() && !danmuLayout3.isAnimating() && !levelUpThemeLayout.isAnimating()) {
				danmuLayout1.setData(mApplication, danmuMsgs.get(0));
				danmuMsgs.remove(0);
			} else if (danmuLayout2.getVisibility() == View.GONE && !danmuLayout1.isAnimating() && !danmuLayout3.isAnimating() && !levelUpThemeLayout.isAnimating()) {
				danmuLayout2.setData(mApplication, danmuMsgs.get(0));
				danmuMsgs.remove(0);
			} else if (danmuLayout3.getVisibility() == View.GONE && !danmuLayout2.isAnimating() && !danmuLayout1.isAnimating() && !levelUpThemeLayout.isAnimating()) {
				danmuLayout3.setData(mApplication, danmuMsgs.get(0));
				danmuMsgs.remove(0);
			}
		}
	}

	/**
	 * @Title: showNextEffect
	 * @Description: 显示飘窗特效
	 */
	protected void showNextEffect() {
		// effectLayout and magicBallBroadcastLayout exclude each other: each of showNextEffect and
		// showNextMagicBall waits until both views are GONE.
		if (beautifulMsgs != null && beautifulMsgs.size() > 0 && effectLayout.getVisibility() == View.GONE
				&& magicBallBroadcastLayout.getVisibility() == View.GONE) {
			effectLayout.setData(beautifulMsgs.get(0));
			beautifulMsgs.remove(0);
		}
	}

	/**
	 * @Title: showNextMagicBallBroadcast
	 * @Description: 显示特效信息
	 */
	protected void showNextMagicBallBroadcast() {
		// The special-effect notice waits for its own layout and for the full-screen magic-ball
		// broadcast to be GONE.
		if (liveNoticeMsgs != null && liveNoticeMsgs.size() > 0 && specialEffectLayout.getVisibility() == View.GONE
				&& magicBallBroadcastLayout.getVisibility() == View.GONE) {
			specialEffectLayout.setData(liveNoticeMsgs.get(0));
			liveNoticeMsgs.remove(0);
		}
	}

	/**
	 * @Title: showNextMagicBall
	 * @Description: 显示魔法球全屏广播
	 */
	protected void showNextMagicBall() {
		// The mirror of showNextEffect's check, so a broadcast never starts over a visible effect
		// window.
		if (magicBallMsgs != null && magicBallMsgs.size() > 0 && magicBallBroadcastLayout.getVisibility() == View.GONE
				&& effectLayout.getVisibility() == View.GONE) {
			magicBallBroadcastLayout.setData(magicBallMsgs.get(0));
			magicBallMsgs.remove(0);
		}
	}

	/**
	 * @Title: showNextBallMsg
	 * @Description: 魔法球接收后才移出队列
	 */
	protected void showNextBallMsg() {
		if (ballMsgs != null && ballMsgs.size() > 0) {
			Gpmsg msg = ballMsgs.get(0);
			// The message leaves the queue only if it carries a ball and offerBall returns true;
			// otherwise it is retried on the next call.
			if (msg.getBall() != null && magicBallView.offerBall(msg.getBall())) {
				ballMsgs.remove(0);
			}
		}
	}

	/**
	 * 显示礼物信息，3秒后隐藏
	 */
	protected void showDelayedGift() {
		if (delayedGiftQueue != null && delayedGiftQueue.size() > 0) {
			final Gpmsg gift = delayedGiftQueue.get(0);
			preciousGiftView.setData(gift);
			// The hide is posted to the main looper 3000 ms later and hides that one gift, no
			// matter what has been shown in between.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					preciousGiftView.hideGift(gift);
				}
			}, 3000L);
			// No busy check here: calling again right away shows the next gift before the previous
			// one's hide has run.
			delayedGiftQueue.remove(0);
		}
	}

	/**
	 * 用数字图片显示礼物数量
	 */
	private void drawNumber(LinearLayout container, int count) {
		// Each digit image is 13dp by 17dp, aligned to the bottom of the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(13), dpToPx(17));
		params.gravity = Gravity.BOTTOM;
		// The first child is kept and re-added, so only the digit views after it are replaced on
		// each redraw.
		final View fixedView = container.getChildAt(0);
		container.removeAllViews();
		container.addView(fixedView);
		int countLength, currentCount;
		countLength = 1;
		currentCount = count;
		try {
			// Finds the highest power of ten not above count: for 305 the loop reaches 1000, and
			// the division below brings it to 100.
			while (currentCount > 0) {
				countLength *= 10;
				currentCount /= 10;
			}
			// For count 0 this gives 0, so the digit loop below adds no images.
			countLength /= 10;

			currentCount = count;
			// Emits digits from the most significant: 305 gives 305/100 = 3, then 5/10 = 0, then
			// 5/1 = 5.
			while (countLength > 0) {
				final ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(params);
				// giftAnimFrames is indexed by digit value, so it must hold a drawable for each
				// digit 0 to 9.
				imageView.setImageResource(giftAnimFrames[(currentCount / countLength)]);
				container.addView(imageView);
				currentCount %= countLength;
				countLength /= 10;
			}
		} catch (Exception e) {
			// 出错时按位数逐个显示数字
			final ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			final ImageView imageView2 = new ImageView(this);
			imageView2.setLayoutParams(params);
			final ImageView imageView3 = new ImageView(this);
			imageView3.setLayoutParams(params);
			final ImageView imageView4 = new ImageView(this);
			imageView4.setLayoutParams(params);
			final ImageView imageView5 = new ImageView(this);
			imageView5.setLayoutParams(params);
			// The fallback handles up to five digits with fixed division and modulo per place: for
			// 4321 it shows 4321/1000 = 4, 43 % 10 = 3, 432 % 10 = 2, 4321 % 10 = 1.
			if (count < 10) {
				imageView.setImageResource(giftAnimFrames[count]);

				container.addView(imageView);
			} else if (count < 100) {
				imageView.setImageResource(giftAnimFrames[count / 10]);
				imageView2.setImageResource(giftAnimFrames[count % 10]);

				container.addView(imageView);
				container.addView(imageView2);
			} else if (count < 1000) {
				imageView.setImageResource(giftAnimFrames[count / 100]);
				container.addView(imageView);

				imageView2.setImageResource(giftAnimFrames[count / 10 % 10]);
				container.addView(imageView2);

				imageView3.setImageResource(giftAnimFrames[count % 10]);
				container.addView(imageView3);
			} else if (count < 10000) {
				imageView.setImageResource(giftAnimFrames[count / 1000]);
				container.addView(imageView);

				imageView2.setImageResource(giftAnimFrames[count / 100 % 10]);
				container.addView(imageView2);

				imageView3.setImageResource(giftAnimFrames[count / 10 % 10]);
				container.addView(imageView3);

				imageView4.setImageResource(giftAnimFrames[count % 10]);
				container.addView(imageView4);

			} else {
				imageView.setImageResource(giftAnimFrames[count / 10000]);
				container.addView(imageView);

				imageView2.setImageResource(giftAnimFrames[count / 1000 % 10]);
				container.addView(imageView2);

				imageView3.setImageResource(giftAnimFrames[count / 100 % 10]);
				container.addView(imageView3);

				imageView4.setImageResource(giftAnimFrames[count / 10 % 10]);
				container.addView(imageView4);

				imageView5.setImageResource(giftAnimFrames[count % 10]);
				container.addView(imageView5);
			}
		}

	}

	/**
	 * @Title: showSoftInput
	 * @Description: 显示软键盘
	 */
	public void showSoftInput() {
		// toggleSoftInput flips the keyboard state, so this shows the keyboard only when
		// inputFocused says it is hidden; this class only reads inputFocused.
		if (!inputFocused) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * @Title: hideSoftInput
	 * @Description: 隐藏软键盘
	 */
	public void hideSoftInput() {
		// The same toggle call hides the keyboard here because it runs only while inputFocused is
		// true.
		if (inputFocused) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		}
	}

	private boolean isRecordActivity() {
		return this instanceof LiveRecordActivity;
	}

	private boolean isVideoMode() {
		return this instanceof LiveVideoWatchActivity;
	}

	private boolean isPaidLive() {
		return this instanceof LivePlayerActivity;
	}

	private boolean isPublishActivity() {
		return this instanceof LivePublishActivity;
	}

	/**
	 * @Title: getAnchorUserId
	 * @Description: 得到anchor的id，取不到时返回-1
	 */
	private int getAnchorUserId() {
		// Only the video-watch screen has an anchor user; a failed lookup there also falls back to
		// -1.
		if (isVideoMode()) {
			try {
				return ((LiveVideoWatchActivity) this).getAnchorUser().getId();
			} catch (Exception e) {
			}
		}
		return -1;
	}

	public int dpToPx(int dp) {
		// The result is truncated to int: 13dp at density 2.0 gives 26 px, and 13dp at 1.5 gives
		// 19 px (19.5 truncated).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void dismissDialog(Dialog dialog) {
		// Dismisses only a non-null dialog that is showing, so calling this with null or an
		// already closed dialog does nothing.
		if (null != dialog && null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * @Title: isSameOrRecord
	 * @Description: 录制页面或两个id相同时返回true
	 */
	private boolean isSameOrRecord(String sendId, String userId) {
		// The recording screen always returns true; otherwise sendId must be non-empty and equal
		// to userId, so two empty ids do not count as the same.
		return isRecordActivity() || (!TextUtils.isEmpty(sendId) && sendId.equals(userId));
	}

}
