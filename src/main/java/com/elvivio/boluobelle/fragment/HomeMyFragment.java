/*
 * Shows the signed-in user's own profile page: the header (avatar, nickname, age, gender, city,
 * level, counts, uid) and a column of menu rows. loadData fills the header twice, first from JSON
 * cached under "my_info" and read on a new thread, then from the network getSelf call. That
 * network result is written back to the same cache key and replaces app.mUserInfo. setMenuItem and
 * the visibility helpers read app.mUserInfo, so they run once at the start of loadData and again
 * after it is replaced. Clicks open other screens, and any result coming back makes
 * onActivityResult rerun loadData.
 */
package com.elvivio.boluobelle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.BindPhoneActivity;
import com.elvivio.boluobelle.activity.CarCenterActivity;
import com.elvivio.boluobelle.activity.ClockinWebActivity;
import com.elvivio.boluobelle.activity.ConvertCashActivity;
import com.elvivio.boluobelle.activity.CreditActivity;
import com.elvivio.boluobelle.activity.GoldActivity;
import com.elvivio.boluobelle.activity.RechargeActivity;
import com.elvivio.boluobelle.activity.SettingActivity;
import com.elvivio.boluobelle.activity.SettingFeedbackActivity;
import com.elvivio.boluobelle.activity.UserFansListActivity;
import com.elvivio.boluobelle.activity.UserFollowListActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.activity.UserInfoEditActivity;
import com.elvivio.boluobelle.activity.UserVisitListActivity;
import com.elvivio.boluobelle.activity.WebActivity;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.storage.AppLogger;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.common.NewFansCounter;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.entity.UserVisitInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.UserSelfModule;
import com.elvivio.boluobelle.utils.JsonHelper;
import com.elvivio.boluobelle.utils.StringUtils;
import com.elvivio.boluobelle.utils.UrlUtils;
import com.elvivio.boluobelle.widget.CircleImageView;
import com.elvivio.boluobelle.widget.IconLinearLayout;
import com.elvivio.boluobelle.widget.VistLayout;
import com.umeng.analytics.MobclickAgent;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的
 *
 */
public class HomeMyFragment extends BaseFragment implements View.OnClickListener {
	private FrameLayout userInfoLayout;
	private CircleImageView avatarView;
	private TextView nicknameText;
	private IconLinearLayout levelLayout;
	private TextView creditText;
	private TextView goldText;
	private TextView followsText;
	private TextView fansText;
	private ScrollView mainScrollView;
	private View newFansDot;
	private LinearLayout creditLayout;
	private LinearLayout goldLayout;
	private LinearLayout followLayout;
	private LinearLayout followedLayout;
	private TextView uidText;
	private LinearLayout visitLayout;
	private VistLayout visitListLayout;
	private View gameDivider;
	private ImageView settingIcon;
	private ImageView editIcon;
	private ImageView beautyIcon;
	private TextView ageText;
	private TextView genderText;
	private TextView cityText;
	private TextView extraText;
	private ImageView authenticateIcon;
	private LinearLayout bindPhoneLayout;
	private TextView bindPhoneText;
	private ImageView bindPhoneIcon;
	private ImageView calendarIcon;

	private final int defaultType = 1;
	/**
	 * Reused across loads: both the cache path and the network path clear it and refill it, so
	 * entries never pile up between refreshes.
	 */
	private ArrayList<UserVisitInfo> visitList = new ArrayList<>();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		MobclickAgent.c(getActivity(), "我的");
	}

	@Override
	protected void initView() {
		userInfoLayout = (FrameLayout) findView(R.id.fl_userinfo);
		avatarView = (CircleImageView) findView(R.id.iv_avatar);
		nicknameText = (TextView) findView(R.id.tv_nickname);
		levelLayout = (IconLinearLayout) findView(R.id.level_layout);
		creditText = (TextView) findView(R.id.tv_credit);
		goldText = (TextView) findView(R.id.tv_gold);
		followsText = (TextView) findView(R.id.tv_follows);
		fansText = (TextView) findView(R.id.tv_fans);
		mainScrollView = (ScrollView) findView(R.id.sv_main);
		newFansDot = findView(R.id.tv_newFans);

		creditLayout = (LinearLayout) findView(R.id.linear_credit);
		goldLayout = (LinearLayout) findView(R.id.linear_gold);
		followLayout = (LinearLayout) findView(R.id.linear_user_follow);
		followedLayout = (LinearLayout) findView(R.id.linear_user_followed);
		uidText = (TextView) findView(R.id.tv_uid);
		visitLayout = (LinearLayout) findView(R.id.ll_visit);
		visitListLayout = (VistLayout) findView(R.id.vistLayout);
		gameDivider = findView(R.id.devide_game);
		settingIcon = (ImageView) findView(R.id.iv_user_setting);
		editIcon = (ImageView) findView(R.id.iv_user_edit);
		beautyIcon = (ImageView) findView(R.id.iv_liang);
		ageText = (TextView) findView(R.id.tv_age);
		genderText = (TextView) findView(R.id.tv_gender);
		cityText = (TextView) findView(R.id.tv_city);
		authenticateIcon = (ImageView) findView(R.id.iv_authenticate);
		bindPhoneText = (TextView) findView(R.id.tv_bind_phone);
		bindPhoneIcon = (ImageView) findView(R.id.iv_bind_phone);
		bindPhoneLayout = (LinearLayout) findView(R.id.linear_bind_phone);
		calendarIcon = (ImageView) findView(R.id.iv_calendar);
	}

	@Override
	protected void bindListeners() {
		followedLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		creditLayout.setOnClickListener(this);
		goldLayout.setOnClickListener(this);
		visitLayout.setOnClickListener(this);
		settingIcon.setOnClickListener(this);
		editIcon.setOnClickListener(this);
		bindPhoneText.setOnClickListener(this);
		bindPhoneIcon.setOnClickListener(this);
		calendarIcon.setOnClickListener(this);
	}

	/**
	 * The dot shows for any nonzero count; the fans click clears the counter before opening the
	 * list.
	 */
	private void updateNewFansVisibility() {
		if (NewFansCounter.getCount() == 0) {
			newFansDot.setVisibility(View.GONE);
		} else {
			newFansDot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The badge shows only when every link in the chain is non-null and the authenticate status is
	 * exactly 20; any missing piece hides it.
	 */
	private void updateAuthenticateVisibility() {
		if (app == null || app.mUserInfo == null || app.mUserInfo.getAuthenticate() == null || 20 != app.mUserInfo.getAuthenticate().getStatus()) {
			authenticateIcon.setVisibility(View.GONE);
		} else {
			authenticateIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called on every load and after each network refresh, so the row labels follow the current
	 * app.mUserInfo; re-registering the click listener each time is harmless.
	 */
	private void setMenuItems() {
		setMenuItem(R.id.include_2, R.drawable.ic_my_account, "我的账户");
		setMenuItem(R.id.include_3, R.drawable.ic_my_car, "我的道具");
		setMenuItem(R.id.include_5, R.drawable.ic_my_level, "我的等级");
		setMenuItem(R.id.include_7, R.drawable.ic_convert_cash, "我的收益");
		setMenuItem(R.id.include_8, R.drawable.ic_game_center, "游戏中心");
		setMenuItem(R.id.include_9, R.drawable.ic_help_feedback, "帮助与反馈");
	}

	/**
	 * Only ever hides the bind-phone bar once a username exists; nothing here makes it visible
	 * again. This reads app.mUserInfo without a null check, so it must already be set.
	 */
	private void updateBindPhoneVisibility() {
		if (!TextUtils.isEmpty(app.mUserInfo.getUsername())) {
			bindPhoneLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadData() {
		// These helpers run before any data arrives, using whatever app.mUserInfo already holds.
		updateNewFansVisibility();
		updateAuthenticateVisibility();
		setMenuItems();
		updateBindPhoneVisibility();

		// Reads the cached profile on a new thread and delivers it on the main thread; an empty or
		// missing cache ends in onError, which does nothing, so the views keep their current
		// content.
		Observable.create(new Observable.OnSubscribe<JSONObject>() {
			@Override
			public void call(Subscriber<? super JSONObject> subscriber) {
				if (!subscriber.isUnsubscribed()) {
					// The cached object is the serialized UserSelfModule written by bindSelf
					// below, so its "self" and "visit" entries are the profile and the visitor
					// list.
					JSONObject jcache = cache.readJson("my_info");
					if (jcache != null && jcache.length() > 0) {
						subscriber.onNext(jcache);
					} else {
						subscriber.onError(new Throwable("read error"));
					}
				}
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(JSONObject cachejson) {
				// The visitor list is parsed from the same cached object as the profile and is
				// copied into visitList only when the profile parses to non-null.
				ArrayList<UserVisitInfo> visits = gson.fromJson(JsonHelper.getString(cachejson, "visit"),
						new TypeToken<ArrayList<UserVisitInfo>>() {
						}.getType());
				UserInfo userInfo = gson.fromJson(JsonHelper.getString(cachejson, "self"), UserInfo.class);
				if (userInfo != null) {
					levelLayout.setImagesVisible(userInfo.getIco(), false);
					levelLayout.setGrade(app, userInfo.getGrade());
					ImageLoader.display(avatarView, userInfo.getAvatar());
					nicknameText.setText(userInfo.getNickname());
					ageText.setText(userInfo.getAge() + "岁");
					genderText.setText(userInfo.getGenderText());
					cityText.setText(userInfo.getCity());
					beautyIcon.setVisibility(userInfo.getIco().isBeautiful() ? View.VISIBLE : View.GONE);
					goldText.setText(formatCount(userInfo.getSum_gold()));
					creditText.setText(formatCount(userInfo.getCredits()));
					uidText.setText("" + userInfo.getUidOrX());
					fansText.setText(formatCount(userInfo.getSum_fans()));
					followsText.setText(formatCount(userInfo.getSum_follow()));
					visitList.clear();
					for (UserVisitInfo visitInfo : visits) {
						visitList.add(visitInfo);
					}
				}
			}
		});

		// The live profile fetch runs on the io scheduler and binds on the main thread; network
		// errors are ignored, so the cached values stay on screen.
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getSelf().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserSelfModule>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(final UserSelfModule selfModule) {
				bindSelf(selfModule);
			}

			// Saves the whole module to the cache, then binds the views. The save runs on a new
			// thread with no observeOn, so only the log line runs off the main thread and nothing
			// there touches views.
			private void bindSelf(final UserSelfModule selfModule) {
				// cache the fresh profile in the background
				Observable.create(new Observable.OnSubscribe<Void>() {
					@Override
					public void call(Subscriber<? super Void> subscriber) {
						writeCache(subscriber);
					}

					private void writeCache(Subscriber<? super Void> subscriber) {
						if (!subscriber.isUnsubscribed()) {
							cache.save("my_info", gson.toJson(selfModule));
							subscriber.onCompleted();
						}
					}
				}).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<Void>() {
					@Override
					public void onCompleted() {
						AppLogger.info("myinfocache:complete");
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Void aVoid) {
						handleWrite(aVoid);
					}

					public void handleWrite(Void result) {
					}

				});

				UserInfo userInfo = selfModule.getSelf();
				// INVISIBLE rather than GONE keeps the calendar icon's space in the layout when
				// clock-in is hidden.
				if (userInfo.getJudge().isIs_show_clockin()) {
					calendarIcon.setVisibility(View.VISIBLE);
				} else {
					calendarIcon.setVisibility(View.INVISIBLE);
				}
				levelLayout.setImagesVisible(userInfo.getIco(), false);
				levelLayout.setGrade(app, userInfo.getGrade());
				ImageLoader.display(avatarView, userInfo.getAvatar());
				nicknameText.setText(userInfo.getNickname());
				ageText.setText(userInfo.getAge() + "岁");
				genderText.setText(userInfo.getGenderText());
				cityText.setText(userInfo.getCity());
				beautyIcon.setVisibility(userInfo.getIco().isBeautiful() ? View.VISIBLE : View.GONE);
				// This sets rmb on the previous app.mUserInfo object just before that object is
				// replaced at the end of this method.
				app.mUserInfo.setRmb(userInfo.getRmb());
				goldText.setText(formatCount(userInfo.getSum_gold()));
				creditText.setText(formatCount(userInfo.getCredits()));
				followsText.setText(formatCount(userInfo.getSum_follow()));
				fansText.setText(formatCount(userInfo.getSum_fans()));
				uidText.setText("" + userInfo.getUidOrX());
				visitList.clear();
				for (UserVisitInfo visitInfo : selfModule.getVisit()) {
					visitList.add(visitInfo);
				}
				// Only the network path hands the list to the visitor layout; the cache path
				// refills visitList without calling setVisitList.
				visitListLayout.setVisitList(visitList);
				// The helpers below read app.mUserInfo, so they must come after this assignment to
				// pick up the fresh judge flags, gold, cars, grade and username.
				app.mUserInfo = userInfo;
				updateNewFansVisibility();
				updateAuthenticateVisibility();
				setMenuItems();
				updateBindPhoneVisibility();
			}
		});
	}


	/**
	 * Counts below 10000 are printed as they are; larger ones are divided by 10000, floored to one
	 * decimal and suffixed with W. For example, 12345 gives 1.2345, which becomes "1.2W"; 10000
	 * gives "1W" because no trailing zero is forced; 9999 stays "9999". A grouping size of 0 keeps
	 * separators out of large quotients such as 12345.6.
	 */
	private String formatCount(long count) {
		StringBuilder sb = new StringBuilder();
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(1);
		df.setGroupingSize(0);
		df.setRoundingMode(RoundingMode.FLOOR);
		if (count >= 10000) {
			return sb.append(df.format((double) count / 10000)).append("W").toString();
		} else {
			return sb.append(count).toString();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 99 comes from the fans list, so returning from it refreshes the new-fans dot.
		// For request 19, result 3 is passed up to the host activity, which is then finished.
		switch (requestCode) {
			case 99:
				updateNewFansVisibility();
				break;
			case 19:
				if (3 == resultCode) {
					getActivity().setResult(3);
					getActivity().finish();
				}
				break;
		}
		// Every returning result, whatever its code, triggers a full reload, but only once the
		// content view exists, since loadData writes into its widgets.
		if (getContentView() != null) {
			loadData();
		}
	}

	/**
	 * tagId is the id of an included row. Rows missing from the layout are skipped. Otherwise the
	 * label, icon and click listener are set, and each row id gets its own subtitle logic;
	 * include_9 has no branch and keeps only label, icon and click.
	 */
	public void setMenuItem(int tagId, int resourceId, String name) {
		LinearLayout menuItem = (LinearLayout) findView(tagId);
		if (menuItem != null) {
			ImageView iconImage = (ImageView) menuItem.findViewById(R.id.iv_ico);
			TextView itemName = (TextView) menuItem.findViewById(R.id.tv_name);
			TextView vipName = (TextView) menuItem.findViewById(R.id.tv_vip);
			ImageView hotImage = (ImageView) menuItem.findViewById(R.id.iv_hot);
			IconLinearLayout vipLevel = (IconLinearLayout) menuItem.findViewById(R.id.ll_vip);

			itemName.setText(name);
			iconImage.setImageResource(resourceId);
			menuItem.setOnClickListener(this);

			if (R.id.include_2 == tagId) {
				vipName.setVisibility(View.VISIBLE);
				hotImage.setVisibility(View.GONE);
				// A positive gold balance is shown as "<n> 金币"; zero or less shows the recharge
				// prompt instead.
				if (app.mUserInfo.getGold() > 0) {
					vipName.setText(app.mUserInfo.getGold() + " 金币");

				} else {
					vipName.setText("充值");
				}
			} else if (R.id.include_3 == tagId) {
				vipName.setVisibility(View.VISIBLE);
				hotImage.setVisibility(View.GONE);
				if (app.mUserInfo.getCars() > 0) {
					vipName.setText("立即使用");
				} else {
					vipName.setText("立即购买");
				}
			} else if (R.id.include_5 == tagId) {
				vipName.setVisibility(View.GONE);
				vipLevel.setVisibility(View.VISIBLE);
				hotImage.setVisibility(View.VISIBLE);
				vipLevel.setGrade(app, app.mUserInfo.getGrade());
			} else if (R.id.include_7 == tagId) {
				// A positive credit total is shown with the 魅力 suffix; otherwise a "查看" prompt.
				// The whole row is hidden unless the judge's add_exchange flag is set.
				long sumCredits = app.mUserInfo.getSum_credits();
				vipName.setVisibility(View.VISIBLE);
				hotImage.setVisibility(View.GONE);
				if (sumCredits > 0) {
					vipName.setText(sumCredits + " 魅力");
				} else {
					vipName.setText("查看");
				}
				if(menuItem != null && app != null && app.mUserInfo != null && app.mUserInfo.getJudge() != null){
					menuItem.setVisibility(app.mUserInfo.getJudge().isAdd_exchange() ? View.VISIBLE : View.GONE);
				}
			} else if (R.id.include_8 == tagId) {
				// The game-center divider follows the same judge flag as the row, so both appear
				// or vanish together.
				hotImage.setVisibility(View.GONE);
				vipName.setText("玩游戏，赢金币");
				vipName.setTextColor(getResources().getColor(R.color.text_color_grayb6));
				if(menuItem != null && app != null && app.mUserInfo != null && app.mUserInfo.getJudge() != null){
					gameDivider.setVisibility(app.mUserInfo.getJudge().is_show_game_center() ? View.VISIBLE : View.GONE);
					menuItem.setVisibility(app.mUserInfo.getJudge().is_show_game_center() ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// A fresh Intent per click. Most targets use startActivityForResult, so coming back reruns
		// loadData through onActivityResult. Targets opened with plain startActivity (game center,
		// feedback) do not trigger that reload.
		Intent intent = new Intent();
		switch (arg0.getId()) {
			// The icon only dismisses the bind-phone bar, while the text also opens the binding
			// screen.
			case R.id.iv_bind_phone:
				bindPhoneLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_bind_phone:
				bindPhoneLayout.setVisibility(View.GONE);
				intent.setClass(getContext(), BindPhoneActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.fl_userinfo:
				MobclickAgent.a(getContext(), "home_my", "我的头像");
				intent.setClass(getActivity(), UserInfoActivity.class);
				intent.putExtra("uid", app.mUserInfo.getUid());
				startActivityForResult(intent, 26);
				break;
			case R.id.iv_user_edit:
				Intent intentEdit = new Intent(getContext(), UserInfoEditActivity.class);
				intentEdit.putExtra("userinfo", app.mUserInfo);
				startActivityForResult(intentEdit, 113);
				break;
			case R.id.iv_user_setting:
				MobclickAgent.a(getContext(), "home_my", "设置");
				intent.setClass(getActivity(), SettingActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.linear_user_followed:
				MobclickAgent.a(getContext(), "home_my", "粉丝");
				intent.setClass(getActivity(), UserFansListActivity.class);
				// Clearing the counter before launching with request 99 lets onActivityResult hide
				// the dot on return.
				NewFansCounter.clear();
				startActivityForResult(intent, 99);
				break;
			case R.id.linear_user_follow:
				MobclickAgent.a(getContext(), "home_my", "关注");
				intent.setClass(getActivity(), UserFollowListActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.linear_credit:
				MobclickAgent.a(getContext(), "home_my", "魅力值");
				intent.setClass(getActivity(), CreditActivity.class);
				intent.putExtra("type", "to");
				intent.putExtra("value", "" + app.mUserInfo.getCredits());
				startActivityForResult(intent, 0);
				break;
			case R.id.linear_gold:
				MobclickAgent.a(getContext(), "home_my", "财富值");
				intent.setClass(getActivity(), GoldActivity.class);
				intent.putExtra("type", "from");
				intent.putExtra("value", "" + app.mUserInfo.getSum_gold());
				startActivityForResult(intent, 0);
				break;
			case R.id.ll_visit:
				MobclickAgent.a(getContext(), "home_my", "最近访客");
				intent.setClass(getActivity(), UserVisitListActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.include_2:
				MobclickAgent.a(getContext(), "home_my", "我的账号");
				intent.setClass(getActivity(), RechargeActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.include_3:
				intent.setClass(getContext(), CarCenterActivity.class);
				startActivityForResult(intent, 131);
				break;
			case R.id.include_5:
				MobclickAgent.a(getContext(), "home_my", "我的等级");
				intent.setClass(getActivity(), WebActivity.class);
				// The level page URL comes from UrlUtils with key 12. Its "_token_" placeholder is
				// replaced by the stored user_token, which defaults to an empty string when none
				// is saved.
				intent.putExtra("url", UrlUtils.getUrl(app, 12).replace("_token_", Prefs.getString("user_token", "")));
				intent.putExtra("title", "等级");
				startActivityForResult(intent, 0);
				break;
			case R.id.include_7:
				MobclickAgent.a(getContext(), "home_my", "我的收益");
				intent.setClass(getActivity(), ConvertCashActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.include_8:
				// Launches only when the judge flag allows the game center and a URL is present;
				// otherwise the click does nothing.
				if(app.mUserInfo.getJudge().is_show_game_center() && !TextUtils.isEmpty(app.mUserInfo.getJudge().getGame_center_url())) {
					intent.setClass(getContext(), WebActivity.class);
					intent.putExtra("url", app.mUserInfo.getJudge().getGame_center_url());
					startActivity(intent);
				}
				break;
			case R.id.include_9:
				MobclickAgent.a(getContext(), "setting", "帮助与反馈");
				intent.setClass(getContext(), SettingFeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_calendar:
				// The clock-in screen opens only when a clock-in URL is present; the icon itself
				// is shown or hidden by the judge flag in bindSelf.
				if(!StringUtils.isEmpty(app.mUserInfo.getJudge().getClockin_url())) {
					intent.setClass(getActivity(), ClockinWebActivity.class);
					intent.putExtra("url", app.mUserInfo.getJudge().getClockin_url());
					startActivityForResult(intent,0);
				}
				break;
		}
	}

	@Override
	protected void onDataLoaded(JSONObject response, int requestFlag) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated into rootView before super is called; the base method's return
		// value is discarded and rootView is returned.
		rootView = inflater.inflate(R.layout.fragment_my, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.a(getClass().getSimpleName());
		MobclickAgent.b(getContext());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.b(getClass().getSimpleName());
		MobclickAgent.a(getContext());
	}
}
