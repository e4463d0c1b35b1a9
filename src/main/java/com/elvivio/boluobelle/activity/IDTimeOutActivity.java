/*
 * A timeout screen with two buttons, both of which end with finish. Only back also posts
 * EventMessage 139 on the app event bus before closing, while retry just closes this screen.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.view.View;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.AppEventBus;
import com.elvivio.boluobelle.event.EventMessage;

import org.json.JSONObject;

/**
 * Shown when the face capture timed out: "retry" returns to the capture, which starts again on
 * resume; "back" also closes the capture screen (event 139).
 */
public class IDTimeOutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_id_timeout);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.btn_retry).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			AppEventBus.getInstance().post(new EventMessage(139));
		}
		finish();
	}
}
