/*
 * Sends a feedback text with an optional picture, using up to two requests chained through
 * onDataRecv. With a picture chosen, submit uploads it first under F_UPLOAD_IMAGE, and the url in
 * that reply is then sent with the text under F_FEEDBACK_ADD. Without a picture, the text goes out
 * straight away with an empty fs. imagePath is set only in onActivityResult, once a returned path
 * is present.
 */
package com.elvivio.boluobelle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.utils.JsonHelper;

import org.json.JSONObject;

/**
 * Help and feedback: a text and an optional picture (picked or taken, then confirmed in
 * ShowActivity). The picture goes to feedback/upload_image first; its url is sent as fs with the
 * text to feedback/add.
 */
public class SettingFeedbackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that come back as iCode, so onDataRecv can tell the two replies apart.
	 */
	private static final int F_UPLOAD_IMAGE = 1;
	private static final int F_FEEDBACK_ADD = 2;

	private EditText contentEdit;
	private ImageView pictureImage;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		initTitle(getString(R.string.feedback_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		contentEdit = (EditText) findViewById(R.id.et_content);
		pictureImage = (ImageView) findViewById(R.id.iv_image);
	}

	@Override
	protected void initEvents() {
		pictureImage.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_image) {
			uploadImage(1);
		} else if (contentEdit.getText().toString().trim().isEmpty()) {
			showCustomToast(getString(R.string.feedback_empty));
		} else if (imagePath != null) {
			sendUpload("feedback/upload_image", "appsecret=YOUR_APP_SECRET&" + imagePath, F_UPLOAD_IMAGE, null, null);
		} else {
			sendFeedback("");
		}
	}

	private void sendFeedback(String fs) {
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "text", contentEdit.getText().toString().trim());
		addSome(sb, "fs", fs);
		sendData("feedback/add", sb.toString(), F_FEEDBACK_ADD, null);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
			case F_UPLOAD_IMAGE:
				// The uploaded picture's url becomes fs, so the feedback is added only after the
				// upload has answered.
				sendFeedback(JsonHelper.getString(jsonObj, "url"));
				break;
			case F_FEEDBACK_ADD:
				showCustomToast(getString(R.string.feedback_done));
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dealUploadImage(requestCode, resultCode, data);
		// A cancelled preview returns no data, so any picture chosen earlier stays in place.
		if (requestCode == 1000 && data != null && data.getStringExtra("path") != null) {
			imagePath = data.getStringExtra("path");
			ImageLoader.load(pictureImage, "file://" + imagePath);
		}
	}
}
