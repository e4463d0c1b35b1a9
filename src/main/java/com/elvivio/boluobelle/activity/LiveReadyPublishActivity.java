/*
 * Collects the broadcast settings and hands them on. onCreate inflates the layout and then runs
 * initViews, initEvents and init in that order, so the views exist before init reads the link_mic
 * extra into the checkbox. The start button and the close text both go to onClick. It builds the
 * publish intent only for the start button, but it finishes this screen in either case.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;

import org.json.JSONObject;

/**
 * The step before going live: the anchor types a title, picks the picture quality (bitrate) and,
 * when the server allows link-mic ("link_mic"), whether viewers may link; then LivePublishActivity
 * opens with "title", "type_mode" (1 link-mic) and "bitrate". "share" is passed on as it came.
 */
public class LiveReadyPublishActivity extends BaseActivity implements View.OnClickListener {

	private EditText titleEdit;
	private CheckBox linkMicCheck;
	private RadioGroup bitrateGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_ready_publish);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		titleEdit = (EditText) findViewById(R.id.et_title);
		linkMicCheck = (CheckBox) findViewById(R.id.cb_link_mic);
		bitrateGroup = (RadioGroup) findViewById(R.id.rg_bitrate);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.bt_start_live).setOnClickListener(this);
		findViewById(R.id.tv_ready_close).setOnClickListener(this);
	}

	@Override
	protected void init() {
		// An absent extra reads as false. That hides the checkbox and leaves it unchecked, so
		// type_mode is then always 0.
		boolean linkMic = getIntent().getBooleanExtra("link_mic", false);
		linkMicCheck.setVisibility(linkMic ? View.VISIBLE : View.GONE);
		linkMicCheck.setChecked(linkMic);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_start_live) {
			Intent intent = new Intent(this, LivePublishActivity.class);
			intent.putExtra("title", titleEdit.getText().toString().trim());
			intent.putExtra("type_mode", linkMicCheck.isChecked() ? 1 : 0);
			int checked = bitrateGroup.getCheckedRadioButtonId();
			// The high button gives 1200 and the low one 600. The middle button gives 800, and so
			// does no checked button, where the id is -1.
			intent.putExtra("bitrate", checked == R.id.rb_bitrate_high ? 1200 : checked == R.id.rb_bitrate_low ? 600 : 800);
			intent.putExtra("share", getIntent().getBooleanExtra("share", false));
			startActivity(intent);
		}
		// Runs for both clicks, so after start the ready screen is not left on the back stack.
		finish();
	}
}
