/*
 * Settings menu with three rows, each opening another screen when tapped; the activity itself is
 * the click listener and dispatches on the view id. The family row appears only when the user has
 * a family with a non-zero uid, and since that check runs once from onCreate, it is not
 * re-evaluated on resume.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SettingRecommendActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout parentIdLayout;
	private LinearLayout queryTokenLayout;
	private LinearLayout familyParentUidLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_recommend);
		initTitle(getResources().getStringArray(R.array.setting_recommend_activity_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		this.parentIdLayout = (LinearLayout)findViewById(R.id.linear_parentsid);
		this.queryTokenLayout = (LinearLayout)findViewById(R.id.linear_querytoken);
		this.familyParentUidLayout = (LinearLayout)findViewById(R.id.linear_family_parent_uid);
	}

	@Override
	protected void initEvents() {
		this.parentIdLayout.setOnClickListener(this);
		this.queryTokenLayout.setOnClickListener(this);
		this.familyParentUidLayout.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// A null family and a family whose uid is 0 are both treated as no family, so the row is
		// hidden.
		if (mApplication.mUserInfo.getFamily() == null || mApplication.mUserInfo.getFamily().getUid() == 0){
			this.familyParentUidLayout.setVisibility(View.GONE);
		}else{
			this.familyParentUidLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linear_parentsid:
				startActivity(new Intent(this , ParentIdActivity.class));
				break;
			case R.id.linear_querytoken:
				// Started for a result with request code 110, unlike the other two rows, which use
				// plain startActivity.
				startActivityForResult(new Intent(this , QueryTokenActvitiy.class), 110);
				break;
			case R.id.linear_family_parent_uid:
				startActivity(new Intent(this , FamilyParentIdActivity.class));
				break;
		}
	}

	@Override
	protected void onDataRecv(JSONObject obj, int eventType) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.a(this);
	}
}
