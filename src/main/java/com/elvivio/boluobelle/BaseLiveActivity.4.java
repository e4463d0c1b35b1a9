/*
 * Base screen for a live room that opens a viewer's profile card, builds a moderation menu from
 * server-supplied button types, and sells guardian slots through a bottom dialog. Numeric action
 * codes are routed by handleAction to the matching animation or broadcast handler. A polling loop
 * started by startTickLoop reads the entrance queues with their per-kind timestamps and emits
 * small integer codes. Its subscriber then shows the head of the matching queue and removes it, so
 * items leave a queue only after they are shown. Subclasses fill the queues and views;
 * publisher-only steps run only when the instance is a LivePublishActivity.
 */
package com.elvivio.boluobelle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elvivio.boluobelle.activity.LivePublishActivity;
import com.elvivio.boluobelle.entity.AnchorIncomeInfo;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.GuardianInfo;
import com.elvivio.boluobelle.entity.GuardianSimpleInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.EventDispatcher;
import com.elvivio.boluobelle.event.GuardianEvent;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.AddGuardianModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveManageListModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserInfoModule;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.widget.ActionSheetDialog;
import com.elvivio.boluobelle.widget.AirPlaneJoinLayout;
import com.elvivio.boluobelle.widget.AnchorIncomeLayout;
import com.elvivio.boluobelle.widget.CarJoinOneLayout;
import com.elvivio.boluobelle.widget.CarJoinThreeLayout;
import com.elvivio.boluobelle.widget.CarJoinTwoLayout;
import com.elvivio.boluobelle.widget.CircleImageView;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.ErnieLayout;
import com.elvivio.boluobelle.widget.FavorLayout;
import com.elvivio.boluobelle.widget.PreciousGiftInfoLayout;
import com.elvivio.boluobelle.widget.GuardianDialog;
import com.elvivio.boluobelle.widget.LiveUserInfoDialog;
import com.elvivio.boluobelle.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import java.util.List;

import rx.j;

/**
 * Abstract; subclasses supply the views, queues and the many show* handlers that handleAction and
 * the tick loop call.
 */
public abstract class BaseLiveActivity extends BaseActivity{
	public String liveId;
	public String roomId;
	public String roomTitle;
	public String roomNotice;
	public String liveCoverUrl;
	public String liveId2;
	protected boolean isLiveStarted;
	protected boolean isFavorShowing;
	protected LoadingDialog giftLayout;

	protected int giftNumberLayoutHideTime;
	protected int defaultChatMode;
	protected boolean freeDanmuEnabled;
	
	protected TextView nameText;
	protected TextView timeText;
	protected TextView countText;
	protected TextView titleText;
	protected ImageView avatarImage;
	protected ImageView bottomIconView;
	protected View firstAnimView;
	protected View bottomBar;
	public String anchorAvatarUrl;
	public String anchorName;
	public LiveUserInfoDialog rechargeDialog;
	public GuardianDialog guardDialog;

	/**
	 * Entrance queues read by the tick loop; each is drained one head item at a time by the loop's
	 * subscriber, always index 0 first.
	 */
	protected List<Gpmsg> bannerQueue;
	protected List<Gpmsg> carTwoQueue;
	protected List<Gpmsg> carThreeQueue;
	protected List<Gpmsg> airPlaneQueue;
	/**
	 * Holds the subscription created by startTickLoop so the loop can be stopped from outside.
	 */
	protected j bannerSubscription;
	/**
	 * Timestamps of the last emission per queue kind; the tick loop compares them against the
	 * current time to space out animations.
	 */
	private long lastEventTimeB;
	private long lastEventTimeC;
	private long lastAnimTime;
	private long lastCarTime;
	/**
	 * Set while the car-three queue is being played, so that one closing code 5 is emitted after
	 * the queue empties and stays idle for 2000 ms.
	 */
	public boolean carQueueBusy;
	protected List<Gpmsg> carQueue2;
	protected LinearLayout bottomCarContainer;
	protected TextView goldText;
	protected GuardianSimpleInfo guardianInfo;
	protected CircleImageView avatarView;
	protected FavorLayout favorView;
	protected CarJoinOneLayout carJoinOneView;
	protected CarJoinTwoLayout carJoinTwoView;
	protected CarJoinThreeLayout carJoinThreeView;
	protected AirPlaneJoinLayout airPlaneJoinView;

	protected Gpmsg currentGift;
	protected LinearLayout giftContainer;
	protected ErnieLayout ernieLeft;
	protected ErnieLayout ernieRight;
	protected PreciousGiftInfoLayout preciousGiftView;

	/**
	 * Three income queues read by handleAction codes 25 to 27; a head item is removed only when
	 * the income view accepts it.
	 */
	protected List<AnchorIncomeInfo> anchorIncomeQueue1;
	protected List<AnchorIncomeInfo> anchorIncomeQueue2;
	protected List<AnchorIncomeInfo> anchorIncomeQueue3;
	protected AnchorIncomeLayout anchorIncomeView;
	private ActionSheetDialog actionSheet;

	/**
	 * Uids of zero or below open nothing. The request starts first, then an empty card opens right
	 * away with the action menu hidden; onNext later binds the profile into whatever
	 * rechargeDialog holds then.
	 */
	public void showUserCard(int uid){
		if(uid<=0)return;
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.getInfo(uid+"",openUserInfo())
				.d(rx.f.c.e())
				.a(rx.a.b.a_2.a())
				.b(new rx.i<UserInfoModule>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(UserInfoModule userInfoModule) {
						// Follow state and the most_dealing value arrive beside the info object,
						// so they are copied onto it before binding.
						if(isCorrectRet(userInfoModule)){
							UserInfo userInfo = userInfoModule.getInfo();
							userInfo.setFollow(userInfoModule.isFollow());
							userInfo.setMost_dealing(userInfoModule.getMost_dealing());
							rechargeDialog.bindUserInfo(userInfo,userInfoModule.getMethod());
							rechargeDialog.setLiveUid(openUserInfo());
							updateUserInfo(userInfo);
						}
					}
				});
		// Opens the card with null info now; the response fills it in. If the request fails,
		// onError does nothing and the card keeps its empty state.
		showUserInfoDialog(null,true);
	}

	/**
	 * Same flow as showUserCard, except the caller decides whether the card's action menu is
	 * hidden; showUserCard always passes true.
	 */
	public void showUserCardWithOptions(int uid, boolean hideActionMenu){
		if(uid<=0)return;
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.getInfo(uid+"",openUserInfo())
				.d(rx.f.c.e())
				.a(rx.a.b.a_2.a())
				.b(new rx.i<UserInfoModule>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(UserInfoModule userInfoModule) {
						if(isCorrectRet(userInfoModule)){
							UserInfo userInfo = userInfoModule.getInfo();
							userInfo.setFollow(userInfoModule.isFollow());
							userInfo.setMost_dealing(userInfoModule.getMost_dealing());
							rechargeDialog.bindUserInfo(userInfo,userInfoModule.getMethod());
							rechargeDialog.setLiveUid(openUserInfo());
							updateUserInfo(userInfo);
						}
					}
				});
		showUserInfoDialog(null,hideActionMenu);
	}

	/**
	 * Builds a new sheet on each call, one item per server button whose type is 1 to 5; other
	 * types add no item. A null method or null button list shows nothing.
	 */
	public void showUserActionMenu(final int uid,UserInfoModule.Method method) {
		if(method==null || method.getButton_list()==null)return;
		actionSheet = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
		for(UserInfoModule.Method.ButtonList buttonList : method.getButton_list()){
			switch (buttonList.getType()){
				case 1:
					actionSheet.addSheetItem(buttonList.getText(), ActionSheetDialog.SheetItemColor.Default,new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onItemClick(int which) {
							MobclickAgent.onEvent(BaseLiveActivity.this,"live_user","禁言");
							RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
									.banUser(uid+"",openUserInfo(),liveId2+"")
									.d(rx.f.c.e())
									.a(rx.a.b.a_2.a())
									.b(new rx.i<BaseModule>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(BaseModule module) {
											if (!isCorrectRet(module))return;
											// A ret of 2 shows the server message in a dialog that
											// has only a confirm button instead of the success
											// toast.
											if(module.getRet() == 2){
												new ConfirmDialog(BaseLiveActivity.this).builder().setMsg(module.getMsg()).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
										            @Override
										            public void onClick(View v) {
										            }
										        }).show();
											}else{
												Toast.makeText(BaseLiveActivity.this, "已禁言", Toast.LENGTH_SHORT).show();
											}
										}
									});
						}
					});
					break;
				case 2:
					actionSheet.addSheetItem(buttonList.getText(), ActionSheetDialog.SheetItemColor.Default,new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onItemClick(int which) {
							RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
									.kickUser(uid+"",openUserInfo())
									.d(rx.f.c.e())
									.a(rx.a.b.a_2.a())
									.b(new rx.i<BaseModule>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(BaseModule baseModule) {
											if (!isCorrectRet(baseModule))return;
											Toast.makeText(BaseLiveActivity.this, "已踢出房间", Toast.LENGTH_SHORT).show();
										}
									});
						}
					});
					break;
				// Blacklist uses the user API, not the live API, but handles a ret of 2 the same
				// way as the mute item.
				case 3:
					actionSheet.addSheetItem(buttonList.getText(), ActionSheetDialog.SheetItemColor.Default,new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onItemClick(int which) {
							MobclickAgent.onEvent(BaseLiveActivity.this,"live_user","拉黑");
							RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
									.addBlack(uid+"",openUserInfo())
									.d(rx.f.c.e())
									.a(rx.a.b.a_2.a())
									.b(new rx.i<BaseModule>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(BaseModule module) {
											if (!isCorrectRet(module))return;
											if(module.getRet() == 2){
												new ConfirmDialog(BaseLiveActivity.this).builder().setMsg(module.getMsg()).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
										            @Override
										            public void onClick(View v) {
										            }
										        }).show();
											}else{
												Toast.makeText(BaseLiveActivity.this, "已拉黑", Toast.LENGTH_SHORT).show();
											}
										}
									});
						}
					});
					break;
				case 4:
					actionSheet.addSheetItem(buttonList.getText(), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onItemClick(int which) {
							// The final argument 1 is passed unchanged to manageUser; the toast
							// reports the user as made an admin.
							RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
									.manageUser(uid+"",openUserInfo(),liveId2,1)
									.d(rx.f.c.e())
									.a(rx.a.b.a_2.a())
									.b(new rx.i<BaseModule>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(BaseModule baseModule) {
											if (!isCorrectRet(baseModule))return;
											Toast.makeText(BaseLiveActivity.this, "已设为管理员", Toast.LENGTH_LONG).show();
										}
									});
						}
					});
					break;
				case 5:
					actionSheet.addSheetItem(buttonList.getText(), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onItemClick(int which) {
							// The manager list is requested, and the card is closed and the list
							// opened without waiting for the reply; onManagerListLoaded fills the
							// list when the data arrives. Both steps run only in a
							// LivePublishActivity.
							RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
									.getUserManage(openUserInfo(),liveId2)
									.d(rx.f.c.e())
									.a(rx.a.b.a_2.a())
									.b(new rx.i<LiveManageListModule>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(LiveManageListModule liveManageListModule) {
											if(!isCorrectRet(liveManageListModule))return;
											if(BaseLiveActivity.this instanceof LivePublishActivity)((LivePublishActivity)BaseLiveActivity.this).onManagerListLoaded(liveManageListModule);
										}
									});
							if(rechargeDialog!=null)rechargeDialog.dismiss();
							if(BaseLiveActivity.this instanceof LivePublishActivity)((LivePublishActivity)BaseLiveActivity.this).openManagerList();
						}
					});
					break;
			}
		}
		actionSheet.show();
	}

	/**
	 * Any visible card is dismissed and a new dialog replaces it, so rechargeDialog always points
	 * at the latest card.
	 */
	public void showUserInfoDialog(UserInfo userInfo, boolean hideActionMenu){
		if(rechargeDialog!=null && rechargeDialog.isShowing())rechargeDialog.dismiss();
		rechargeDialog = new LiveUserInfoDialog(this, mApplication, userInfo,hideActionMenu);
		Window dialogWindow = rechargeDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width factor 1.0 makes the card span the full display width; dimAmount 0 leaves the
		// room behind it undimmed.
		lp.width = (int) (display.getWidth() * 1.0);
		lp.dimAmount=0f;
		dialogWindow.setAttributes(lp);
		rechargeDialog.show();
	}

	/**
	 * The dialog is built once and reused. Later calls only pass new info to updateGuardian, so
	 * the window setup below runs just on the first call.
	 */
	public void showGuardianDialog(GuardianInfo info){
		if(guardDialog==null) {
			guardDialog = new GuardianDialog(this, mApplication, info, StringUtils.toInt(openUserInfo()));
			Window dialogWindow = guardDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (int) (display.getWidth() * 1.0);
			lp.dimAmount=0f;
			dialogWindow.setAttributes(lp);
		}else{
			guardDialog.updateGuardian(info);
		}
		// A dialog that is already showing is dismissed before the listener is replaced and show
		// is called again.
		if(guardDialog!=null && guardDialog.isShowing())guardDialog.dismiss();
		// The listener is set again on each call. onBuy compares the balance with which: with 50
		// gold and which 100, onInsufficientGold runs and no request is sent.
		guardDialog.setBuyListener(new GuardianDialog.OnBuyListener() {
			@Override
			public void onBuy(final int which) {
				if(mApplication.mUserInfo.getGold()<which){
					onInsufficientGold();
				}else{
					RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
							.addGuardian(openUserInfo(),which)
							.d(rx.f.c.e())
							.a(rx.a.b.a_2.a())
							.b(new rx.i<AddGuardianModule>() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {

								}

								@Override
								public void onNext(AddGuardianModule addGuardianModule) {
									if(!isCorrectRet(addGuardianModule))return;
									// The returned self record replaces the cached user, so the
									// balance shown elsewhere reflects the purchase.
									mApplication.mUserInfo = addGuardianModule.getSelf();
									// The toast text depends on whether the current guardian uid
									// is 0 or a real uid.
									if(guardianInfo.getUid()==0){
										showCustomLongToast("购买守护成功");
									}else{
										showCustomLongToast("争夺守护成功");
									}
									// If openUserInfo does not parse as an int, the exception is
									// swallowed and the event is posted with uid 0.
									int uid = 0;
									try {
										uid = Integer.parseInt(openUserInfo());
									} catch (Exception e) {}
									guardDialog.dismiss();
									EventDispatcher.getInstance().post(new GuardianEvent(uid,addGuardianModule.getInfo()));
								}
							});
				}
			}
		});
		guardDialog.show();
	}
	
	/**
	 * Reads the clicked view's tag as a uid string; a null or non-numeric tag throws inside the
	 * try, and no card opens.
	 */
	class TagClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			try{
				showUserCard(Integer.parseInt(v.getTag().toString()));
			}catch(Exception e){}
		}
	}

	public interface Callback{
        void onAction();
    }
	
	/**
	 * Counts the gift number up in steps of perStepCount and caps it at the gift total. With
	 * perCount 10 and 25 gifts, a draws 10 at step 1, then each call to d advances the step: 20,
	 * then 25 (capped), and 25 again after that.
	 */
	class GiftNumberAnimListener implements com.nineoldandroids.a.a_2.a_3{

		private LinearLayout container;
		private Gpmsg gift;
		private int animStep=1;
		private int perStepCount;
		public GiftNumberAnimListener(LinearLayout container,Gpmsg g,int perCount){
			this.container=container;
			this.gift=g;
			this.perStepCount=perCount;
		}
		
		@Override
		public void c(com.nineoldandroids.a.a_2 animation) {
		}

		@Override
		public void b(com.nineoldandroids.a.a_2 animation) {
		}

		@Override
		public void d(com.nineoldandroids.a.a_2 animation) {
			animStep++;
			drawNumber(container, gift.getGiftNumber()<animStep*perStepCount?gift.getGiftNumber():animStep*perStepCount);
		}

		@Override
		public void a(com.nineoldandroids.a.a_2 animation) {
			container.setVisibility(View.VISIBLE);
			// Gift mode 10 skips the stepping and draws the full gift number immediately.
			drawNumber(container, gift.getGiftMode()==10? gift.getGiftNumber() : (gift.getGiftNumber()<animStep*perStepCount?gift.getGiftNumber():animStep*perStepCount));
		}
		
	}
	
	class FadeOutAnimListener implements com.nineoldandroids.a.a_2.a_3{

		private ImageView flyingView;
		private LinearLayout container;
		public FadeOutAnimListener(LinearLayout container,ImageView flyingView){
			this.container=container;
			this.flyingView=flyingView;
		}
		
		@Override
		public void c(com.nineoldandroids.a.a_2 animation) {
		}

		@Override
		public void b(com.nineoldandroids.a.a_2 animation) {
			flyingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void d(com.nineoldandroids.a.a_2 animation) {
		}

		/**
		 * Hides the container and resets the flying view to its starting offset and zero alpha, so
		 * the next animation starts from the same state.
		 */
		@Override
		public void a(com.nineoldandroids.a.a_2 animation) {
			container.setVisibility(View.GONE);
			flyingView.setVisibility(View.INVISIBLE);
			flyingView.setTranslationX(0.0f);
			flyingView.setAlpha(0.0f);
		}
		
	}

	/**
	 * Routes action codes to handlers; codes not listed, such as 2 and 14, do nothing.
	 */
	protected void handleAction(Integer integer) {
		switch (integer){
			case 1:
				favorView.addFavor();
				break;
			case 3:
				playNextPreciousGift();
				break;
			case 4:
				showNextDanmu();
				break;
			case 5:
				showThemeBroadcast();
				break;
			case 6:
				showNextGiftAnim2();
				break;
			case 7:
				showNextFireGift();
				break;
			case 8:
				showNextRedPackage();
				break;
			case 9:
				showNextGiftAnim();
				break;
			case 10:
				showRedPacketBroadcast();
				break;
			case 11:
				showNextEffect();
				break;
			case 12:
				showNextDrawGift();
				break;
			case 13:
				showNextLevelUp();
				break;
			case 15:
				showNextLevelUp2();
				break;
			case 16:
				showLevelUpFrame();
				break;
			case 17:
				showNextMagicBallBroadcast();
				break;
			case 18:
				showNextMagicBall();
				break;
			case 19:
				showNextRedPacketAlert();
				break;
			case 20:
				showNextGiftShow();
				break;
			case 21:
				// Turns off free danmu before showing currentGift in the precious-gift view; only
				// the publisher activity also notifies its publishHelper.
				freeDanmuEnabled = false;
				preciousGiftView.show(currentGift);
				if(this instanceof LivePublishActivity){
					((LivePublishActivity)this).publishHelper.onPreciousGift();
				}
				break;
			case 22:
				showRewardBroadcast();
				break;
			case 23:
				showNextLiveEvent();
				break;
			case 24:
				showDelayedGift();
				break;
			case 25:
				// The head income item is removed only when showFirstIncome returns true, so an
				// item the view rejects stays at the head for the next code 25.
				if(anchorIncomeView!=null && anchorIncomeView.showFirstIncome(anchorIncomeQueue1.get(0))){
					anchorIncomeQueue1.remove(0);
				}
				break;
			case 26:
				if(anchorIncomeView!=null && anchorIncomeView.showSecondIncome(anchorIncomeQueue2.get(0))){
					anchorIncomeQueue2.remove(0);
				}
				break;
			case 27:
				if(anchorIncomeView!=null && anchorIncomeView.showThirdIncome(anchorIncomeQueue3.get(0))){
					anchorIncomeQueue3.remove(0);
				}
				break;
			case 28:
				showNextRewardAnim();
				break;
		}
	}

	// Polls the entrance animation queues every 200 ms in the background and
	// emits which animation the main thread should play next.
	protected void startTickLoop() {
		bannerSubscription = rx.c_2.a(new rx.c_2.a_2<Integer>() {

			@Override
			public void call(rx.i<? super Integer> subscriber) {
				// Loops until isFavorShowing turns false or the subscriber unsubscribes; clearing
				// that flag is how the loop ends and completes.
				while (isFavorShowing) {
					if (subscriber.isUnsubscribed()) {
						return;
					}
					long current = System.currentTimeMillis();
					// While the car-three queue has items, the gap since lastCarTime picks the
					// code. For example, after a code 3 at 10000 ms, a tick at 11200 ms (gap 1200)
					// emits code 4. A tick whose gap lies between 2000 and 4400 ms emits nothing,
					// and a gap of 4400 ms or more emits code 3.
					if (carThreeQueue.size() > 0) {
						carQueueBusy = true;
						if(current-lastCarTime<2000 && current-lastCarTime>1000){
							lastCarTime = current;
							subscriber.onNext(4);
						}else if (current - lastCarTime >= 4400) {
							lastCarTime = current;
							subscriber.onNext(3);
						}
					} else if (current - lastCarTime >= 2000 && carQueueBusy) {
						carQueueBusy = false;
						subscriber.onNext(5);
					}
					// Banner and car-two items each have their own 800 ms spacing and timestamp,
					// so both can emit on the same tick.
					if (carTwoQueue.size() > 0 && current - lastEventTimeC >= 800) {
						lastEventTimeC = current;
						subscriber.onNext(2);
					}
					if (bannerQueue.size() > 0 && current - lastEventTimeB >= 800) {
						lastEventTimeB = current;
						subscriber.onNext(1);
					}
					if(airPlaneQueue.size()>0 && current - lastAnimTime>=1000){
						lastAnimTime = current;
						subscriber.onNext(6);
					}
					// Code 7 has no spacing and is emitted on every tick while carQueue2 has
					// items; this loop never removes items from carQueue2.
					if(carQueue2.size()>0){
						subscriber.onNext(7);
					}
					try {
						// The 200 ms sleep sets the polling step, so each spacing above is only
						// accurate to about one tick.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				subscriber.onCompleted();
			}
		}).d(rx.f.c.c()).a(rx.a.b.a_2.a()).b(new rx.i<Integer>() {

			@Override
			public void onCompleted() {
				// When the loop ends, the subscriber unsubscribes from the chain.
				unsubscribe();
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Integer integer) {
				AppLogger.info("integer:" + integer);
				// These codes belong to the tick loop and are separate from the codes that
				// handleAction accepts. Each case shows the queue head and then removes it.
				switch (integer) {
				case 1:
					carJoinOneView.show(bannerQueue.get(0));
					bannerQueue.remove(0);
					break;
				case 2:
					carJoinTwoView.show(carTwoQueue.get(0));
					carTwoQueue.remove(0);
					break;
				case 3:
					carJoinThreeView.show(1,carThreeQueue.get(0));
					carThreeQueue.remove(0);
					break;
				case 4:
					carJoinThreeView.show(2, carThreeQueue.get(0));
					carThreeQueue.remove(0);
					break;
				case 5:
					// Code 5 ends the car-three sequence and passes no queue item.
					carJoinThreeView.show(3, null);
					break;
				case 6:
					airPlaneJoinView.show(airPlaneQueue.get(0));
					airPlaneQueue.remove(0);
					break;
				case 7:
					showNextCarAnim();
					break;
				}
			}
		});

	}
}
