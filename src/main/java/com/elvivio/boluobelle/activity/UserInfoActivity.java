/*
 * Loads one user's profile from the server using the "uid" extra and fills the header, counters,
 * defender avatars, guardian avatar and a four-tab pager from it. The owner of the profile sees an
 * edit icon; visitors get follow, chat, block/report and live-entry actions instead. Every network
 * call goes through Retrofit and RxJava: the request runs on the io scheduler, the result is
 * handled on the main thread, and a successful reply replaces the shared user, images and
 * displayImages state. While isEdited is set, leaving the screen or opening a counter page first
 * asks to save. saveUserInfo then hands the reply to onSaveUserInfo, which either finishes the
 * activity or opens the page recorded in pendingTab.
 */
package com.elvivio.boluobelle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.message.ChatActivity;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.dialog.SimpleListDialog;
import com.elvivio.boluobelle.entity.FriendCircleInfo;
import com.elvivio.boluobelle.entity.GuardianInfo;
import com.elvivio.boluobelle.entity.GuardianSimpleInfo;
import com.elvivio.boluobelle.entity.LiveForUserInfo;
import com.elvivio.boluobelle.entity.QcloudSignInfo;
import com.elvivio.boluobelle.entity.UserDefendInfo;
import com.elvivio.boluobelle.entity.UserImageInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.event.DeleteUserImageEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.FollowChangedEvent;
import com.elvivio.boluobelle.event.GuardianEvent;
import com.elvivio.boluobelle.event.ImageAddEvent;
import com.elvivio.boluobelle.event.UpdateUserImageEvent;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.AddGuardianModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.GuardianInfoModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserFollowModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserImageModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserImplodedModule;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.DensityUtils;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.viewpager.adapter.UserInfoFriendPagerAdapter;
import com.elvivio.boluobelle.widget.ActionSheetDialog;
import com.elvivio.boluobelle.widget.AuthenticateLayout;
import com.elvivio.boluobelle.widget.CircleImageView;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.GuardianDialog;
import com.elvivio.boluobelle.widget.IconLinearLayout;
import com.elvivio.boluobelle.widget.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * The activity is its own OnClickListener, so a single onClick switch on the view id serves every
 * header control registered in initEvents. Dialog buttons use their own anonymous listeners
 * instead.
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener {
	private LinearLayout fansLayout;
	private LinearLayout followLayout;
	private LinearLayout creditLayout;
	private LinearLayout goldLayout;
	private TextView followsText;
	private TextView fansText;
	private TextView creditsText;
	private TextView goldText;
	private LinearLayout familyHeaderLayout;
	private TextView likeText;
	private FrameLayout likeFrame;
	private FrameLayout chatFrame;
	private ImageView avatarImage;
	private ImageView beautifulImage;
	private TextView nicknameText;
	private TextView cityText;
	private TextView signText;
	private TextView uidText;
	private ImageView genderImage;
	private CircleImageView guardianAvatar;
	private FrameLayout guardianFrame;
	private TextView familyHeaderText;
	private ImageView familyHeaderImage;
	private ImageView editImage;
	private ImageView moreImage;
	private ImageView backImage;
	private ImageView liveImage;
	private RelativeLayout rootLayout;
	private LinearLayout bottomLayout;

	private CoordinatorLayout coordinatorLayout;

	private ImageView defenderFirstDefaultImage;
	private ImageView defenderSecondDefaultImage;
	private ImageView defenderThirdDefaultImage;
	private ImageView defenderFirstImage;
	private ImageView defenderSecondImage;
	private ImageView defenderThirdImage;

	private SimpleListDialog loadingDialog;
	private IconLinearLayout iconLayout;
	private AuthenticateLayout authenticateLayout;
	/**
	 * Set only after a successful block request. finishWithResult returns it to the caller as the
	 * "is_black" extra.
	 */
	private boolean isBlacklisted;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private GuardianDialog guardianDialog;

	/**
	 * The tab order matches trackNames in bindUserInfo, so selecting page position n reports
	 * trackNames[n].
	 */
	private String[] tabTitles = new String[] { "动态", "资料", "相册", "视频"};

	/**
	 * Looks up the back, edit and more icons in the title bar. It has to run before initEvents
	 * attaches listeners to them and before init switches the edit and more icons between visible
	 * and gone.
	 */
	private void checkApplicationCache() {
		backImage = (ImageView) findViewById(R.id.iv_user_back);
		editImage = (ImageView) findViewById(R.id.iv_user_edit);
		moreImage = (ImageView) findViewById(R.id.iv_user_more);
	}

	/**
	 * Each of the three defender slots has a placeholder image and an avatar image. bindUserInfo
	 * shows the avatar and hides the placeholder for every slot that has a defender.
	 */
	private void findDefenderViews() {
		defenderFirstDefaultImage = (ImageView) findViewById(R.id.iv_defender_first_default);
		defenderSecondDefaultImage = (ImageView) findViewById(R.id.iv_defender_second_default);
		defenderThirdDefaultImage = (ImageView) findViewById(R.id.iv_defender_third_default);
		defenderFirstImage = (ImageView) findViewById(R.id.iv_defender_first);
		defenderSecondImage = (ImageView) findViewById(R.id.iv_defender_second);
		defenderThirdImage = (ImageView) findViewById(R.id.iv_defender_third);
	}

	/**
	 * These two codes are passed to saveUserInfo and compared in onSaveUserInfo: 8 finishes the
	 * activity after a successful save, and 10 opens the page recorded in pendingTab.
	 */
	private final int saveAndFinishCode = 8;
	private final int saveAndRefreshCode = 10;
	/**
	 * Set by the save-first dialogs just before saveUserInfo(saveAndRefreshCode). onSaveUserInfo
	 * maps 1 to defenders, 2 to fans, 3 to follows, 4 to credits and 5 to gold.
	 */
	private int pendingTab;
	/**
	 * A short preview list rebuilt from images after every load or image change. On the owner's
	 * own profile it starts with an "image_add" placeholder, and it never holds more than four
	 * entries in total.
	 */
	private ArrayList<UserImageInfo> displayImages = new ArrayList<UserImageInfo>();
	/**
	 * The full image list from the last server reply. It drives the upload limit, the image pager
	 * in openUserInfo and UpdateUserImageEvent, and it is the same list instance handed to the
	 * pager adapter.
	 */
	private ArrayList<UserImageInfo> images = new ArrayList<UserImageInfo>();
	/**
	 * onItemClick stores an income only when mode equals 0x01. mode starts at 0.
	 */
	private int mode = 0;
	public int uploadType = 0;// 0为相册，1为头像

	private ArrayList<FriendCircleInfo> friendCircles = new ArrayList<FriendCircleInfo>();
	/**
	 * Replaced by the server's copy after loading, saving and some image calls, so any code
	 * holding the previous instance sees stale data.
	 */
	private UserInfo user = new UserInfo();
	/**
	 * Read from the "uid" extra and 0 when the extra is missing. Comparing it with self.getUid()
	 * decides whether the owner view or the visitor view is shown.
	 */
	private int userId;
	private boolean isFollowing = false;
	/**
	 * When true, back and the counter and defender entries ask to save first. Only onSaveUserInfo
	 * clears it.
	 */
	private boolean isEdited = false;
	private String nickname = "";
	/**
	 * The photo limit used by uploadImage and by request 89 in onActivityResult. Both checks also
	 * account for an "image_add" entry inside images.
	 */
	private final int maxImageCount = 24;
	private boolean isDefending = false;
	/**
	 * Read from the "liveuid" extra and may be null. The iv_live click compares it with the shown
	 * user's uid.
	 */
	private String liveUid = "";
	private LinearLayout userHeadBottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initUploadManager();
		checkApplicationCache();
		initViews();
		initEvents();// 响应事件
		init();// 数据初始化
		EventBus.getInstance().register(this);
	}

	@Override protected void onDestroy() {
		// Removes the bus registration made in onCreate, so the @Subscribe methods stop being
		// called after the activity is destroyed.
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	@Override
	protected void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_main);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl_main);
		avatarImage = (ImageView) findViewById(R.id.iv_avatar);
		beautifulImage = (ImageView) findViewById(R.id.iv_liang);
		cityText = (TextView) findViewById(R.id.tv_city);
		signText = (TextView) findViewById(R.id.tv_sign);
		genderImage = (ImageView) findViewById(R.id.iv_gender);
		familyHeaderLayout = (LinearLayout) findViewById(R.id.linear_family_header);
		familyHeaderText = (TextView) findViewById(R.id.tv_family_header);
		familyHeaderImage = (ImageView) findViewById(R.id.iv_family_header);
		creditsText = (TextView) findViewById(R.id.tv_credits);
		likeText = (TextView) findViewById(R.id.tv_like);
		chatFrame = (FrameLayout) findViewById(R.id.frame_chat);
		likeFrame = (FrameLayout) findViewById(R.id.frame_like);
		fansLayout = (LinearLayout) findViewById(R.id.ll_fans);
		followLayout = (LinearLayout) findViewById(R.id.ll_follow);
		creditLayout = (LinearLayout) findViewById(R.id.ll_credit);
		goldLayout = (LinearLayout) findViewById(R.id.ll_gold);
		uidText = (TextView) findViewById(R.id.tv_uid_header);
		nicknameText = (TextView) findViewById(R.id.tv_nickname_header);
		liveImage = (ImageView) findViewById(R.id.iv_live);
		bottomLayout = (LinearLayout) findViewById(R.id.linear_other_bottom);

		userHeadBottomLayout = (LinearLayout) findViewById(R.id.ll_user_head_bottom);
		creditsText = (TextView) findViewById(R.id.tv_credit);
		goldText = (TextView) findViewById(R.id.tv_gold);
		followsText = (TextView) findViewById(R.id.tv_follows);
		fansText = (TextView) findViewById(R.id.tv_fans);
		iconLayout = (IconLinearLayout) findViewById(R.id.ico_layout);
		authenticateLayout = (AuthenticateLayout) findViewById(R.id.authenticate_layout);
		findDefenderViews();
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		guardianFrame = (FrameLayout) findViewById(R.id.fl_guard);
		guardianAvatar = (CircleImageView) findViewById(R.id.iv_guard_avatar);
	}

	@Override
	protected void initEvents() {
		avatarImage.setOnClickListener(this);
		backImage.setOnClickListener(this);
		editImage.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		familyHeaderLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		creditLayout.setOnClickListener(this);
		goldLayout.setOnClickListener(this);
		chatFrame.setOnClickListener(this);
		likeFrame.setOnClickListener(this);
		liveImage.setOnClickListener(this);
		userHeadBottomLayout.setOnClickListener(this);
		guardianFrame.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// A fallback: the loading dialog shown when loadUserInfo subscribes is dismissed after
		// 5000 ms even if the request never ends.
		new Handler(Looper.getMainLooper()).postDelayed(
				new Runnable() {
					@Override public void run() {
						dismissLoadingDialog();
					}
				}, 5000);
		// The content stays hidden until a successful load reaches bindUserInfo, which makes
		// coordinatorLayout visible again.
		coordinatorLayout.setVisibility(View.GONE);
		userId = getIntent().getIntExtra("uid", 0);
		liveUid = getIntent().getStringExtra("liveuid");
		// When the "certification" extra is true, a notice with one button is shown; the button
		// does nothing beyond closing the dialog.
		if (getIntent().getBooleanExtra("certification", false)) {
			new ConfirmDialog(this).builder().setTitle("提示").setMsg("请先进行个人认证！").setPositiveButton(
					"确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}

		// On the owner's profile the edit icon is shown and the more menu, bottom bar and live
		// icon are hidden. Visitors get 50 dp of bottom padding on the pager so the bottom bar
		// does not cover the pages.
		if (self.getUid() == userId) {
			editImage.setVisibility(View.VISIBLE);
			moreImage.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			liveImage.setVisibility(View.GONE);
			viewPager.setPadding(0, 0, 0, 0);
		} else {
			editImage.setVisibility(View.GONE);
			moreImage.setVisibility(View.VISIBLE);
			viewPager.setPadding(0, 0, 0, DensityUtils.dipToPx(this, 50));
		}
		loadUserInfo();
	}

	/**
	 * Sends the profile uid, the viewer's uid and the application's latitude and longitude, all as
	 * strings, in a single request. A successful reply goes to bindUserInfo. onActivityResult
	 * calls this again after the edit screen (request 0x71) returns.
	 */
	private void loadUserInfo() {
		API.UserApi api = RetrofitNetwork.retrofitAPI.create(API.UserApi.class);
		Observable<UserImplodedModule> observable = api.getImploded("" + userId, "" + mApplication.mUserInfo.getUid(), "" + mApplication.mLat, "" + mApplication.mLng );
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override public void call() {
						showLoadingDialog("读取中...");
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnUnsubscribe(new Action0() {
					@Override public void call() {
						dismissLoadingDialog();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					@Override public void onNext(Object result) {
						handleResult((UserImplodedModule) result);
					}

					@Override public void onCompleted() {}

					@Override public void onError(Throwable e) {
						dismissLoadingDialog();
					}

					public void handleResult(UserImplodedModule module) {
						// isCorrectRet is inherited. A reply it rejects only dismisses the dialog
						// and leaves the content hidden.
						if (isCorrectRet(module)) {
							bindUserInfo(module);
						} else {
							dismissLoadingDialog();
						}
					}
				});
	}

	@Subscribe
	public void onItemClick(String income) {
		switch (mode) {
			case 0x01:
				isEdited = true;
				user.setIncome(income);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && self.getUid() == userId) {
			if (isEdited) {
				new ConfirmDialog(this).builder().setTitle("退出").setMsg("是否保存？").setPositiveButton(
						"确定", new OnClickListener() {
					@Override public void onClick(View v) {
						saveUserInfo(saveAndFinishCode);
					}
				}).setNegativeButton(
						"取消",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						}).show();
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && !isEdited) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns isBlacklisted to the caller under "is_black" with result code 1, then closes the
	 * activity.
	 */
	private void finishWithResult() {
		Intent result = new Intent();
		result.putExtra("is_black", isBlacklisted);
		setResult(1, result);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.iv_avatar:
				if (user.getUid() == mApplication.mUserInfo.getUid()) {
					MobclickAgent.a(this, "user_info", "上传头像");
					uploadType = 1;
					super.uploadImage();
				} else {
					// For a visitor, if the user is streaming, any LivePlayerActivity is first
					// handed to the application's destroyActivity, then the link-mic player is
					// launched with the stream details and the preload's rtmp host flag.
					if (user.getLive().is_live()) {
						LiveForUserInfo liveInfo = user.getLive();
						mApplication.destroyActivity("LivePlayerActivity");
						LivePlayerLauncher.launchLinkMicPlayer(this, liveInfo.getUid(), liveInfo.getRtmp(), liveInfo.getLink_mic(), user.getAvatar(),mApplication.mPreload.isRtmp_host());
					} else {
						// The thumbnail avatar decides whether anything is shown at all, but the
						// pager is opened on the original-size path.
						if (!TextUtils.isEmpty(user.getAvatar())) {
							Intent intent1 = new Intent(UserInfoActivity.this, ImagePagerActivity.class);
							intent1.putExtra("path", user.getAvatar_original());
							startActivity(intent1);
						} else {
							showCustomToast("头像不存在");
						}
					}
				}

				break;
			case R.id.iv_user_back:
				// Behaves like the back key but without the owner check. With no edits it finishes
				// through finishWithResult, so the block flag still reaches the caller.
				if (isEdited) {
					new ConfirmDialog(this).builder().setTitle("退出").setMsg("是否保存？").setPositiveButton(
							"确定", new OnClickListener() {
								@Override public void onClick(View v) {
									saveUserInfo(saveAndFinishCode);
								}
							}).setNegativeButton(
							"取消",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							}).show();
				} else {
					finishWithResult();
				}
				break;
			case R.id.iv_user_edit:
				Intent intent2 = new Intent(UserInfoActivity.this, UserInfoEditActivity.class);
				intent2.putExtra("userinfo", user);
				startActivityForResult(intent2, 0x71);
				break;
			case R.id.iv_user_more:
				// Block needs a second confirmation before blackUser runs. Report opens
				// UserReportActivity with tag 0 and request code 67, which onActivityResult has no
				// case for.
				new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(
						"拉黑", ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int position) {
								new ConfirmDialog(UserInfoActivity.this).builder().setTitle("提示").setMsg("拉黑后将不会收到对方发来的消息,可在“设置>黑名单中解除”,是否确认").setPositiveButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
										MobclickAgent.c(UserInfoActivity.this, "user_info_black");
										blackUser();
									}

								}).setNegativeButton("取消", new OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}).show();
							}
						}).addSheetItem("举报", ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int position) {
						Intent intent = new Intent(UserInfoActivity.this, UserReportActivity.class);
						intent.putExtra("tag", 0);
						intent.putExtra("userid", userId);
						startActivityForResult(intent, 67);
					}
				}).show();
				break;
			case R.id.frame_chat:
				MobclickAgent.c(this, "user_info_chat");
				// checkInfo is inherited and gates the chat. FLAG_ACTIVITY_CLEAR_TOP means that if
				// a ChatActivity is already in the task, the activities above it are cleared
				// rather than another instance being stacked on top.
				if (checkInfo()) {
					Intent i = new Intent(this, ChatActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("uid", user.getUid());
					i.putExtra("jid", user.getJid());
					i.putExtra("nickname", user.getNickname());
					i.putExtra("avatar", user.getAvatar());
					i.putExtra("icon", user.getMessageIcon());
					startActivityForResult(i, 1);
				}
				break;
			case R.id.tv_vie_defend:
				isDefending = true;
				isBlack("" + userId);
				break;
			case R.id.ll_follow:
				// This is the save-first pattern shared by fans, credit, gold and defenders. With
				// edits pending, confirm sets pendingTab and saves with saveAndRefreshCode, so the
				// page is opened only after the save succeeds; cancel finishes the activity.
				// Without edits the page opens immediately with request code 26.
				if (isEdited) {
					new ConfirmDialog(this).builder().setTitle("提示").setMsg("是否保存？").setPositiveButton(
							"确定", new OnClickListener() {
								@Override public void onClick(View v) {
									pendingTab = 3;
									saveUserInfo(saveAndRefreshCode);
								}
							}).setNegativeButton("取消", new OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
								}
							}).show();
				} else {
					intent = new Intent();
					intent.setClass(UserInfoActivity.this, UserFollowListActivity.class);
					intent.putExtra("uid", "" + user.getUid());
					startActivityForResult(intent, 26);
				}
				break;
			case R.id.ll_fans:
				if (isEdited) {
					new ConfirmDialog(this).builder().setTitle("提示").setMsg("是否保存？").setPositiveButton(
							"确定", new OnClickListener() {
								@Override public void onClick(View v) {
									pendingTab = 2;
									saveUserInfo(saveAndRefreshCode);
								}
							}).setNegativeButton("取消", new OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
								}
							}).show();
				} else {
					intent = new Intent();
					intent.setClass(UserInfoActivity.this, UserFansListActivity.class);
					intent.putExtra("uid", "" + user.getUid());
					startActivityForResult(intent, 26);
				}
				break;
			case R.id.linear_family_header:
				// Reachable only after bindUserInfo has shown the family header, which requires a
				// non-null family that this user owns or belongs to.
				MobclickAgent.c(this, "user_info_family");

				Intent intent3 = new Intent(this, FamilyInfoActivity.class);
				intent3.putExtra("uid", user.getFamily().getUid());
				intent3.putExtra("title", user.getFamily().getName());
				startActivity(intent3);
				break;
			case R.id.ll_credit:
				// The credit page gets type "to", the user's credit count as a string, and the
				// uid.
				if (isEdited) {
					new ConfirmDialog(this).builder().setTitle("提示").setMsg("是否保存？").setPositiveButton(
							"确定", new OnClickListener() {
								@Override public void onClick(View v) {
									pendingTab = 4;
									saveUserInfo(saveAndRefreshCode);
								}
							}).setNegativeButton("取消", new OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
								}
							}).show();
				} else {
					intent = new Intent();
					intent.setClass(UserInfoActivity.this, CreditActivity.class);
					intent.putExtra("type", "to");
					intent.putExtra("value", "" + user.getCredits());
					intent.putExtra("uid", "" + user.getUid());
					startActivityForResult(intent, 26);
				}
				break;
			case R.id.ll_gold:
				// The gold page gets type "from", the total gold as a string, and the uid.
				if (isEdited) {
					new ConfirmDialog(this).builder().setTitle("提示").setMsg("是否保存？").setPositiveButton(
							"确定", new OnClickListener() {
								@Override public void onClick(View v) {
									pendingTab = 5;
									saveUserInfo(saveAndRefreshCode);
								}
							}).setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					}).show();
				} else {
					intent = new Intent();
					intent.setClass(UserInfoActivity.this, GoldActivity.class);
					intent.putExtra("type", "from");
					intent.putExtra("value", "" + user.getSum_gold());
					intent.putExtra("uid", "" + user.getUid());
					startActivityForResult(intent, 26);
				}
				break;
			case R.id.frame_like:
				MobclickAgent.c(this, "user_info_follow");
				if (checkInfo()) {
					// Unfollowing needs a confirmation; following starts at once. In both cases
					// isFollowing and the label change only after the server reports success.
					if (isFollowing) {
						new ConfirmDialog(this).builder().setTitle("确定不关注此人?").setPositiveButton("确定",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										unfollowUser();
									}
								}).setNegativeButton("取消", new OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								}).show();
					} else {
						followUser();
					}
				}
				break;
			case R.id.iv_live:
				// If the profile was not opened from this user's own stream (no liveuid, or a
				// different one), the player is launched as in the avatar case. If it was, the
				// activity finishes instead of starting a second player for the same uid.
				if (user != null && (liveUid == null || !liveUid.equals("" + user.getUid()))) {
					LiveForUserInfo liveInfo = user.getLive();
					mApplication.destroyActivity("LivePlayerActivity");
					LivePlayerLauncher.launchLinkMicPlayer(this, liveInfo.getUid(), liveInfo.getRtmp(), liveInfo.getLink_mic(), user.getAvatar(), mApplication.mPreload.isRtmp_host());
				} else {
					finish();
				}
				break;
			case R.id.fl_guard:
				// Asks for fresh guardian details only when the user carries a guardian object. A
				// failed request or a rejected reply shows nothing.
				if (user.getGuardian() != null) {
					API.UserApi guardianAPI = RetrofitNetwork.retrofitAPI.create(API.UserApi.class);
					Observable<GuardianInfoModule> guardianObservable = guardianAPI.getGuardianInfo("" + userId);
					guardianObservable.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<Object>() {
								@Override public void onNext(Object result) {
									handleResult((GuardianInfoModule) result);
								}

								@Override public void onCompleted() {}

								@Override public void onError(Throwable e) {}

								public void handleResult(GuardianInfoModule module) {
									if (isCorrectRet(module)) {
										showGuardianDialog(module.getInfo());
									}
								}
							});
				}
				break;
			case R.id.ll_user_head_bottom:
				if (isEdited) {
					new ConfirmDialog(this).builder().setTitle("提示").setMsg("是否保存？").setPositiveButton(
							"确定", new OnClickListener() {
								@Override public void onClick(View v) {
									pendingTab = 1;
									saveUserInfo(saveAndRefreshCode);
								}
							}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}).show();
				} else {
					MobclickAgent.c(this, "user_info_defender");
					intent = new Intent(UserInfoActivity.this,
							UserDefenderActivity.class);
					intent.putExtra("user", user);
					startActivityForResult(intent, 108);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The dialog is built once and reused. The first call anchors it to the bottom of the screen
	 * with an animation, full display width (factor 1.0) and a 0.6 dim; later calls only pass it
	 * the new GuardianInfo.
	 */
	public void showGuardianDialog(GuardianInfo guardianInfo) {
		if (guardianDialog == null) {
			guardianDialog = new GuardianDialog(this, mApplication, guardianInfo, userId);
			Window dialogWindow = guardianDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
			WindowManager m = this.getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams ll = dialogWindow.getAttributes();
			ll.width = (int) (d.getWidth() * 1.0);
			ll.dimAmount = 0.6f;
			dialogWindow.setAttributes(ll);
		} else {
			guardianDialog.updateGuardian(guardianInfo);
		}
		// If the dialog is already open, it is dismissed here and shown again at the end, so it
		// reappears with the updated info.
		if (guardianDialog != null && guardianDialog.isShowing()) {
			guardianDialog.dismiss();
		}

		// The buy listener is replaced on every call, so it always sees the current user and
		// userId.
		guardianDialog.setBuyListener(new GuardianDialog.OnBuyListener() {
			@Override
			public void onBuy(int days) {
				// The viewer's gold is compared directly with the number of days. For example, 20
				// gold against 30 days shows the "not enough gold" toast and sends no request.
				if (mApplication.mUserInfo.getGold() < days) {
					showCustomToast("金币不足");
				} else {
					RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
							.addGuardian("" + user.getUid(), days)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<Object>() {
								@Override public void onNext(Object result) {
									handleResult((AddGuardianModule) result);
								}

								@Override public void onCompleted() {}

								@Override public void onError(Throwable e) {}

								public void handleResult(AddGuardianModule module) {
									if (isCorrectRet(module)) {
										// The success message depends on whether the current
										// guardian uid was 0 (no guardian, so a purchase) or not
										// (taking over an existing guardian).
										if (user.getGuardian().getUid() == 0) {
											showCustomLongToast("购买守护成功");
										} else {
											showCustomLongToast("争夺守护成功");
										}
										guardianDialog.dismiss();
										// This activity also receives the event through
										// onAddGuardianEvent, which updates the guardian avatar.
										// Other registered screens showing the same userId can
										// react to it as well.
										EventBus.getInstance().post(new GuardianEvent(userId, module.getInfo()));
									}
								}
							});
				}
			}
		});
		guardianDialog.show();
	}

	@Override
	public void uploadImage(int upload) {
		if (maxImageCount == images.size()
				&& !images.get(maxImageCount - 1).getImage().equals(
				"image_add") || images.size() > maxImageCount) {
			showCustomToast("照片上限为24张哦！");
		} else {
			uploadType = upload;
			super.uploadImage(maxImageCount - images.size());
		}
	}

	/**
	 * Opens the full image pager with three parallel lists (thumbnail paths, ids, original paths)
	 * that skip the "image_add" placeholder, so index n means the same photo in every list.
	 * Nothing happens when images is empty.
	 */
	public void openUserInfo() {

		if (0 != images.size()) {
			ArrayList<String> imagesPathList = new ArrayList<String>();
			ArrayList<Integer> imagesIdList = new ArrayList<Integer>();
			ArrayList<String> originImagesList = new ArrayList<String>();
			for (UserImageInfo imageinfo : images) {
				if (!"image_add".equals(imageinfo.getImage())) {
					imagesPathList.add(imageinfo.getImage());
					// The id goes through string concatenation and then Integer.parseInt to become
					// an Integer for the extras list.
					imagesIdList.add(Integer.parseInt(imageinfo.getId() + ""));
					originImagesList.add(imageinfo.getImage_original());
				}
			}

			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("self", self.getUid() == userId);
			intent.putStringArrayListExtra("image_path_list", imagesPathList);
			intent.putIntegerArrayListExtra("id", imagesIdList);
			intent.putStringArrayListExtra("pathlist", originImagesList);
			startActivity(intent);
		}
	}

	/**
	 * Ignores events for other users. Otherwise it copies the new guardian's uid and avatar into
	 * the current user's guardian and redraws the small avatar.
	 */
	@Subscribe public void onAddGuardianEvent(GuardianEvent guardianEvent) {
		if (guardianEvent.getUserId() == userId) {
			user.getGuardian().setUid(guardianEvent.getGuardianInfo().getUid());
			user.getGuardian().setAvatar(guardianEvent.getGuardianInfo().getAvatar());
			showGuardianAvatar(user.getGuardian());
		}
	}

	/**
	 * Any ImageAddEvent starts an album upload (type 0), subject to the 24-photo limit in
	 * uploadImage.
	 */
	@Subscribe public void onUploadUserImage(ImageAddEvent event) {
		uploadImage(0);
	}

	/**
	 * Removes the first entry whose id matches from each list separately. An id that is not found
	 * leaves that list unchanged, and displayImages is not topped up from images after a removal.
	 */
	@Subscribe public void onDeleteUserImage(DeleteUserImageEvent event) {
		int index = -1;
		for (int i = 0; i < displayImages.size(); i++) {
			if (displayImages.get(i).getId() == event.getImageId()) {
				index = i;
				break;
			}
		}

		if (index >= 0) {
			displayImages.remove(index);
		}

		index = -1;
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).getId() == event.getImageId()) {
				index = i;
				break;
			}
		}

		if (index >= 0) {
			images.remove(index);
		}
	}

	/**
	 * A blocking lookup through InetAddress that returns the first resolved address as text, or an
	 * empty string when the host cannot be resolved. On Android it has to be called off the main
	 * thread.
	 */
	public static String resolveHost(String host) {
		String address = "";
		try {
			InetAddress inetAddress = InetAddress.getByName(host);
			address = inetAddress.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return address;
	}

	/**
	 * Sends the block request with a null second argument. Success only sets isBlacklisted; the
	 * screen itself does not change until finishWithResult reports it back.
	 */
	private void blackUser() {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addBlack("" + userId, null)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override public void call() {
						showLoadingDialog("正在拉黑...");
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnUnsubscribe(new Action0() {
					@Override public void call() {
						dismissLoadingDialog();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					@Override public void onNext(Object result) {
						handleResult((BaseModule) result);
					}

					@Override public void onCompleted() {}

					@Override public void onError(Throwable e) {}

					public void handleResult(BaseModule module) {
						if (isCorrectRet(module)) {
							isBlacklisted = true;
						}
					}
				});
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	/**
	 * Fetches one upload signature, then uploads each non-empty local path through the inherited
	 * getUploadObservable. It collects the returned strings, joins them with commas, and registers
	 * them with a single addImage call using the current uploadType. The loading dialog closes on
	 * completion, on error, or once the reply is handled.
	 */
	private void uploadImages(final List<String> paths) {
		RetrofitNetwork.retrofitAPI.create(API.PluginApi.class).getQcloundSignApi()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override public void call() {
						showLoadingDialog("上传中");
					}
				})
				.flatMap(new Func1<QcloudSignInfo, Observable<String>>() {
					@Override public Observable<String> call(final QcloudSignInfo info) {
						return Observable.from(paths)
								.filter(new Func1<String, Boolean>() {
									@Override public Boolean call(String item) {
										return !item.isEmpty();
									}
								})
								.flatMap(new Func1<String, rx.Observable<String>>() {
									@Override public rx.Observable<String> call(String path) {
										return getUploadObservable(info, path);
									}
								});
					}
				})
				.buffer(paths.size())
				.map(new Func1<List<String>, String>() {
					// Empty results are skipped, but a comma is still added after every entry
					// except the last. For example, ["a","","b"] becomes "a,,b" and ["a",""]
					// becomes "a,".
					@Override public String call(List<String> strings) {
						String newPath = "";
						if (strings != null) {
							for (int i = 0; i < strings.size(); i++) {
								if (!strings.get(i).isEmpty()) {
									newPath += strings.get(i);
								}
								if (i != strings.size() - 1) {
									newPath += ",";
								}
							}
						}
						return newPath;
					}
				})
				.filter(new Func1<String, Boolean>() {
					@Override public Boolean call(String urls) {
						return !urls.isEmpty();
					}
				})
				.flatMap(new Func1<String, Observable<UserImageModule>>() {
					@Override public Observable<UserImageModule> call(String value) {
						// uploadType is read when the chain reaches this point, so setting it
						// before the upload starts decides whether the server stores an album
						// photo or an avatar.
						return RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addImage("" + self.getUid(), uploadType, value).subscribeOn(Schedulers.io());
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					@Override public void onNext(Object result) {
						handleResult((UserImageModule) result);
					}

					@Override public void onCompleted() {
						dismissLoadingDialog();
					}

					@Override public void onError(Throwable e) {
						dismissLoadingDialog();
					}

					public void handleResult(UserImageModule module) {
						if (isCorrectRet(module)) {
							updateImagesAfterUpload(module);
						}
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * Sends the follow with two null optional arguments. On success it updates the flag and label
	 * and posts FollowChangedEvent(uid, true) so other screens can update their follow state.
	 */
	private void followUser() {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addFollow("" + self.getUid(), "" + user.getUid(), null, null)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override public void call() {
						showLoadingDialog("喜欢并收藏中");
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnUnsubscribe(new Action0() {
					@Override public void call() {
						dismissLoadingDialog();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					@Override public void onNext(Object result) {
						handleResult((UserFollowModule) result);
					}

					@Override public void onCompleted() {

					}

					@Override public void onError(Throwable e) {

					}

					public void handleResult(UserFollowModule module) {
						if (isCorrectRet(module)) {
							isFollowing = true;
							likeText.setText("已关注");
							EventBus.getInstance().post(new FollowChangedEvent("" + user.getUid(), true));
						}
					}
				});
	}

	/**
	 * The mirror of followUser: on success the label goes back to unfollowed and
	 * FollowChangedEvent carries false.
	 */
	private void unfollowUser() {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).delFollow("" + self.getUid(), "" + user.getUid())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override public void call() {
						showLoadingDialog("取消喜欢中...");
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnUnsubscribe(new Action0() {
					@Override public void call() {
						dismissLoadingDialog();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					@Override public void onNext(Object result) {
						handleResult((BaseModule) result);
					}

					@Override public void onCompleted() {}

					@Override public void onError(Throwable e) {}

					public void handleResult(BaseModule module) {
						if (isCorrectRet(module)) {
							isFollowing = false;
							likeText.setText("关注");
							EventBus.getInstance().post(new FollowChangedEvent("" + user.getUid(), false));
						}
					}
				});
	}

	/**
	 * Sends the chosen image position for the owner. A successful reply goes to
	 * updateAvatarResult, which refreshes the avatar and both image lists without replacing user.
	 */
	public void setDefaultImage(int position) {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).defImage("" + self.getUid(), position).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override public void call() {
						showLoadingDialog("正在设置默认头像...");
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnUnsubscribe(new Action0() {
					@Override public void call() {
						dismissLoadingDialog();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					@Override public void onNext(Object result) {
						handleResult((UserImageModule) result);
					}

					@Override public void onCompleted() {

					}

					@Override public void onError(Throwable e) {

					}

					public void handleResult(UserImageModule module) {
						if (isCorrectRet(module)) {
							updateAvatarResult(module);
						}
					}
				});
	}

	/**
	 * Deletes an image by server id for the owner. The reply carries the updated profile and image
	 * list, which applyUserImageResult installs.
	 */
	public void deleteImage(int id) {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).delImage("" + self.getUid(), id).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override public void call() {
						showLoadingDialog("正在删除图片...");
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnUnsubscribe(new Action0() {
					@Override public void call() {
						dismissLoadingDialog();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					@Override public void onNext(Object result) {
						handleResult((UserImageModule) result);
					}

					@Override public void onCompleted() {

					}

					@Override public void onError(Throwable e) {

					}

					public void handleResult(UserImageModule module) {
						if (isCorrectRet(module)) {
							applyUserImageResult(module);
						}
					}
				});
	}

	/**
	 * Sends every editable field of the current user in one request. nextPage, saveAndFinishCode
	 * or saveAndRefreshCode, decides in onSaveUserInfo what happens after the save succeeds.
	 */
	private void saveUserInfo(final int nextPage) {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUser("" + user.getUid(), user.getNickname(), user.getBday(), user.getJob(), user.getCompany(), user.getSchool(), user.getHaunt(),
				user.getHobby(), user.getSign(), user.getHeight(), user.getWeight(), user.getIncome(), user.getMarriage(), user.getBody(), user.getAge(), user.getGender())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override public void call() {
						showLoadingDialog("正在保存...");
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnUnsubscribe(new Action0() {
					@Override public void call() {
						dismissLoadingDialog();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {
					@Override public void onNext(Object result) {
						handleResult((BaseSelfModule) result);
					}

					@Override public void onCompleted() {

					}

					@Override public void onError(Throwable e) {

					}

					public void handleResult(BaseSelfModule module) {
						if (isCorrectRet(module)) {
							onSaveUserInfo(module, nextPage);
						}
					}
				});
	}

	/**
	 * Replaces user with the server's copy and stores its completion value in Prefs. It then
	 * rebuilds both image lists and posts UpdateUserImageEvent so listeners (the pager fragments)
	 * can refresh.
	 */
	private void applyUserImageResult(UserImageModule module) {
		ArrayList<UserImageInfo> imageLists = module.getList();

		int gold = module.getGold();
		user = module.getSelf();
		Prefs.putInt("user_complete", user.getComplete());
		onLoadEnd();
		if (gold > 0) {
			// A positive gold value means the server granted the profile-completion reward. The
			// task is marked done and the new gold total is saved.
			showCustomToast("您已领取" + gold + "金币资料完善奖励！");
			mApplication.mUserInfo.getTask().setInfo(true);
			Prefs.putInt("user_gold", user.getGold());
		}

		images.clear();
		images.addAll(imageLists);
		displayImages.clear();
		if (self.getUid() == userId) {
			UserImageInfo info = new UserImageInfo();
			info.setImage("image_add");
			displayImages.add(info);
		}
		// Builds the preview list. For example, the owner with 10 photos gets the placeholder plus
		// the first 3 photos (4 entries); a visitor gets the first 4 photos; an empty list leaves
		// only the placeholder, or nothing for a visitor.
		for (UserImageInfo Info : imageLists) {
			displayImages.add(Info);
			if (displayImages.size() >= 4) {
				break;
			}
		}
		EventBus.getInstance().post(new UpdateUserImageEvent(images));
	}

	/**
	 * Unlike the other image handlers, this keeps the existing user object and only updates its
	 * avatar paths. The thumbnail is stored in Prefs and the original is shown in the header.
	 */
	private void updateAvatarResult(UserImageModule module) {
		String avatarOriginPath = module.getAvatar();
		String avatarPath = module.getThumbnail();
		ArrayList<UserImageInfo> imageLists = module.getList();

		images.clear();
		images.addAll(imageLists);
		displayImages.clear();
		if (self.getUid() == userId) {
			UserImageInfo info = new UserImageInfo();
			info.setImage("image_add");
			displayImages.add(info);
		}
		for (UserImageInfo Info : imageLists) {
			displayImages.add(Info);
			if (displayImages.size() >= 4) {
				break;
			}
		}

		loadAvatar(avatarOriginPath);
		user.setAvatar(avatarPath);
		user.setAvatar_original(avatarOriginPath);
		Prefs.putString("user_avatar", avatarPath);
		EventBus.getInstance().post(new UpdateUserImageEvent(images));
	}

	/**
	 * skipMemoryCache(true) stops Glide from reusing the bitmap it holds in memory, so an avatar
	 * that was just replaced is decoded again. DiskCacheStrategy.ALL still keeps copies on disk.
	 */
	private void loadAvatar(String avatarPath) {
		Glide.with(this).load(avatarPath).skipMemoryCache(true).diskCacheStrategy(
					DiskCacheStrategy.ALL).into(avatarImage);
	}

	/**
	 * Applied after a successful addImage. It replaces user, saves the completion value, shows the
	 * reward toast when gold was granted, and swaps the header avatar only when the reply includes
	 * a non-empty avatar path. It then rebuilds images and displayImages and posts the update
	 * event.
	 */
	private void updateImagesAfterUpload(UserImageModule info) {
		String originAvatarPath = info.getAvatar();
		String compressedAvatarPath = info.getThumbnail();
		int reward = info.getGold();
		user = info.getSelf();
		Prefs.putInt("user_complete", user.getComplete());
		onLoadEnd();
		if (reward > 0) {
			showRewordToast(reward, 2);
			mApplication.mUserInfo.getTask().setInfo(true);
			Prefs.putInt("user_gold", user.getGold());
		}

		if (originAvatarPath != null && !TextUtils.isEmpty(originAvatarPath)) {
			loadAvatar(originAvatarPath);
			user.setAvatar(compressedAvatarPath);
			Prefs.putString("user_avatar", compressedAvatarPath);
		}

		ArrayList<UserImageInfo> list = info.getList();
		images.clear();
		images.addAll(list);
		displayImages.clear();
		if (self.getUid() == userId) {
			UserImageInfo uii = new UserImageInfo();
			uii.setImage("image_add");
			displayImages.add(uii);
		}
		for (UserImageInfo imageitem : list) {
			displayImages.add(imageitem);
			if (displayImages.size() >= 4) {
				break;
			}
		}

		EventBus.getInstance().post(new UpdateUserImageEvent(images));
	}

	/**
	 * Installs the saved profile, stores the nickname, age and completion value in Prefs, and
	 * handles the gold reward. It clears isEdited before navigating, so the page opened next does
	 * not trigger another save prompt.
	 */
	private void onSaveUserInfo(BaseSelfModule info, int nextPage) {
		user = info.getSelf();
		// The reward arrives as a long and is cast to int for the toast.
		long reward = user.getReward().getGold();
		AppLogger.info("mUser.getComplete():" + user.getComplete());
		Prefs.putInt("user_complete", user.getComplete());
		Prefs.putString("user_nickname", user.getNickname());
		Prefs.putInt("user_age", user.getAge());
		user.setComplete(user.getComplete());
		if (reward > 0) {
			showRewordToast((int) reward, 2);
			mApplication.mUserInfo.getTask().setInfo(true);
			Prefs.putInt("user_gold", user.getGold());
		}
		isEdited = false;
		if (nextPage == saveAndFinishCode) {
			finish();
		} else if (nextPage == saveAndRefreshCode) {
			Intent intent;
			// The same pages and request codes as the direct clicks in onClick. The defender page
			// (case 1) gets the uid here rather than the user object.
			switch (pendingTab) {
				case 1:
					MobclickAgent.c(this, "user_info_defender");
					intent = new Intent(this,
							UserDefenderActivity.class);
					intent.putExtra("uid", userId);
					startActivityForResult(intent, 108);
					break;
				case 2:
					intent = new Intent();
					intent.setClass(this, UserFansListActivity.class);
					intent.putExtra("uid", "" + user.getUid());
					startActivityForResult(intent, 26);
					break;
				case 3:
					intent = new Intent();
					intent.setClass(this, UserFollowListActivity.class);
					intent.putExtra("uid", "" + user.getUid());
					startActivityForResult(intent, 26);
					break;
				case 4:
					intent = new Intent();
					intent.setClass(this, CreditActivity.class);
					intent.putExtra("type", "to");
					intent.putExtra("value", "" + user.getCredits());
					intent.putExtra("uid", "" + user.getUid());
					startActivityForResult(intent, 26);
					break;
				case 5:
					intent = new Intent();
					intent.setClass(this, GoldActivity.class);
					intent.putExtra("type", "from");
					intent.putExtra("value", "" + user.getSum_gold());
					intent.putExtra("uid", "" + user.getUid());
					startActivityForResult(intent, 26);
					break;
			}
		}
	}

	/**
	 * Empty. It is called after every data refresh.
	 */
	private void onLoadEnd() {
	}

	@SuppressLint("NewApi")
	private void bindUserInfo(UserImplodedModule result) {
		isFollowing = result.getFollow();
		user = result.getUser();
		showGuardianAvatar(user.getGuardian());
		coordinatorLayout.setVisibility(View.VISIBLE);
		onLoadEnd();
		beautifulImage.setVisibility(user.getIco().isBeautiful() ? View.VISIBLE : View.GONE);
		iconLayout.setImagesVisible(user.getIco(), false);
		iconLayout.setGrade(mApplication, user.getGrade());
		if (user.getGender() == 1) {
			genderImage.setImageResource(R.drawable.ic_user_male);
		} else {
			genderImage.setImageResource(R.drawable.ic_user_female);
		}
		cityText.setText(StringUtils.isEmpty(user.getCity()) ? "貌似在火星?" : user.getCity());

		ArrayList<UserImageInfo> imageList = result.getImage();
		ArrayList<FriendCircleInfo> friendCircleList = result.getQuan();
		ArrayList<UserDefendInfo> defenderList = result.getMost_dealing_list();

		// A list of one, two or three defenders shows that many avatar slots and hides their
		// placeholders. A null or empty list hides all three avatars.
		if (null != defenderList && 0 != defenderList.size()) {
			if (defenderList.size() == 1) {
				defenderFirstImage.setVisibility(View.VISIBLE);
				defenderSecondImage.setVisibility(View.GONE);
				defenderThirdImage.setVisibility(View.GONE);
				defenderFirstDefaultImage.setVisibility(View.GONE);
				// Only the first defender's avatar is cropped to a circle with
				// CropCircleTransformation; the second and third are loaded uncropped.
				Glide.with(this).load(defenderList.get(0).getUser().getAvatar())
						.bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())})
						.skipMemoryCache(true).diskCacheStrategy(
							DiskCacheStrategy.ALL).into(defenderFirstImage);
			} else if (defenderList.size() == 2) {
				defenderFirstImage.setVisibility(View.VISIBLE);
				defenderSecondImage.setVisibility(View.VISIBLE);
				defenderThirdImage.setVisibility(View.GONE);
				defenderFirstDefaultImage.setVisibility(View.GONE);
				defenderSecondDefaultImage.setVisibility(View.GONE);
				Glide.with(this).load(defenderList.get(0).getUser().getAvatar())
						.skipMemoryCache(true)
						.bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())}).diskCacheStrategy(
							DiskCacheStrategy.ALL).into(defenderFirstImage);
				Glide.with(this).load(defenderList.get(1).getUser().getAvatar())
						.skipMemoryCache(true).diskCacheStrategy(
							DiskCacheStrategy.ALL).into(defenderSecondImage);
			} else if (defenderList.size() == 3) {
				defenderFirstImage.setVisibility(View.VISIBLE);
				defenderSecondImage.setVisibility(View.VISIBLE);
				defenderThirdImage.setVisibility(View.VISIBLE);
				defenderFirstDefaultImage.setVisibility(View.GONE);
				defenderSecondDefaultImage.setVisibility(View.GONE);
				defenderThirdDefaultImage.setVisibility(View.GONE);
				Glide.with(this).load(defenderList.get(0).getUser().getAvatar())
						.bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())})
						.diskCacheStrategy(
								DiskCacheStrategy.ALL).skipMemoryCache(true).into(defenderFirstImage);
				Glide.with(this).load(defenderList.get(1).getUser().getAvatar())
						.skipMemoryCache(true).diskCacheStrategy(
							DiskCacheStrategy.ALL).into(defenderSecondImage);
				Glide.with(this).load(defenderList.get(2).getUser().getAvatar())
						.skipMemoryCache(true).diskCacheStrategy(
							DiskCacheStrategy.ALL).into(defenderThirdImage);


			}
		} else {
			defenderFirstImage.setVisibility(View.GONE);
			defenderSecondImage.setVisibility(View.GONE);
			defenderThirdImage.setVisibility(View.GONE);
		}

		// images takes the complete server list, while displayImages follows the same four-entry
		// preview rule as the image handlers.
		images.clear();
		images.addAll(imageList);
		displayImages.clear();
		if (self.getUid() == userId) {
			UserImageInfo info = new UserImageInfo();
			info.setImage("image_add");
			displayImages.add(info);
		}
		for (UserImageInfo info : imageList) {
			displayImages.add(info);
			if (displayImages.size() >= 4) {
				break;
			}
		}

		// Circle posts are appended, so friendCircles grows with every call.
		for (FriendCircleInfo info : friendCircleList) {
			friendCircles.add(info);
		}

		if (isFollowing) {
			likeText.setText("已关注");
		} else {
			likeText.setText("关注");
		}

		// Each counter goes through formatCount, so values from 10000 upward are shown in units of
		// ten thousand.
		goldText.setText(formatCount(user.getSum_gold()));
		creditsText.setText(formatCount(user.getCredits()));
		followsText.setText(formatCount(user.getSum_follow()));
		fansText.setText(formatCount(user.getSum_fans()));
		authenticateLayout.setAuthenticate(user.getAuthenticate());
		authenticateLayout.setTextColor(R.color.white);
		loadAvatar(user.getAvatar_original());
		uidText.setText("" + user.getUidOrX());
		if (TextUtils.isEmpty(user.getSign())) {
			signText.setText("等我想好了再写吧");
		} else {
			signText.setText(user.getSign());
		}
		nicknameText.setText(user.getNickname());
		nickname = user.getNickname();

		// The live icon appears only when the shown user is streaming and is not the viewer.
		if (user.getLive().is_live() && user.getUid() != mApplication.mUserInfo.getUid()) {
			liveImage.setVisibility(View.VISIBLE);
		} else {
			liveImage.setVisibility(View.GONE);
		}

		// The family header appears only when a family exists and the user owns it or is a member
		// of it.
		if (user.getFamily() == null || (!user.getFamily().isOwner() && !user.getFamily().isMember())) {
			familyHeaderLayout.setVisibility(View.GONE);
		} else {
			familyHeaderLayout.setVisibility(View.VISIBLE);
			familyHeaderText.setText(user.getFamily().getName());
			ImageLoader.display(familyHeaderImage, user.getFamily().getAvatar(), true, R.drawable.pic_user_default);
		}

		// A new adapter is built on every load. It receives the current user and the images list
		// itself, so later changes to images made in place through the image handlers and
		// onDeleteUserImage are visible to it.
		UserInfoFriendPagerAdapter adapter = new UserInfoFriendPagerAdapter(getSupportFragmentManager(), tabTitles,user,images);
		viewPager.setAdapter(adapter);
		String[] trackNames = {"user_info_circle","user_info_detail","user_info_images","user_info_record"};
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override public void onPageSelected(int position) {
				// The length check means any page past the fourth reports nothing.
				if (trackNames.length > position) MobclickAgent.c(UserInfoActivity.this,trackNames[position]);
			}

			@Override public void onPageScrollStateChanged(int state) {

			}
		});
		tabStrip.setViewPager(viewPager);
	}

	private void showGuardianAvatar(GuardianSimpleInfo guardianInfo) {
		// A guardian uid of 0 means there is no guardian, so the default guard drawable is shown
		// instead of an avatar.
		if (guardianInfo.getUid() == 0) {
			guardianAvatar.setImageResource(R.drawable.ic_guard_default);
		} else {
			ImageLoader.display(guardianAvatar, guardianInfo.getAvatar());
		}
	}

	/**
	 * Counts below 10000 are printed as they are, for example 9999 gives "9999". Larger counts are
	 * divided by 10000, rounded down to at most one decimal, and given a "W" suffix: 12345 gives
	 * "1.2W", 10000 gives "1W" and 19999 gives "1.9W". A grouping size of 0 means no grouping
	 * separators are added.
	 */
	private String formatCount(long count) {
		StringBuilder stringBuilder = new StringBuilder();
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(1);
		decimalFormat.setGroupingSize(0);
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		if (count >= 10000) {
			stringBuilder.append(decimalFormat.format(count / 10000d));
			stringBuilder.append("W");
		} else {
			stringBuilder.append(count);
		}
		return stringBuilder.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dealUploadImageClip(requestCode, resultCode, data);
		dealUploadImage(requestCode, resultCode, data);
		AppLogger.info("userinfoactivity: requestCode:" + requestCode + "resultCode:" + resultCode);
		switch (requestCode) {
			// Requests 1000 and 135 return one local path. It is uploaded only when the path is
			// present and the file exists on disk.
			case 1000:
				if (data != null) {
					String path = data.getStringExtra("path");
					if (path == null || !new File(path).exists()) {
						return;
					}
					List<String> imagesList = new ArrayList<String>();
					imagesList.add(path);
					uploadImages(imagesList);
				}
				break;
			case 135:
				if (data != null) {
					String path = data.getStringExtra("path");
					if (path == null || !new File(path).exists()) {
						return;
					}
					List<String> imagesList = new ArrayList<String>();
					imagesList.add(path);
					uploadImages(imagesList);
				}
				break;
			case 89:
				if (data != null) {
					List<String> upImages = data.getStringArrayListExtra("imagelist");
					if (upImages != null && upImages.size() > 0) {
						// The limit allows one entry in images beyond the 24 photos. With 20
						// entries and 5 picked (total 25), flag1 blocks the upload unless the
						// entry at index 18 is the "image_add" placeholder; any total above 25 is
						// blocked by flag2.
						boolean flag1 = (maxImageCount + 1) == (images.size() + upImages.size()) && !images.get(maxImageCount - upImages.size() - 1).getImage().equals("image_add");
						boolean flag2 = images.size() + upImages.size() > (maxImageCount + 1);
						if (flag1 || flag2) {
							showCustomToast("照片上限为" + maxImageCount + "张哦！");
							return;
						} else {
							uploadImages(upImages);
						}
					}
				}
				break;
			case 0x71:
				// Returning from the edit screen reloads the whole profile, replacing user and
				// every bound view.
				loadUserInfo();
				break;
			case 112:
				// Unless the result code is also 112 or the status is already 20, the local
				// authentication status is set to 1. Only the in-memory user changes; nothing is
				// sent to the server.
				if (user != null
						&& resultCode != 112 && user.getAuthenticate() != null
						&& user.getAuthenticate().getStatus() != 20) {
					user.getAuthenticate().setStatus(1);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.a(getClass().getSimpleName());
		MobclickAgent.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.b(getClass().getSimpleName());
		MobclickAgent.a(this);
	}
}
