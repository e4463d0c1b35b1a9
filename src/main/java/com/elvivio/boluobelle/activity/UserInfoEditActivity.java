/*
 * Fills the editors from a UserInfo and saves them back with a single user/edit_user call. Only
 * nickname, sign, age, job, hobby, height and weight can be edited; every other field sent is read
 * from the same UserInfo, so the server gets those values unchanged. On success the returned
 * self's nickname and age are stored in Prefs, and RESULT_OK is set before the screen finishes.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.storage.Prefs;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * Edits the own profile given as "userinfo": the title's right button sends every field to
 * user/edit_user (fields not shown here keep their values) and closes with RESULT_OK.
 */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Supplies the unedited fields at save time. Without the "userinfo" extra it is the
	 * application's current user.
	 */
	private UserInfo user;
	private EditText nicknameEdit;
	private EditText signEdit;
	private EditText ageEdit;
	private EditText jobEdit;
	private EditText hobbyEdit;
	private EditText heightEdit;
	private EditText weightEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_edit);
		initTitle(new String[]{"", getString(R.string.user_edit_title), getString(R.string.user_edit_save)});
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		signEdit = (EditText) findViewById(R.id.et_sign);
		ageEdit = (EditText) findViewById(R.id.et_age);
		jobEdit = (EditText) findViewById(R.id.et_job);
		hobbyEdit = (EditText) findViewById(R.id.et_hobby);
		heightEdit = (EditText) findViewById(R.id.et_height);
		weightEdit = (EditText) findViewById(R.id.et_weight);
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		user = (UserInfo) getIntent().getSerializableExtra("userinfo");
		if (user == null) {
			user = mApplication.mUserInfo;
		}
		nicknameEdit.setText(user.getNickname());
		signEdit.setText(user.getSign());
		// Concatenating turns the number into text, since setText with an int would treat it as a
		// resource id.
		ageEdit.setText("" + user.getAge());
		jobEdit.setText(user.getJob());
		hobbyEdit.setText(user.getHobby());
		heightEdit.setText("" + user.getHeight());
		weightEdit.setText("" + user.getWeight());
	}

	/**
	 * Returns fallback for anything that does not parse. For example, "" or "170cm" keeps the
	 * stored value, " 175 " trims to 175, and a number too large for an int also falls back.
	 */
	private static int number(EditText edit, int fallback) {
		try {
			return Integer.parseInt(edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the nickname is trimmed; job, hobby and sign are sent exactly as typed.
		String nickname = nicknameEdit.getText().toString().trim();
		// Both onError and onNext dismiss the dialog, so it never stays up once a reply or failure
		// arrives.
		showLoadingDialog("正在保存...");
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUser("" + user.getUid(), nickname, user.getBday(),
				jobEdit.getText().toString(), user.getCompany(), user.getSchool(), user.getHaunt(), hobbyEdit.getText().toString(),
				signEdit.getText().toString(), number(heightEdit, user.getHeight()), number(weightEdit, user.getWeight()),
				user.getIncome(), user.getMarriage(), user.getBody(), number(ageEdit, user.getAge()), user.getGender())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<BaseSelfModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						dismissLoadingDialog();
						showCustomToast("保存失败");
					}

					@Override
					public void onNext(BaseSelfModule module) {
						dismissLoadingDialog();
						// A rejected save keeps the screen open with the edits still in place.
						if (isCorrectRet(module)) {
							UserInfo saved = module.getSelf();
							// Only the nickname and age are written to Prefs; the other edits
							// reach the server but are not stored here.
							Prefs.putString("user_nickname", saved.getNickname());
							Prefs.putInt("user_age", saved.getAge());
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
