/*
 * Turns the settings rows into navigation, blacklist management, a password change and logout.
 * ROWS and PAGES are parallel arrays: the first seven row ids map by index to the screen each one
 * opens, and the remaining rows fall through to the switch in onClick. The blacklist is fetched
 * only when its row is tapped and is rendered into a LinearLayout, with each row holding its own
 * remove listener. The empty text is recomputed from the layout's child count after every change.
 * Network calls run on the io scheduler and deliver on the main thread, so the view updates inside
 * the subscribers happen on the UI thread.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserBlackInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserBlackModule;
import com.elvivio.boluobelle.widget.ConfirmDialog;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The settings hub of the "my" tab: notifications, referrals, the four hide settings, the
 * blacklist (user/get_black, a row removed with user/del_black), the password
 * (user/edit_user_password), the official account page and logout. Logging out returns result 3,
 * which closes MainActivity, and opens WelcomeActivity.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order matters: index i must match PAGES[i] for the first PAGES.length entries. Ids after
	 * those must be handled in onClick's switch, or a tap on them does nothing.
	 */
	private static final int[] ROWS = {R.id.ll_notify, R.id.ll_recommend, R.id.ll_hide_follow, R.id.ll_hide_gift,
			R.id.ll_hide_rank, R.id.ll_hide_room, R.id.ll_wchat, R.id.ll_blacklist, R.id.ll_password, R.id.tv_logout};
	/**
	 * Seven screens, opened by ll_notify through ll_wchat in order. For example, ll_hide_gift sits
	 * at index 3 and opens SettingHideGiftActivity.
	 */
	private static final Class<?>[] PAGES = {SetSoundActivity.class, SettingRecommendActivity.class,
			SettingHideFollowActivity.class, SettingHideGiftActivity.class, SettingHideRankActivity.class,
			SettingHideRoomActivity.class, WchatPublicNumAcitivity.class};

	/**
	 * Holds one inflated row per blacklisted user. Its child count decides whether blackEmptyText
	 * is shown.
	 */
	private LinearLayout blackLayout;
	private TextView blackEmptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTitle(getString(R.string.setting_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		blackLayout = (LinearLayout) findViewById(R.id.ll_black_list);
		blackEmptyText = (TextView) findViewById(R.id.tv_black_empty);
	}

	@Override
	protected void initEvents() {
		for (int id : ROWS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void init() {
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	@Override
	public void onClick(View v) {
		// Checks only the first PAGES.length row ids. Blacklist, password and logout therefore
		// never start an activity here and go on to the switch.
		for (int i = 0; i < PAGES.length; i++) {
			if (v.getId() == ROWS[i]) {
				startActivity(new Intent(this, PAGES[i]));
				return;
			}
		}
		switch (v.getId()) {
			case R.id.ll_blacklist:
				loadBlackList();
				break;
			case R.id.ll_password:
				showPasswordDialog();
				break;
			case R.id.tv_logout:
				// Logout runs only from the positive button. The negative button gets a null
				// listener and sends no request.
				new ConfirmDialog(this).builder().setMsg(getString(R.string.setting_logout_confirm))
						.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								logout();
								startActivity(new Intent(SettingActivity.this, WelcomeActivity.class));
								// The result is set before finish so that it reaches the activity
								// that started this screen.
								setResult(3);
								finish();
							}
						})
						.setNegativeButton(getString(R.string.cancel), null).show();
				break;
		}
	}

	private String uid() {
		// Concatenating with an empty string turns the numeric uid into the String the API methods
		// take.
		return "" + mApplication.mUserInfo.getUid();
	}

	private void loadBlackList() {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getBlack(1, uid())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserBlackModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showCustomToast(getString(R.string.setting_load_failed));
					}

					@Override
					public void onNext(UserBlackModule module) {
						// A reply that fails isCorrectRet leaves the current rows as they were.
						if (isCorrectRet(module)) {
							showBlackList(module);
						}
					}
				});
	}

	private void showBlackList(UserBlackModule module) {
		// Clears the layout first, so tapping the blacklist row again replaces the list instead of
		// adding duplicate rows.
		blackLayout.removeAllViews();
		if (module.getList() != null) {
			for (final UserBlackInfo user : module.getList()) {
				// Inflates with the parent for layout params but without attaching; addView below
				// attaches the row exactly once.
				final View row = LayoutInflater.from(this).inflate(R.layout.item_black_user, blackLayout, false);
				((TextView) row.findViewById(R.id.tv_nickname)).setText(user.getNickname());
				row.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// user and row are final per loop pass, so each remove button deletes its
						// own user and its own row.
						removeBlack(user, row);
					}
				});
				blackLayout.addView(row);
			}
		}
		// A null list adds no children, so the empty text shows just as it does for an empty list.
		blackEmptyText.setVisibility(blackLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private void removeBlack(UserBlackInfo user, final View row) {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).delBlack("" + user.getUid(), uid())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<BaseModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showCustomToast(getString(R.string.setting_load_failed));
					}

					@Override
					public void onNext(BaseModule module) {
						if (isCorrectRet(module)) {
							// The row is removed only after the server confirms. After an error
							// the row stays and a toast is shown.
							blackLayout.removeView(row);
							blackEmptyText.setVisibility(blackLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
						}
					}
				});
	}

	private void showPasswordDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_password, null);
		final EditText oldEdit = (EditText) view.findViewById(R.id.et_old_password);
		final EditText newEdit = (EditText) view.findViewById(R.id.et_new_password);
		new ConfirmDialog(this).builder().setTitle(getString(R.string.setting_password)).setView(view)
				.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editPassword(oldEdit.getText().toString(), newEdit.getText().toString());
					}
				})
				.setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void editPassword(String oldPassword, String newPassword) {
		// Only the new password's length is checked on the device. For example, "abc12" has 5
		// characters, so it shows a toast and nothing is sent; the old password goes to the server
		// unchecked.
		if (newPassword.length() < 6) {
			showCustomToast(getString(R.string.setting_password_short));
			return;
		}
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserPassword(uid(), oldPassword, newPassword)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<BaseModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showCustomToast(getString(R.string.setting_load_failed));
					}

					@Override
					public void onNext(BaseModule module) {
						if (isCorrectRet(module)) {
							showCustomToast(getString(R.string.setting_password_done));
						}
					}
				});
	}
}
