/*
 * Reuses the referrer-id layout for one text field and a submit button. onClick refuses an empty
 * token and then sends it. When the reply for F_EDIT_QUERYTOKEN arrives, onDataRecv sets RESULT_OK
 * and closes, so the caller can tell success from a back press.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.ApiPath;

import org.json.JSONObject;

/**
 * Enters the query token (user/edit_user_querytoken); opened by SettingRecommendActivity under
 * request 110 and closed with RESULT_OK once the server took it.
 */
public class QueryTokenActvitiy extends BaseActivity implements View.OnClickListener {

	private static final int F_EDIT_QUERYTOKEN = 1;

	private EditText tokenEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as ParentIdActivity, which is why the ids et_id and btn_submit are looked up
		// here.
		setContentView(R.layout.activity_parent_id);
		initTitle(getString(R.string.query_token_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		tokenEdit = (EditText) findViewById(R.id.et_id);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		String token = tokenEdit.getText().toString().trim();
		if (token.isEmpty()) {
			// Reuses the referrer-id message for an empty entry.
			showCustomToast(getString(R.string.parent_id_empty));
			return;
		}
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "querytoken", token);
		sendData(ApiPath.USER_EDIT_USER_QUERYTOKEN, sb.toString(), F_EDIT_QUERYTOKEN, null);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// Only this request code is handled; any other reply leaves the screen open.
		if (iCode == F_EDIT_QUERYTOKEN) {
			showCustomToast(getString(R.string.parent_id_done));
			setResult(RESULT_OK);
			finish();
		}
	}
}
