/*
 * Runs the home screen: four tab fragments selected through a radio group (tag 1 message, 2 live,
 * 3 friend, 4 my), a publish button, and unread badges on the message and friend tabs. onCreate
 * finds the views, attaches the connection listeners, applies the theme and restores fragments.
 * init then picks the starting tab from the intent or a tapped notification and starts the startup
 * requests for version, location, preload, login, bad words and assets. New notices arrive through
 * MessageManager listeners, event-bus events, a broadcast receiver and activity results, and all
 * of them end in dispatchNotice, which updates the message fragment and the message badge. mTag is
 * the shared state read by switchView, currentTagFragment, cancelNotifications and
 * onActivityResult, so it must be set before switchView runs.
 */
package com.elvivio.boluobelle.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.microquation.linkedme.android.LinkedME;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.json.JsonParser;
import com.elvivio.boluobelle.common.ChatMessageParser;
import com.elvivio.boluobelle.common.FileCopyUtil;
import com.elvivio.boluobelle.event.AvatarChangedEvent;
import com.elvivio.boluobelle.event.NoticeChangedEvent;
import com.elvivio.boluobelle.event.ReleaseGroupEvent;
import com.elvivio.boluobelle.event.UnreadCountEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.ExitGroupEvent;
import com.elvivio.boluobelle.event.HideBottomEvent;
import com.elvivio.boluobelle.event.LogoutEvent;
import com.elvivio.boluobelle.event.DataRecvEvent;
import com.elvivio.boluobelle.activity.message.ChatActivity;
import com.elvivio.boluobelle.activity.message.ChatGroupActivity;
import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.DefaultAssetConfig;
import com.elvivio.boluobelle.storage.NoticeConstants;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.entity.NewNotice;
import com.elvivio.boluobelle.entity.NotifyInfo;
import com.elvivio.boluobelle.entity.db.TbMessage;
import com.elvivio.boluobelle.entity.db.TbNotify;
import com.elvivio.boluobelle.fragment.HomeFriendFragment;
import com.elvivio.boluobelle.fragment.HomeLiveFragment;
import com.elvivio.boluobelle.fragment.HomeMessageFragment;
import com.elvivio.boluobelle.fragment.HomeMyFragment;
import com.elvivio.boluobelle.msg.MessageManager;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.AssetModule;
import com.elvivio.boluobelle.network.retrofitmodule.BadWordModule;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.EditUserLatLngModule;
import com.elvivio.boluobelle.network.retrofitmodule.LiveCheckAddModule;
import com.elvivio.boluobelle.network.retrofitmodule.PreloadModule;
import com.elvivio.boluobelle.network.retrofitmodule.VersionModule;
import com.elvivio.boluobelle.service.DownloadService;
import com.elvivio.boluobelle.utils.DeviceInfoUtils;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.LiveIconAnimUtils;
import com.elvivio.boluobelle.utils.ListUtils;
import com.elvivio.boluobelle.utils.AppChannelUtils;
import com.elvivio.boluobelle.utils.FileUtil2;
import com.elvivio.boluobelle.widget.ConfirmDialog;
import com.elvivio.boluobelle.widget.PublishDialog;
import com.elvivio.boluobelle.widget.NotifyDialog;
import com.elvivio.boluobelle.widget.FollowPopupWindow;
import com.elvivio.boluobelle.widget.FreeGoldPopup;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 首页 
 *
 */
public class MainActivity extends BaseActivity implements  View.OnClickListener, RadioGroup.OnCheckedChangeListener,Serializable{
	public static final String TAG = MainActivity.class.getName();
	private static final long serialVersionUID = -3379395065244332765L;
	private AbortableFuture<LoginInfo> loginRequest;
    private int OLD_CERTIFICATION = 1001;
	private final int F_DEL_USER = 1004;
	
	private View mBottomView;
	/**
	 * Index of the visible tab: 1 message, 2 live, 3 friend, 4 my, and 0 when the publish id is
	 * checked. It starts at 2 and is overwritten in init from the "tag" extra or a notification
	 * id.
	 */
	public int mTag = 2;
	/**
	 * Time of the back press that last showed the exit toast; onKeyDown measures its 2000 ms
	 * window from here.
	 */
	private long mExitTime=0;
	private RadioGroup mRgMenu;
	private RadioButton mRbButtonLive;
	private RadioButton mRbButtonUser;
	private ImageButton mCameraButton;
	private RadioButton mRbButtonMessage;
	private RadioButton mRbButtonMy;
	private View mUserDot; 
	private View mMessageDot;
	private TextView mUserCount;
	private TextView mMessageCount;
	private FragmentTransaction mTransaction;
	private BaseFragment mCurrentFragment;
	private BaseFragment mLiveFragment;
	private BaseFragment mFriendFragment;
	private BaseFragment mMessageFragment;
	private BaseFragment mMyFragment;
	/**
	 * Analytics labels picked by mTag in onCheckedChanged, which checks the index against this
	 * array's length before reading it.
	 */
	private String [] mTitle = new String[]{"发起直播","直播","消息","朋友","我的"};
	private boolean mCheckChanged = false;
	private FragmentManager mManager;
	private PublishDialog mPublishDialog;
	/**
	 * Created along with the activity, so onCreate registers the same instance that onDestroy
	 * unregisters.
	 */
	private MsgReceiver mMsgReceiver = new MsgReceiver();
	private FollowPopupWindow mFollowPopupWindow;

  private final int HANDLER_SOCKET = 1;
	/**
	 * Fragment tags in tab order, read as mTags[mTag - 1]: tag 1 gives "message" and tag 4 gives
	 * "my". restoreFragments looks fragments up by these strings, so both uses must stay in step.
	 */
	private String [] mTags = {"message","live","friend","my",};


	
	
	/**
	 * Handler on the main looper. A HANDLER_SOCKET message refreshes the message fragment, the
	 * message badge and the friend badge on the UI thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_SOCKET:
					dispatchNotice(null);
					refreshNotices();
					break;
				default:
					break;
			}
		}
	};

  /**
   * Set from checkPermissions in init, and set to true later in onRequestPermissionsResult once
   * every requested permission comes back granted.
   */
  private boolean bPermission = false;
  private final int WRITE_PERMISSION_REQ_CODE = 100;

  /**
   * Collects whichever of the storage-write, camera, microphone and phone-state permissions are
   * still missing and asks for all of them in one request. Returns false when a request was
   * started. Returns true when nothing is missing, or below Android 6.0, where permissions are
   * granted at install time.
   */
  private boolean checkPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> permissionList = new ArrayList<>();
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(Manifest.permission.CAMERA);
      }
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(Manifest.permission.RECORD_AUDIO);
      }
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
      }
      if (permissionList.size() != 0) {
        ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), WRITE_PERMISSION_REQ_CODE);
        return false;
      }
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case WRITE_PERMISSION_REQ_CODE:
        for (int ret : grantResults) {
          if (ret != PackageManager.PERMISSION_GRANTED) {
            return;
          }
        }
        bPermission = true;
        break;
    }
  }

  /**
   * Opens the customer-service screen with a consult source built from the given source and title,
   * with the product detail attached to it. The method is static, so any context can call it
   * without this activity.
   */
  public static void consultService(Context context, String source, String title, ProductDetail detail) {
    ConsultSource consultSource = new ConsultSource(source, title, null);
    consultSource.productDetail = detail;
    Unicorn.openServiceActivity(context, "示例应用客服", consultSource);
  }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLogger.info("MainActivity onDestroy");
		// Undoes the registrations made in onCreate. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so this must run exactly once per onCreate.
		EventBus.getInstance().unregister(this);
		unregisterReceiver(mMsgReceiver);
		// Releases the chat-room and message listeners attached in registerConnectionListeners,
		// but only when a connection helper exists.
		if (mApplication != null && mApplication.connectionHelper != null) {
			mApplication.connectionHelper.unregisterChatRoom();
			mApplication.connectionHelper.unregisterMsg();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls in switchView and handleNotificationIntent see
		// this intent's extras instead of the launch intent's.
		setIntent(intent);
		if(intent != null){
			// handleNotificationIntent reads these two application fields, so they are filled
			// first. A missing "type" extra gives 0, which matches no notification case.
			mApplication.mMsgId = intent.getStringExtra("msg_id");
			mApplication.mNotificationId = intent.getIntExtra("type", 0);
			handleNotificationIntent();
			handleLinkIntent(intent);
		}
	}
	
	/**
	 * Opens a shared link. It reads the data URI's query parameters first, then falls back to
	 * string extras with the same names if that did not succeed. If liveId is missing or not a
	 * number, parseInt throws and that source is skipped. An isLive value of exactly "1" starts
	 * the player for that id; any other value opens the profile whose uid is liveId. Example:
	 * ?liveId=12&isLive=0 opens UserInfoActivity with uid 12.
	 */
	private void handleLinkIntent(Intent intent){
    boolean called = false;
    Uri uri = intent.getData();
    if (uri != null) {
      try {
        int liveId = Integer.parseInt(uri.getQueryParameter("liveId"));
        String avatar = uri.getQueryParameter("avatar");
        String videourl = uri.getQueryParameter("rtmp");
        boolean isLive = "1".equals(uri.getQueryParameter("isLive"));
        AppLogger.info("LM_LINKPROPERTIES 111 liveid = " + liveId + ", avatar = " + avatar + ", rtmp = " + videourl);
        if(isLive){
          LivePlayerLauncher.launchPlayerFromH5(this, liveId, videourl, avatar, mApplication.mPreload.isRtmp_host(), true);
        }else{
          mApplication.mLiveToH5 = null;
          Intent intent1 = new Intent(this, UserInfoActivity.class);
          intent1.putExtra("uid", liveId);
          startActivity(intent1);
        }
        // Reached only when parsing and launching threw nothing. This stops the extras fallback
        // below from opening a second screen.
        called = true;
      } catch (Exception e) {
      }
    }
    if (!called) {
    	try {
			int liveId = Integer.parseInt(intent.getStringExtra("liveId"));
			String avatar = intent.getStringExtra("avatar");
			String videourl = intent.getStringExtra("rtmp");
			boolean isLive = "1".equals(intent.getStringExtra("isLive"));
			AppLogger.info("LM_LINKPROPERTIES 222 liveid = " + liveId + ", avatar = "+avatar + ", rtmp = " + videourl);
			if(isLive){
				LivePlayerLauncher.launchPlayerFromH5(this, liveId, videourl, avatar, mApplication.mPreload.isRtmp_host(), true);
			}else{
				mApplication.mLiveToH5 = null;
				Intent intent1 = new Intent(this, UserInfoActivity.class);
				intent1 = intent1.putExtra("uid", liveId);
				startActivity(intent1);
			}
		} catch (Exception e) {
			AppLogger.info("LM_LINKPROPERTIES " + e.getMessage());
		}
    	} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		MobclickAgent.c(this,"主框架");
		LinkedME.b().a(true);

		// Order matters. initViews must run before applyMainTheme and refreshBadges, because both
		// touch the buttons and badge views. registerConnectionListeners fills mApplication if it
		// is still null. restoreFragments assigns mManager, which init uses through switchView and
		// switchFragment.
		initViews();
		initEvents();
		registerConnectionListeners();
		applyMainTheme();

		restoreFragments(savedInstanceState);
		init();
		// Activates the @Subscribe methods below until onDestroy unregisters them.
		EventBus.getInstance().register(this);
		// Only broadcasts with this action reach MsgReceiver, which reads a JSON notice from the
		// "new_notice" extra.
		registerReceiver(mMsgReceiver, new android.content.IntentFilter("com.elvivio.boluobelle.newNotice"));
		// Asks the application to close the activity it tracks under the name LivePlayerActivity.
		mApplication.destroyActivity("LivePlayerActivity");
		// Reads the unread counts from local storage so both tab badges are right on first
		// display.
		refreshBadges();
	}
	
	@Override
	protected void onPause() {
		AppLogger.info("MainActivity.onPause");
		super.onPause();
		MobclickAgent.a(this);
	}
	
	@Override
	protected void onStop() {
		AppLogger.info("MainActivity.onStop");
		super.onStop();
	} 


	/**
	 * Neither writes to outState nor calls super, so the framework's own view and fragment state
	 * are not added to the saved bundle here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}


	@Override
	protected void initViews() {
		mRgMenu = (RadioGroup) findViewById(R.id.rg_menu);
		mBottomView = findViewById(R.id.fl_bottom);
		mCameraButton = (ImageButton) findViewById(R.id.rb_button_publish);
		mRbButtonMessage = (RadioButton) findViewById(R.id.rb_button_message);
		mRbButtonLive = (RadioButton) findViewById(R.id.rb_button_live);
		mRbButtonUser = (RadioButton) findViewById(R.id.rb_button_user);
		mRbButtonMy = (RadioButton) findViewById(R.id.rb_button_my);
		mUserDot = findViewById(R.id.tv_user_dot);
		mMessageDot = findViewById(R.id.tv_message_dot);
		mUserCount = (TextView)findViewById(R.id.tv_user_count);
		mMessageCount = (TextView)findViewById(R.id.tv_message_count);
		// Runs last because it replaces the drawables of the views found above.
		applyThemeToViews();
	}
	
	/**
	 * Applies downloaded theme icons to the tab buttons, the publish button and the bottom bar
	 * background. A stored theme version of 0 or less keeps the layout's icons. For version 3, the
	 * icons are used only if the THEME asset directory followed by "3" exists on disk.
	 */
	private void applyThemeToViews(){
		int mThemeVer = Prefs.getInt("theme_version", 0);
		if (mThemeVer <= 0) {
			return;
		}
		if(FileCopyUtil.dirExists(AppInitializer.getAssetDir("THEME") + mThemeVer)){
			LiveIconAnimUtils.applyThemeIcon(mRbButtonLive, mThemeVer, "tag_ic_live");
			LiveIconAnimUtils.applyThemeIcon(mRbButtonUser, mThemeVer, "tag_ic_circle");
			LiveIconAnimUtils.applyThemeIcon(mRbButtonMessage, mThemeVer, "tag_ic_message");
			LiveIconAnimUtils.applyThemeIcon(mRbButtonMy, mThemeVer, "tag_ic_my");
			LiveIconAnimUtils.applyThemeIcon(mCameraButton, mThemeVer, "tag_ic_publish");
			LiveIconAnimUtils.applyThemeIcon(mRgMenu, mThemeVer, "tag_back_bottom");
		}
	}
	

	@Override
	protected void initEvents() {
		// The radio group's checked-change callback is what switches tabs; onClick acts only on
		// the publish button's id.
		mRgMenu.setOnCheckedChangeListener(this);
		mCameraButton.setOnClickListener(this);
		mRbButtonMessage.setOnClickListener(this);
		mRbButtonLive.setOnClickListener(this);
	}

	/**
	 * True only when the asked tag is the visible tab, that tab's fragment exists and its content
	 * view has been created. Tags outside 1 to 4 always give false.
	 */
	private boolean isTagReady(int tag) {
		boolean ready;
		switch (tag) {
			case 1:
				ready = (mTag == 1 && mMessageFragment != null && ((HomeMessageFragment)mMessageFragment).getContentView() != null);
				break;
			case 2:
				ready = (mTag == 2 && mLiveFragment != null && ((HomeLiveFragment)mLiveFragment).getContentView() != null);
				break;
			case 3:
				ready = (mTag == 3 && mFriendFragment != null && ((HomeFriendFragment)mFriendFragment).getContentView() != null);
				break;
			case 4:
				ready = (mTag == 4 && mMyFragment != null && ((HomeMyFragment)mMyFragment).getContentView() != null);
				break;
			default:
				ready = false;
				break;
		}
		return ready;
	}
	
	/**
	 * Maps a tapped notification id onto a tab, using the same ids that cancelNotifications
	 * clears. Chat, notice and group-chat ids open tab 1, and 90002 opens tab 3. Any other id,
	 * including 0, leaves mTag as it was.
	 */
	private void updateTagFromNotification(int nid) {
		if(90000 == nid ||
			90001 == nid ||
			90003 == nid) {
			mTag = 1;
		} else if(90002 == nid) {
			mTag = 3;
		}
	}
	
	/**
	 * When the preload theme is 1, it swaps the four tab icons for the alternate drawables and
	 * marks the main UI as changed in the application.
	 */
	private void applyMainTheme(){
		if (mApplication.mPreload.getTheme() == 1){
			final int[] tParamIds = new int[] { R.drawable.ic_main_radiobutton_theme_1,
					R.drawable.ic_main_radiobutton_theme_2, R.drawable.ic_main_radiobutton_theme_3,
					R.drawable.ic_main_radiobutton_theme_4, R.drawable.ic_main_radiobutton_theme_5 };
			Drawable[] tDrawables = new Drawable[tParamIds.length];
			for(int i = 0; i < tParamIds.length; i++){
				tDrawables[i] = getResources().getDrawable(tParamIds[i]);
				// setCompoundDrawables draws a drawable only within its bounds, so each one is
				// sized to its minimum width and height here.
				tDrawables[i].setBounds(0, 0, tDrawables[i].getMinimumWidth(), tDrawables[i].getMinimumHeight());
			}

			// Entries 1 to 4 go to the message, live, user and my buttons in that order.
			mRbButtonMessage.setCompoundDrawables(null, tDrawables[1], null, null);
			mRbButtonLive.setCompoundDrawables(null, tDrawables[2], null, null);
			mRbButtonUser.setCompoundDrawables(null, tDrawables[3], null, null);
			mRbButtonMy.setCompoundDrawables(null, tDrawables[4], null, null);
			mApplication.mMainUiChanged = true;
		}
	}
	
	@Override
	protected void init() {
		AppLogger.info("mApplication.mNotificationId = " + mApplication.mNotificationId);
		// Defaults to the live tab when the intent carries no "tag" extra.
		mTag = getIntent().getIntExtra("tag", 2);
		AppLogger.info("mTag = " + mTag);
		// A notification id set by onNewIntent or the launcher overrides the extra, so a tapped
		// chat notification opens on the message tab.
		updateTagFromNotification(mApplication.mNotificationId);
		bPermission = checkPermissions();
		// setChecked can fire onCheckedChanged, since initEvents has already attached the
		// listener. That call may run switchView first; the later switchView then finds the
		// fragment already current and adds nothing.
		syncTagChecked();
		CrashReport.setUserId(this, "" + Prefs.getInt("user_uid", 0));

		// Any tag below 0, or not below the radio group's child count, falls back to the live tab.
		if(mTag >= mRgMenu.getChildCount() || mTag < 0)
			mTag = 2;
		AppLogger.info("tag:" + mTag);
		switchView();
		// The flag is set before the request starts, so the version and location calls run once
		// per application process even if the request fails.
		if (!mApplication.mIsCheckVer) {
			mApplication.mIsCheckVer = true;

			RetrofitNetwork.retrofitAPI.create(API.VersionApi.class)
					.checkVersion("android", ""+AppChannelUtils.getChannel(this, "1"))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber() {
						@Override
						public void onNext(Object o) {
							handleVersion((VersionModule) o);
						}

						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable throwable) {

						}

						public void handleVersion(VersionModule ret){
							if(!isCorrectRet(ret)) {
								return ;
							}
							int code = ret.getRet();
							// Only return code 0 reaches dealCheckVersion. Responses rejected by
							// isCorrectRet, and any other code, are dropped.
							if(code == 0) {
								dealCheckVersion(ret);
							}
						}
					});


			// Sends the cached latitude, longitude, city and province. The server's city and
			// province replace the cached values.
			RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
					.editUserLatlng(""+mApplication.mUserInfo.getUid(),""+mApplication.mLat, ""+mApplication.mLng, mApplication.mCity, mApplication.mProvince)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber() {
						@Override
						public void onNext(Object o) {
							handleLatLng((EditUserLatLngModule) o);
						}

						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable throwable) {

						}

						public void handleLatLng(EditUserLatLngModule ret){
							mApplication.mCity = ret.getCity();
							mApplication.mProvince = ret.getProvince();
							// Only non-empty names are saved to preferences, so an empty reply
							// keeps the last stored city and province.
							if(!TextUtils.isEmpty(mApplication.mProvince))
								Prefs.putString("user_province", mApplication.mProvince);
							if(!TextUtils.isEmpty(mApplication.mCity))
								Prefs.putString("user_city", mApplication.mCity);
						}
					});
		}

		loadStartupData();
		// A deep link opened before any token exists is parked in mLiveIntent, to be handled after
		// login.
		if(getIntent()!=null && getIntent().getData()!=null) {
			if (StringUtils.isEmpty(mApplication.mUserInfo.getToken())) {
				mApplication.mLiveIntent = getIntent();
			}
		}
	}
	
	/**
	 * Starts the remaining startup work. It fetches preload data once per process and then
	 * prepares local files. It runs the login check, or refreshes state if already logged in. Then
	 * it updates the bad-word list, checks downloadable assets and deletes the cleanup directory.
	 */
	private void loadStartupData(){
        if (!mApplication.mIsPreload) {
            RetrofitNetwork.retrofitAPI.create(API.PreloadApi.class)
                    .getPreload(AppChannelUtils.getChannel(this, "1"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            handlePreload((PreloadModule) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A preload failure shows the throwable's message in a long toast, and
                            // nothing else is retried.
                            Toast.makeText(MainActivity.this ,throwable.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        public void handlePreload(PreloadModule ret){
                            if(!isCorrectRet(ret)) {
                                return ;
                            }
                            dealPreload(ret);
                            // File setup runs only after dealPreload has applied the response, and
                            // on a new thread so it does not block the UI.
                            Observable.create(new Observable.OnSubscribe() {
								@Override
								public void call(Object o) {
									prepareFiles((Subscriber) o);
								}

								public void prepareFiles(Subscriber<? super Void> sub) {
									// Skips the work if the subscriber has already unsubscribed.
									// It completes without emitting any item.
									if (!sub.isUnsubscribed()) {
										FileUtil2.initFiles(mApplication);
										sub.onCompleted();
									}
								}
							}).subscribeOn(Schedulers.newThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleVoid((Void) o);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }

                                public void handleVoid(Void v){

                                }
                            });
                        }
                    });
        } else {
			// Preload data is already held, so file setup starts at once on a new thread.
			Observable.create(new Observable.OnSubscribe() {
				@Override
				public void call(Object o) {
					prepareFiles((Subscriber) o);
				}

				public void prepareFiles(Subscriber<? super Void> sub) {
					if (!sub.isUnsubscribed()) {
						FileUtil2.initFiles(mApplication);
						sub.onCompleted();
					}
				}
			}).subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleVoid((Void) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        public void handleVoid(Void v){

                        }
                    });
        }
        if(!mApplication.mIsLogin) {

            // Runs only while the application is not marked logged in. It sends uid, location,
            // client id and device details, and dealLogin stores the result.
            RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
					.checkLogin("" + mApplication.mUserInfo.getUid(), "" + mApplication.mLat, "" + mApplication.mLng,
                            "" + getClientId(), DeviceInfoUtils.getDeviceId(mApplication),
							DeviceInfoUtils.getPhoneModel(), DeviceInfoUtils.getOsVersion(), DeviceInfoUtils.getNetworkType(mApplication))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleLogin((BaseSelfModule) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        public void handleLogin(BaseSelfModule ret){
                            if(!isCorrectRet(ret))
                                return ;
                            dealLogin(ret);
                            // As BaseActivity's F_CHECK_LOGIN: a user who follows nobody gets the
                            // recommendation, shown as FollowPopupWindow.
                            if (mApplication.mUserInfo.getSum_follow() <= 0) {
                                getLiveRecommendList();
                            }
                            dispatchNotice(null);
                            refreshNotices();
                            // A positive free-gold reward shows a popup one second later, posted
                            // on the content view. The isFinishing check keeps it from opening on
                            // an activity that is closing.
                            if(mApplication.mUserInfo.getReward().getFree_gold() > 0) {
                                final View parentView = MainActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
                                parentView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!isFinishing()) {
                                            FreeGoldPopup popup = new FreeGoldPopup(MainActivity.this);
                                            popup.setText(mApplication.mUserInfo.getReward().getFree_gold_text());
                                            popup.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                                        }
                                    }
                                }, 1000);
                            }
                            // Opens the recommendation screen when the login response's judge data
                            // asks for it.
                            if (mApplication.mUserInfo.getJudge().is_show_recommend()) {
                                Intent intent = new Intent(MainActivity.this, MainRecommendActivity.class);
                                MainActivity.this.startActivity(intent);
                            }
                        }
                    });

            // A link in the launch intent is handled at once when a stored token exists. Otherwise
            // it is kept in mLiveIntent until a later start finds the token.
            if (getIntent() != null && getIntent().getData() != null) {
                if(!StringUtils.isEmpty(Prefs.getString("user_token", ""))){
                    handleLinkIntent(getIntent());
                }else {
                    mApplication.mLiveIntent = getIntent();
                }
            }
        } else {
            // Already logged in: refresh notices and badges straight away, with no network call.
            dispatchNotice(null);
            refreshNotices();
            if(mApplication.mUserInfo.getReward().getFree_gold() > 0) {
                final View parentView = MainActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
                parentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()) {
                            FreeGoldPopup popup = new FreeGoldPopup(MainActivity.this);
                            popup.setText(mApplication.mUserInfo.getReward().getFree_gold_text());
                            popup.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                        }
                    }
                }, 1000);
            }
            // A parked link takes priority over the recommendation screen, and it is cleared after
            // use so it opens only once.
            if(mApplication.mLiveIntent != null && !StringUtils.isEmpty(Prefs.getString("user_token", ""))){
                handleLinkIntent(mApplication.mLiveIntent);
                mApplication.mLiveIntent = null;
            } else if (mApplication.mUserInfo.getJudge().is_show_recommend()) {
                Intent intent = new Intent(this, MainRecommendActivity.class);
                this.startActivity(intent);
            }
            if(getIntent()!=null && getIntent().getData()!=null) {
            	if(StringUtils.isEmpty(Prefs.getString("user_token", ""))){
                    mApplication.mLiveIntent = getIntent();
                }
            }
        }
        int currentBadwordVer = Prefs.getInt("badword_version", 0);
        AppLogger.info("currentBadwordVer=" + currentBadwordVer);
        AppLogger.info("badword_ver=" + mApplication.mPreload.getBadword_ver());
        // Compares the stored version with the preload value as it stands when this line runs.
        // Example: stored 3 and preload 5 requests words from version 3, appends them, then stores
        // 5.
        if(mApplication.mPreload.getBadword_ver() > currentBadwordVer){
            RetrofitNetwork.retrofitAPI.create(API.BadWordApi.class)
                    .getBadword(""+currentBadwordVer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleBadWord( (BadWordModule) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        public void handleBadWord(BadWordModule ret){
                            if(isCorrectRet(ret)){
                                if(ListUtils.isNotEmpty(ret.getList())){
                                    // Appended to the list BadWordLoader merges with assets/badword.txt.
                                    FileCopyUtil.createDir(AppInitializer.getDataDir());
                                    try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(AppInitializer.getDataDir() + "badword2.txt", true), "utf-8")) {
                                        out.write(TextUtils.join("\n", ret.getList()) + "\n");
                                    } catch (java.io.IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The new version is stored only when the list was non-empty.
                                    // An empty list keeps the old version, so the next start asks
                                    // again.
                                    Prefs.putInt("badword_version",mApplication.mPreload.getBadword_ver());
                                }
                            }
                        }
                    });
        }

        // For each server asset, compares its version with the stored one and downloads it when
        // newer or when its files are missing.
        RetrofitNetwork.retrofitAPI.create(API.AssetApi.class).getAsset()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    public void handleAssets(AssetModule ret) {
                        AppLogger.info("assetStart");
                        if(ret!=null&&ret.getList()!=null){
                            List<AssetModule.AssetBean> tList=ret.getList();
                            // Versions bundled with the app act as defaults for assets that have
                            // no stored preference yet.
                            List<AssetModule.AssetBean> defaultList=gson.fromJson(DefaultAssetConfig.DEFAULT_ASSETS
                                    ,new TypeToken<List<AssetModule.AssetBean>>(){}.getType());
                            for (AssetModule.AssetBean bean:tList
                                 ) {
                                  int defaultVer=0;
                                for (AssetModule.AssetBean localBean:defaultList
                                     ) {
                                    // A default entry matches on both related id and type. With no
                                    // match, the default version stays 0.
                                    if(localBean.getRelated_id()==bean.getRelated_id()&&localBean.getType().equals(bean.getType())) {
                                        defaultVer=localBean.getVer();
                                        break;
                                    }
                                }
                                // Non-sticker assets are checked by their extracted directory, and
                                // stickers by their zip file.
                                if(!bean.getSubtype().equals("STICKER")){
                                    if(Prefs.getInt("assert_version"+bean.getType()+bean.getRelated_id(),defaultVer)<bean.getVer()||
                                            !FileCopyUtil.dirExists(AppInitializer.getAssetDir(bean.getType())+bean.getRelated_id())){
                                        AppLogger.info("download:"+defaultVer);
                                        // The version is recorded before the download starts.
                                        // Example: type THEME, id 7, bundled version 2 and server
                                        // version 3: key "assert_versionTHEME7" is missing, 2 < 3
                                        // holds, so 3 is stored and the download begins.
                                        Prefs.putInt("assert_version"+bean.getType()+bean.getRelated_id(),bean.getVer());
                                        downloadAsset(bean);
                                        AppLogger.info("checkTheme download:"+bean.getType()+bean.getRelated_id());
                                    }
                                }else{
                                    if(Prefs.getInt("assert_version"+bean.getType()+bean.getRelated_id(),defaultVer)<bean.getVer()||
                                            !FileCopyUtil.exists(FileUtil2.getStickerPath(MainActivity.this,bean.getRelated_id()+".zip"))){
                                        AppLogger.info("download:"+defaultVer);
                                        Prefs.putInt("assert_version"+bean.getType()+bean.getRelated_id(),bean.getVer());
                                        downloadAsset(bean);
                                        AppLogger.info("checkTheme download:"+bean.getType()+bean.getRelated_id());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleAssets((AssetModule) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
        // Deletes the cleanup directory on the calling thread whenever it exists.
        if(FileCopyUtil.exists(AppInitializer.getCleanupDir())){
            FileCopyUtil.deleteDir(AppInitializer.getCleanupDir());
        }
	}

    /**
     * Prepares the target path and hands the download to DownloadService. A non-sticker asset has
     * its old directory and zip removed and an empty directory created, with the zip target placed
     * next to it. A sticker's target is its zip in the sticker path. The service is started only
     * when the asset has a download path, and it gets the id, URL, subtype and target as extras.
     */
    private void downloadAsset(AssetModule.AssetBean bean) {
        String target = "";
        String path = "";
        if(!bean.getSubtype().equals("STICKER")){
            path = AppInitializer.getAssetDir(bean.getType());
            if(FileCopyUtil.exists(path+bean.getRelated_id())){
                FileCopyUtil.deleteDir(path+bean.getRelated_id());
            }
            FileCopyUtil.deleteFile(path+bean.getRelated_id()+".zip");
            FileCopyUtil.createDir(path+bean.getRelated_id());
            target = path + bean.getRelated_id() + ".zip";
        }else{
            path = FileUtil2.getStickerPath(this, bean.getRelated_id()+".zip");
            target = path;
        }
        if(!StringUtils.isEmpty(bean.getPath())) {
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("type", "asset");
			intent.putExtra("assetid",""+bean.getRelated_id());
			intent.putExtra("url", bean.getPath());
			intent.putExtra("subtype",bean.getSubtype());
			intent.putExtra("target", target);
			startService(intent);
		}
    }

    /**
     * Checks the radio button for mTag. Values outside 1 to 4 check nothing.
     */
    private void syncTagChecked() {
		switch (mTag) {
		case 1:
			mRbButtonMessage.setChecked(true);
			break;
		case 2:
			mRbButtonLive.setChecked(true);
			break;
		case 3:
			mRbButtonUser.setChecked(true);
			break;
		case 4:
			mRbButtonMy.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Can be called off the main thread, from the message listener, so all work is posted to the
	 * UI thread. A null notice is ignored. Type 7 refreshes the notices and the friend badge; any
	 * other type goes to the message fragment.
	 */
	public void onDataRecv(final NewNotice newNotice) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (newNotice != null) {
					AppLogger.info("newNotice.getMsgType() = " + newNotice.getMsgType());
					if (newNotice.getMsgType() == 7) {
						refreshNotices();
					} else {
						dispatchNotice(newNotice);
					}
				}
			}
		});
	}
	
	/**
	 * Makes sure mApplication is set, then registers chat-room and message handling, logs in to
	 * the messaging service and attaches three listeners. onActivityResult also calls this, so it
	 * runs again after every returning screen.
	 */
	private void registerConnectionListeners(){
		if (mApplication == null) {
			mApplication = (BaseApplication) getApplication();
		}
		if (null != mApplication && null != mApplication.connectionHelper) {
			mApplication.connectionHelper.registerChatRoom();
			mApplication.connectionHelper.registerMsg();
			yunLogin();
			// On kick-out: log out, close the player, open WelcomeActivity with from_activity 8,
			// and finish this screen.
			mApplication.connectionHelper.setKickOutListener(new MessageManager.KickOutListener() {

				@Override
				public void onKickOut(String content) {
					logout();
					mApplication.destroyActivity("LivePlayerActivity");
					Intent intent = new Intent(MainActivity.this,
							WelcomeActivity.class);
					intent.putExtra("from_activity", 8);
					MainActivity.this.startActivity(intent);
					finish();
				}
			});
			// Server notifications are shown in a NotifyDialog centred on screen with a pop-up
			// animation.
			mApplication.connectionHelper.setNotifyListener(new MessageManager.NotifyInfoListener() {
				@Override
				public void onNotifyInfo(NotifyInfo info) {
					NotifyDialog notifyDialog = new NotifyDialog(MainActivity.this);
					notifyDialog.setNotifyInfo(info);
					Window window = notifyDialog.getWindow();
					window.setGravity(Gravity.CENTER);
					window.setWindowAnimations(R.style.dialogWindowAnim); //设置窗口弹出动画
					WindowManager.LayoutParams lp = window.getAttributes();
					// The dialog window is sized to fill the whole screen.
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					window.setAttributes(lp);
					notifyDialog.show();
				}
			});
			// Incoming message notices go through onDataRecv so they are handled on the UI thread.
			mApplication.connectionHelper.setMessageListener(new MessageManager.MessageNoticeListener() {
				@Override
				public void onMessageNotice(NewNotice notice) {
					onDataRecv(notice);
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id to a tab. An id not in this list leaves mTag unchanged, and
		// switchView still runs with it.
		mCheckChanged = true;
		switch (checkedId) {
		case R.id.rb_button_message:
			mTag = 1;
			break;
		case R.id.rb_button_live:
			mTag = 2;
			break;
		case R.id.rb_button_user:
			mTag = 3;
			break;
		case R.id.rb_button_my:
			mTag = 4;
			break;
		case R.id.rb_button_publish:
			mTag = 0;
			break;
		}
		// Logs the tab label when mTag is within mTitle, then shows the matching fragment.
		if(mTag >= 0) {
			if(mTag < mTitle.length)
				MobclickAgent.a(this, "home_tab", mTitle[mTag]);
			switchView();
		}
	}

	/**
	 * Shows the target fragment and hides the previous one, keeping hidden fragments attached. The
	 * first call places the current tab's fragment with replace. Later calls hide the old
	 * fragment, then add the target with its mTags name or show it if already added.
	 * commitAllowingStateLoss avoids IllegalStateException when this runs after state saving, and
	 * any exception is swallowed.
	 */
	private void switchFragment(BaseFragment from,BaseFragment to){
    	try{
    		if (mCurrentFragment == null) {
        		mCurrentFragment = currentTagFragment();
				mTransaction = mManager.beginTransaction();
        		mTransaction.replace(R.id.fl_main, mCurrentFragment);
        		mTransaction.commitAllowingStateLoss();
    		} else if (mCurrentFragment != to) {
				mCurrentFragment = to;
				mTransaction = mManager.beginTransaction();
				if (from != null) {
					mTransaction.hide(from);
				}
				if (to != null) {
					if (!to.isAdded()) {
						mTransaction.add(R.id.fl_main, to,
								mTags[mTag - 1]).commitAllowingStateLoss();
					} else {
						mTransaction.show(to).commitAllowingStateLoss();
					}
				}
        	}
    	}catch(Exception e){
    		
    	}
	}

	/**
	 * Returns the fragment field for mTag, or null for tags outside 1 to 4 and for tabs not
	 * created yet.
	 */
	private BaseFragment currentTagFragment() {
		BaseFragment fragment = null;
		switch (mTag) {
			case 1:
				fragment = mMessageFragment;
				break;
			case 2:
				fragment = mLiveFragment;
				break;
			case 3:
				fragment = mFriendFragment;
				break;
			case 4:
				fragment = mMyFragment;
				break;
		}
		return fragment;
	}

	/**
	 * Changes to the tab in mTag. It clears that tab's notifications, creates its fragment lazily
	 * and switches to it. It then re-reads the intent's notification extras.
	 */
	public void switchView() {
		cancelNotifications();
		switch (mTag) {
		case 1:
			if(mMessageFragment == null){
				mMessageFragment = new HomeMessageFragment();
			}
			break;
		case 2:
			if(mLiveFragment == null){
				mLiveFragment = new HomeLiveFragment();
			}
			break;
		case 3:
			if(mFriendFragment == null){
				mFriendFragment = new HomeFriendFragment();
			}
			break;
		case 4:
			if(mMyFragment == null){
				mMyFragment = new HomeMyFragment();
			}
			break;
		}
		switchFragment(mCurrentFragment, currentTagFragment());
		if(getIntent()!= null){
			// handleNotificationIntent blanks these extras in the intent, so a later switchView
			// finds an empty id and type 0 and does not reopen the same chat.
			mApplication.mMsgId = getIntent().getStringExtra("msg_id");
			mApplication.mNotificationId = getIntent().getIntExtra("type", 0);
			handleNotificationIntent();
		}
	}

	private void reservedHook() {
	}

	/**
	 * 当从保存状态恢复时，找回之前的fragment们; 同时显示消息页、隐藏其余页
	 */
	private void restoreFragments(Bundle savedInstanceState) {
		// mManager is assigned even without saved state, because switchFragment always needs it.
		mManager = getSupportFragmentManager();
		if (savedInstanceState == null)
			return;
		try {
			mMessageFragment = (BaseFragment) mManager.findFragmentByTag(mTags[0]);
			mLiveFragment = (BaseFragment) mManager.findFragmentByTag(mTags[1]);
			mFriendFragment = (BaseFragment) mManager.findFragmentByTag(mTags[2]);
			mMyFragment = (BaseFragment) mManager.findFragmentByTag(mTags[3]);
			// After restoring, the message fragment is shown and the others are hidden.
			FragmentTransaction tFT = mManager.beginTransaction();
			if (mMessageFragment != null)
				tFT.show(mMessageFragment);
			if (mLiveFragment != null)
				tFT.hide(mLiveFragment);
			if (mFriendFragment != null)
				tFT.hide(mFriendFragment);
			if (mMyFragment != null)
				tFT.hide(mMyFragment);
			tFT.commitAllowingStateLoss();
		} catch (Exception e) {

		}
	}

	protected final int F_CHECK_LIVE_ADD = 5001;

	/**
	 * Asks the server whether this user may go live and routes on the return code. Codes 4, 3 and
	 * 5 open real-name, Alipay and face verification. Code 10 offers VIP and code 11 explains the
	 * grade limit. Code 0 opens the live preparation screen. Any other code does nothing.
	 */
	private void checkLiveAdd() {
		RetrofitNetwork.retrofitAPI.create(API.LiveApi.class)
				.checkAdd()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						handleLiveCheck((LiveCheckAddModule) o);
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {

					}

					public void handleLiveCheck(LiveCheckAddModule ret){
						if (isCorrectRet(ret)) {
							// Kept in a field so onActivityResult can pass it on after the
							// real-name screen returns with request code 112.
							mIsShare = ret.isShare();
							final boolean connectMic = ret.isLink_mic();
							switch (ret.getRet()) {
								case 4:
									//没有实名认证
									Intent intent = new Intent(MainActivity.this,
                                            AuthenticateActivity.class);
									intent.putExtra("userinfo", mApplication.mUserInfo);
									MainActivity.this.startActivityForResult(intent, 112);
									break;

								case 3:
									//没有支付宝认证
									Intent aliIntent = new Intent(MainActivity.this,
											AliPayCertificationActivity.class);
									aliIntent.putExtra("share",ret.isShare());
									aliIntent.putExtra("toLive",true);
									MainActivity.this.startActivity(aliIntent);
									break;

								case 5:
									//没有人脸认证
									Intent idverifyIntent = new Intent(MainActivity.this,
											IDUserInfoVerifyFaceActivity.class);
									idverifyIntent.putExtra("share",ret.isShare());
									idverifyIntent.putExtra("toLive",true);
									MainActivity.this.startActivity(idverifyIntent);
									break;

								case 10:
									//直播拥挤，提示开通VIP
									new ConfirmDialog(MainActivity.this).builder().setTitle("提示").setMsg(
											"当前直播过于拥挤，请开通VIP获取直播专线\n稍后再试")
											.setPositiveButton("开通VIP", new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													Intent vipIntent = new Intent(MainActivity.this, VIPCenterActivity.class);
													MainActivity.this.startActivityForResult(vipIntent, 90);

												}
											}).show();
									break;

								case 11:
									//(因为等级)不能直播
									new ConfirmDialog(MainActivity.this).builder().setTitle("提示")
											.setMsg("" + ret.getMsg()).setPositiveButton("如何升级",
											new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													Intent i = new Intent(
															MainActivity.this,
															WebActivity.class);
													// Every "_token_" in the grade URL is replaced with
													// the stored user token before the web page opens.
													String gradeUrl = mApplication.mPreload.getUrl_grade().replace("_token_", Prefs.getString("user_token",""));
													AppLogger.info("url:"+mApplication.mPreload.getUrl_grade());
													i.putExtra("url", gradeUrl);
													i.putExtra("title", "等级");
													startActivityForResult(i,62);
												}
											}).show();
									break;

								case 0:
									//可以直播
									Intent i = new Intent(MainActivity.this,
											LiveReadyPublishActivity.class);
									i.putExtra("share",ret.isShare());
									i.putExtra("link_mic", connectMic);
									MainActivity.this.startActivity(i);
									break;
							}
						}
					}
				});
	}


	@Override
	protected void onDataRecv(JSONObject jsonObj, int flag) {

	}

	/**
	 * Opens the screen for a tapped notification: 90000 a chat, 90001 a notice, 90003 a group
	 * chat, and any other id nothing. The intent extras are blanked first and the application
	 * fields reset afterwards, so a second call does nothing.
	 */
	private void handleNotificationIntent() {
		getIntent().putExtra("msg_id", "");
		getIntent().putExtra("type", 0);
        switch (mApplication.mNotificationId) {
			case 90000:
				openChatFromNotice(mApplication.mMsgId);
				break;
			case 90001:
				handleNoticeNotification(mApplication.mMsgId);
				break;
			case 90003:
				openGroupChatFromNotice(mApplication.mMsgId);
				break;
		}
        mApplication.mMsgId = "";
        mApplication.mNotificationId = 0;
    }

	private void openChatFromNotice(String msgId) {
		if(!TextUtils.isEmpty(msgId)) {
			// Finds the stored message by id, decodes it as UTF-8 and parses it as a received
			// message. The chat opens only if every step gives a value.
			TbMessage tbMessage = CommonWordDao.findMessage(msgId);
			if(tbMessage != null) {
				String message = JsonParser.decode(tbMessage.getMessage(), "utf-8");
				MessageListInfo info = ChatMessageParser.parseMessage(message, MessageListInfo.FLAG_TYPE.RECEIVER, 0);
				if(info!=null) {
					Intent intent = new Intent(this,ChatActivity.class);
					intent.putExtra("uid",info.getId());
					intent.putExtra("jid",info.getIn_jid());
					intent.putExtra("nickname",info.getName());
					intent.putExtra("avatar",info.getAvatar());
					intent.putExtra("icon",info.getIcon());
					intent.putExtra("my_avatar",self.getAvatar());
					// Request code 1 makes onActivityResult refresh the message fragment.
					startActivityForResult(intent,1);
				}
			}
		}

	}

	private void openGroupChatFromNotice(String msgId) {
		if(!TextUtils.isEmpty(msgId)) {
			TbMessage tbMessage = CommonWordDao.findMessage(msgId);
			if(tbMessage != null) {
				String message = JsonParser.decode(tbMessage.getMessage(), "utf-8");
				// Same lookup as openChatFromNotice, but parsed with 8 in place of 0 and opened in
				// ChatGroupActivity.
				MessageListInfo info = ChatMessageParser.parseMessage(message, MessageListInfo.FLAG_TYPE.RECEIVER, 8);
				if(info!=null) {
					Intent intent = new Intent(this,ChatGroupActivity.class);
					intent.putExtra("uid",info.getId());
					intent.putExtra("jid",info.getIn_jid());
					intent.putExtra("nickname",info.getName());
					intent.putExtra("avatar",info.getAvatar());
					intent.putExtra("icon",info.getIcon());
					intent.putExtra("my_avatar",self.getAvatar());
					// Request code 120 makes onActivityResult pass the result to the message
					// fragment and refresh its badge.
					startActivityForResult(intent,120);
				}
			}
		}

	}


	/**
	 * Routes a stored notice: type "7" starts the live player, a notice with a URL opens that
	 * page, and any other notice opens its list after clearing that type. If parsing fails or the
	 * lookup gives nothing usable, any exception is logged and no screen opens.
	 */
	private void handleNoticeNotification(String msgId) {
		try {
			TbNotify tbNotify = CommonWordDao.findNotify(msgId);
			if(tbNotify != null) {
				String message = JsonParser.decode(tbNotify.getMessage(), "utf-8");
				NotifyInfo info = ChatMessageParser.parseNotify(message);
				if(info.getType().equals("7")){
					MobclickAgent.c(this, "notification_live");
					LivePlayerLauncher.launchPlayer(this, info.getMsgId(), info.getMsgRtmp(), info.getAvatar(), mApplication.mPreload.isRtmp_host());
 				}else if(!StringUtils.isEmpty(info.getMsgUrl())) {
					Intent intent = new Intent(this,WebActivity.class);
					intent.putExtra("url",info.getMsgUrl());
					startActivityForResult(intent,62);
				} else {
					Intent intent = new Intent(this,NoticeListActivity.class);
					intent.putExtra("notice_type", info.getType());
					// Clears the notices of this type before the list opens; request code 88
					// refreshes the badge when it returns.
					clearNotice(info.getType());
					startActivityForResult(intent, 88);
				}
			}
		}
		catch (Exception ex) {
			AppLogger.error("MainActivity.toNoticeActivity.e-" + ex.getMessage());
		}
	}


	/**
	 * Marks the notices under the given uid as cleared and updates the message list.
	 * NoticeChangedEvent is posted only if both storage calls succeed, and this activity's
	 * onRefreshMessage receives it too.
	 */
	public void clearNotice(String uid) {
		try {
			CommonWordDao.clearNotify(uid);
			CommonWordDao.updateMessageList("1",0,uid);
		} catch (DbException ex) {
			AppLogger.error("NoticeActivity.finishNotice.e-" + ex.getMessage());
			return;
		}
		EventBus.getInstance().post(new NoticeChangedEvent());
	}

	public void openQuanMessage() {
		Intent intent = new Intent(this, QuanMessageActivity.class);
		// Request code 87 refreshes the notices and badges when the screen returns.
		startActivityForResult(intent,87);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.b(this);
		// Clears the visible tab's notifications each time the screen returns to the front.
		cancelNotifications();
	}
	
	/**
	 * Removes the system notifications that belong to the visible tab: the chat, notice and
	 * group-chat ids on tab 1, and 90002 on tab 3.
	 */
	private void cancelNotifications(){
		NotificationManager tNotificationMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		if(1 == mTag){
			tNotificationMgr.cancel(90000);
			tNotificationMgr.cancel(90001);
			tNotificationMgr.cancel(90003);
		}else if(3 == mTag){
			tNotificationMgr.cancel(90002);
		}
	}

	@Subscribe
	public void logoutMain(LogoutEvent e){
		finish();
	}
	
	@Subscribe
	public void onRefreshMessage(NoticeChangedEvent e){
		// Passes the event's notice, which may be null, to the message fragment and refreshes the
		// message badge.
		dispatchNotice(e.getNotice());
	}
	
	@Subscribe
	public void onRefreshFriend(AvatarChangedEvent e) {
		refreshUnreadCount();
	}
	
	@Subscribe
	public void onHideBottom(HideBottomEvent e) {
		// Lets the fragments hide or show the whole bottom tab bar.
		mBottomView.setVisibility(e.isHide() ? View.GONE : View.VISIBLE);
	}
	
	@Subscribe
	public void onReleaseGroupEvent(ReleaseGroupEvent e) {
		dispatchNotice(null);
	}
	
	@Subscribe
	public void onExitGroupEvent(ExitGroupEvent e) {
		dispatchNotice(null);
	}
	
	@Subscribe
	public void onDataRecvEvent(DataRecvEvent e) {
		onDataRecv(e.getNotice());
	}

	/**
	 * Refreshes the message side, then the friend badge along with the unread-count event.
	 */
	private void refreshNotices() {
		dispatchNotice(null);
		refreshUnreadCount();
	}
	
	/**
	 * The message fragment gets the notice only if it has been created; the message badge is
	 * refreshed either way.
	 */
	private void dispatchNotice(NewNotice newNotice) {
		if(mMessageFragment != null)
			((HomeMessageFragment)mMessageFragment).onNoticeReceived(newNotice);
		refreshMessageBadge();
	}

	private void refreshBadges() {
		refreshMessageBadge();
		refreshUserBadge();
	}

	/**
	 * The unread message count takes priority over the dot. Counts above 99 show "..": 120 shows
	 * "..", 5 shows "5". With no unread messages, the dot appears only while some notice is
	 * unread; otherwise both are hidden.
	 */
	private void refreshMessageBadge() {
		int unread = CommonWordDao.getUnreadMessageCount();
		if(unread > 0){
			mMessageCount.setVisibility(View.VISIBLE);
			mMessageCount.setText((unread>99)?"..":("" + unread));
			mMessageDot.setVisibility(View.GONE);
		} else if (hasUnreadNotice()){
			mMessageCount.setVisibility(View.GONE);
			mMessageDot.setVisibility(View.VISIBLE);
		}else {
			mMessageCount.setVisibility(View.GONE);
			mMessageDot.setVisibility(View.GONE);
		}
	}

	private void refreshUserBadge() {
		int unread = CommonWordDao.getUnreadFriendCount();
		if(unread > 0){
			mUserCount.setVisibility(View.VISIBLE);
			mUserCount.setText((unread>99)?"..":("" + unread));
			mUserDot.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(Prefs.getString("quan_avatar", ""))){
			mUserCount.setVisibility(View.GONE);
			mUserDot.setVisibility(View.VISIBLE);
		}else {
			mUserCount.setVisibility(View.GONE);
			mUserDot.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks only at the latest notice for each notice uid. The first one with isRead equal to 0
	 * makes the result true.
	 */
	private boolean hasUnreadNotice() {
		String [] tUids = NoticeConstants.NOTICE_UIDS;
		for (String uid : tUids) {
			TbNotify tbNotify = CommonWordDao.findLatestNotify(uid);
			if(tbNotify != null && tbNotify.getIsRead() == 0){
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the friend badge, then posts the same unread friend count so subscribers can show
	 * it.
	 */
	private void refreshUnreadCount() {
		refreshUserBadge();
		int unread = CommonWordDao.getUnreadFriendCount();
		EventBus.getInstance().post(new UnreadCountEvent(unread));
	}
	
	/**
	 * Only stores the value. Callers must run syncTagChecked and switchView to change the visible
	 * tab.
	 */
	public void setTag(int tag) {
		mTag = tag;
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Two back presses within 2000 ms send the user to the home screen without finishing
			// the activity. Example: presses at t and t+1500 go home; at t and t+2500 the toast
			// shows again and the timer resets. Held keys report a repeat count above 0, so they
			// are passed to super.
			if(System.currentTimeMillis() - mExitTime > 2000){
				showCustomToast("再按一次，就将退出示例应用");
				mExitTime=System.currentTimeMillis();
			}else{
				Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);  
		        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		        mHomeIntent.addCategory(Intent.CATEGORY_HOME);  
		        startActivity(mHomeIntent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLogger.info("main-onActivityResult---------requestCode:" + requestCode + ","+ resultCode);
		// Listeners are attached again after every returning screen, before the result is handled.
		registerConnectionListeners();
		// The visible fragment gets every result first.
		if (currentTagFragment() != null) {
			currentTagFragment().onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case 1:
			dispatchNotice(null);
			break;
		case 120:
			// The message fragment also gets codes 120 and 101, but only when it is not the
			// visible fragment, so it never receives the same result twice.
			if (mMessageFragment != null && mMessageFragment != currentTagFragment())
				mMessageFragment.onActivityResult(requestCode,resultCode,data);
			refreshMessageBadge();
			break;
		case 87:
			refreshNotices();
			break;
		case 88:
			refreshMessageBadge();
			break;
		case 101:
			if (mMessageFragment != null && mMessageFragment != currentTagFragment())
				mMessageFragment.onActivityResult(requestCode,resultCode,data);
			refreshMessageBadge();
			break;

		}
		if (requestCode == 112) {
			// After the real-name screen, live setup continues only when the user's authentication
			// status is 20 or 1.
			if (mApplication.mUserInfo != null
					&& mApplication.mUserInfo.getAuthenticate() != null && (mApplication.mUserInfo.getAuthenticate().getStatus() == 20 || mApplication.mUserInfo.getAuthenticate().getStatus() == 1)) {
				Intent i = new Intent(MainActivity.this,
						LiveReadyPublishActivity.class);
				i.putExtra("share",mIsShare);
				MainActivity.this.startActivity(i);
			}
		}
		// Result codes returned by child screens: 1 with a "tag" extra of 0 or more switches tabs,
		// 2 with a jid refreshes that conversation, and 3 is passed up and ends this activity.
		switch (resultCode) {
		case 1:
			if (data != null) {
				int tag = data.getIntExtra("tag", -1);
				if (tag > -1) {
					mTag = tag;
					syncTagChecked();
					switchView();
				}
			}
			break;
		case 2:
			if(data != null) {
				String jid = data.getStringExtra("jid");
				// Builds a notice with message type 0 for the returned jid, so the message
				// fragment reloads that conversation.
				NewNotice newNotice = new NewNotice();
				newNotice.setJid(jid);
				newNotice.setMsgType(0);
				dispatchNotice(newNotice);
			}
			break;
		case 3:
			setResult(3);
			finish();
			break;
		}
	}

	/**
	 * Receives the new-notice broadcast registered in onCreate and runs on the main thread.
	 */
	public class MsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLogger.info("main.MsgReceiver");
			if(intent != null){
				String json = intent.getStringExtra("new_notice");
				AppLogger.info("json:" + json);
				// Gson returns null for a null JSON string, so a broadcast with no "new_notice"
				// extra dispatches nothing.
				NewNotice newNotice = gson.fromJson(json, NewNotice.class);
				if (newNotice != null) {
					dispatchNotice(newNotice);
				}
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		long cTime;
		switch (view.getId()) {
		case R.id.rb_button_publish:
			cTime = System.currentTimeMillis();
			// Taps within 1500 ms of the last accepted one are ignored, so one live check runs per
			// burst of taps.
			if (cTime - mOldTimeMullis > 1500) {
				mOldTimeMullis = cTime;
				checkLiveAdd();
			}
			break;
		}
	}

	/**
	 * Java initializes fields before the constructor body, so these start at 0 and false even
	 * though they are declared after their first use.
	 */
	private long mOldTimeMullis = 0;
	private boolean mIsShare = false;

}
