/*
 * Binds ParentIdActivity's hooks to the family referrer id. It supplies the title, the current id
 * from the cached user's family, the edit permission from the judge flags, the request that saves
 * the id, and how a saved id is stored.
 */
package com.elvivio.boluobelle.activity;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.storage.Prefs;

import rx.Observable;

/**
 * The family's referrer id (user/edit_user_family_parentuid), shown by SettingRecommendActivity
 * to members of a family.
 */
public class FamilyParentIdActivity extends ParentIdActivity {

	@Override
	protected int getTitleId() {
		return R.string.family_parent_id_title;
	}

	@Override
	protected String getCurrentId() {
		return mApplication.mUserInfo.getFamily().getParent_uid();
	}

	@Override
	protected boolean isEditAllowed() {
		return mApplication.mUserInfo.getJudge().isEdit_family_parent_uid();
	}

	@Override
	protected Observable<BaseModule> edit(String uid, String parentUid) {
		return RetrofitNetwork.retrofitAPI.create(API.UserApi.class).editUserFamilyParentUid(uid, parentUid);
	}

	@Override
	protected void saveId(String parentUid) {
		// The new id is written both to the in-memory user and to Prefs, so the cached family and
		// the stored preference agree.
		mApplication.mUserInfo.getFamily().setParent_uid(parentUid);
		Prefs.putString(Prefs.USER_FAMILY_PARENT_UID, parentUid);
	}
}
