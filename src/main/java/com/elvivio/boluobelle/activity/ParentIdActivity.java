/*
 * Shows the current referrer id and submits a new one. The protected methods getTitleId,
 * getCurrentId, isEditAllowed, edit and saveId are the points a subclass overrides to reuse this
 * layout and flow for another id. init decides once whether the field is locked. onClick checks
 * the text, sends edit on an IO thread, and only on a correct reply saves the id locally and
 * closes.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.storage.Prefs;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The referrer's id (user/edit_user_parentuid). It can be entered while none is set; once set it
 * can be changed only when the user's judge allows it. FamilyParentIdActivity is the same screen
 * for the family's referrer.
 */
public class ParentIdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Protected so a subclass can read or fill the same field.
	 */
	protected EditText idEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_id);
		initTitle(getString(getTitleId()));
		initViews();
		initEvents();
		init();
	}

	/**
	 * Subclasses return their own title. It is read in onCreate, before the views are found.
	 */
	protected int getTitleId() {
		return R.string.parent_id_title;
	}

	protected String getCurrentId() {
		return mApplication.mUserInfo.getParent_uid();
	}

	protected boolean isEditAllowed() {
		return mApplication.mUserInfo.getJudge().isEdit_parent_uid();
	}

	protected Observable<BaseModule> edit(String uid, String parentUid) {
		return RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserParentUid(uid, parentUid);
	}

	/**
	 * Keeps the new id where the app reads it: the cached user and Prefs.
	 */
	protected void saveId(String parentUid) {
		mApplication.mUserInfo.setParent_uid(parentUid);
		Prefs.putString(Prefs.USER_PARENT_UID, parentUid);
	}

	@Override
	protected void initViews() {
		idEdit = (EditText) findViewById(R.id.et_id);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	protected void init() {
		String current = getCurrentId();
		idEdit.setText(current);
		// Locked only when an id is already set and the judge refuses changes, so an empty id can
		// always be entered.
		if (!TextUtils.isEmpty(current) && !isEditAllowed()) {
			idEdit.setEnabled(false);
			findViewById(R.id.btn_submit).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so an entry of only spaces counts as empty and is refused.
		final String parentUid = idEdit.getText().toString().trim();
		if (parentUid.isEmpty()) {
			showCustomToast(getString(R.string.parent_id_empty));
			return;
		}
		// The user's uid goes as text, so 1001 becomes "1001".
		edit("" + mApplication.mUserInfo.getUid(), parentUid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<BaseModule>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// A network failure keeps the screen open and nothing is saved.
						showCustomToast(getString(R.string.setting_load_failed));
					}

					@Override
					public void onNext(BaseModule module) {
						// A reply that is not correct leaves the cached user and Prefs unchanged
						// and the screen open.
						if (isCorrectRet(module)) {
							// Saved before finish, so the cached user already holds the new id
							// when this screen closes.
							saveId(parentUid);
							showCustomToast(getString(R.string.parent_id_done));
							finish();
						}
					}
				});
	}
}
