/*
 * Loads one family's profile by the "uid" extra and lets the user act on it through a single
 * button. init first checks the cached user's family to decide whether the viewer is a member or
 * the owner, which sets the button's visibility and label. It then fetches the family and hands it
 * to showFamily. The button opens a dialog, and send posts its text either as an owner's invite or
 * as a join application, both answered as a BaseModule. owner is read again at send time and in
 * the reply, so it must be set before any click.
 */
package com.elvivio.boluobelle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.FamilyInfo;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.UserFamilyInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyInfoModule;
import com.elvivio.boluobelle.network.retrofitmodule.FamilyInviteModule;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * A family's page ("uid" of the family, "title" its name): avatar, slogan and the members now live
 * (a tap opens the room). Its owner can invite a user by id; a user outside it can apply to join.
 */
public class FamilyInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView avatarImage;
	private TextView nameText;
	private TextView sloganText;
	private LinearLayout liveLayout;
	private TextView actionButton;
	/**
	 * 0 when the extra is absent.
	 */
	private int familyUid;
	private boolean owner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_info);
		initTitle(new String[]{"", getIntent().getStringExtra("title"), ""});
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		avatarImage = (ImageView) findViewById(R.id.iv_avatar);
		nameText = (TextView) findViewById(R.id.tv_name);
		sloganText = (TextView) findViewById(R.id.tv_slogan);
		liveLayout = (LinearLayout) findViewById(R.id.ll_live);
		actionButton = (TextView) findViewById(R.id.tv_action);
	}

	@Override
	protected void initEvents() {
		actionButton.setOnClickListener(this);
	}

	@Override
	protected void init() {
		familyUid = getIntent().getIntExtra("uid", 0);
		UserFamilyInfo mine = mApplication.mUserInfo.getFamily();
		// Counts as a member only when the cached family is this one and its flags say member or
		// owner. A null family means an outsider.
		boolean member = mine != null && mine.getUid() == familyUid && (mine.isMember() || mine.isOwner());
		owner = member && mine.isOwner();
		// Plain members get no button. The owner sees invite and outsiders see apply.
		actionButton.setVisibility(member && !owner ? View.GONE : View.VISIBLE);
		actionButton.setText(owner ? R.string.family_invite : R.string.family_apply);
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).getFamily(familyUid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<FamilyInfoModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(FamilyInfoModule module) {
						if (isCorrectRet(module)) {
							showFamily(module.getInfo());
						}
					}
				});
	}

	private void showFamily(FamilyInfo family) {
		ImageLoader.display(avatarImage, family.getAvatar(), true, R.drawable.pic_user_default);
		nameText.setText(family.getName());
		sloganText.setText(family.getSlogan());
		// Rows from an earlier call are removed first so that a repeated showFamily does not stack
		// them.
		liveLayout.removeAllViews();
		if (family.getLivelist() == null) {
			return;
		}
		for (final LiveInfo live : family.getLivelist()) {
			TextView row = new TextView(this);
			row.setPadding(0, 16, 0, 16);
			// Each row shows the broadcaster's nickname, or the room title when the live entry has
			// no user.
			row.setText(live.getUser() == null ? live.getTitle() : live.getUser().getNickname());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row launches the live object it captured, together with the preload's
					// rtmp host flag.
					LivePlayerLauncher.launchLivePlayer(FamilyInfoActivity.this, live, mApplication.mPreload.isRtmp_host());
				}
			});
			liveLayout.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		final EditText input = new EditText(this);
		if (owner) {
			// The owner types a user id, so the keyboard is numeric. An applicant types a
			// free-form reason.
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.setHint(R.string.family_invite_hint);
		} else {
			input.setHint(R.string.family_apply_hint);
		}
		new AlertDialog.Builder(this)
				.setTitle(owner ? R.string.family_invite : R.string.family_apply)
				.setView(input)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is trimmed and then sent as it is, even when empty.
						send(input.getText().toString().trim());
					}
				}).show();
	}

	/** The owner's invite of user id text, or an application to join with text as the reason. */
	private void send(String text) {
		API.UserApi api = RetrofitNetwork.retrofitAPI.create(API.UserApi.class);
		(owner ? api.addFamilyInvite(text, "").map(new Func1<FamilyInviteModule, BaseModule>() {
			@Override
			public BaseModule call(FamilyInviteModule module) {
				return module;
			}
		}) : api.addFamilyApply(familyUid, text))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<BaseModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(BaseModule module) {
						if (isCorrectRet(module)) {
							// The toast reads the owner flag at reply time to tell an invite from
							// an application.
							showCustomToast(getString(owner ? R.string.family_invited : R.string.family_applied));
						}
					}
				});
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
