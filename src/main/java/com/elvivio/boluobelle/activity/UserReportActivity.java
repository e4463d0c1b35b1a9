/*
 * Builds the reason buttons from a string array and joins the checked reason and the trimmed note
 * into one text. When the title bar's right item is tapped, it posts that text with the target id;
 * only the server's reply under F_REPORT closes the screen.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;

import org.json.JSONObject;

/**
 * Reports a user (tag 0, "userid") or a short video (tag 3, "videoid"): a reason and an optional
 * note go to user/report or video/report as related_id and text; success closes the screen.
 */
public class UserReportActivity extends BaseActivity implements View.OnClickListener {

	private static final int F_REPORT = 1;
	private RadioGroup reasonGroup;
	private EditText noteEdit;
	private String path;
	private String relatedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_report);
		initTitle(new String[]{"", getString(R.string.report_title), getString(R.string.report_submit)});
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		reasonGroup = (RadioGroup) findViewById(R.id.rg_reason);
		noteEdit = (EditText) findViewById(R.id.et_text);
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		if (getIntent().getIntExtra("tag", 0) == 3) {
			path = "video/report";
			// Read with get, so the id may have been put as any type; String.valueOf turns it into
			// text.
			relatedId = String.valueOf(getIntent().getExtras().get("videoid"));
		} else {
			path = "user/report";
			// A missing user id is sent as 0.
			relatedId = "" + getIntent().getIntExtra("userid", 0);
		}
		for (String reason : getResources().getStringArray(R.array.report_reasons)) {
			RadioButton button = new RadioButton(this);
			// Ids run 1, 2, 3 in the order the buttons are added, and getCheckedRadioButtonId
			// gives them back. With nothing checked it gives -1, the lookup finds no button and
			// the reason is empty.
			button.setId(reasonGroup.getChildCount() + 1);
			button.setText(reason);
			reasonGroup.addView(button);
		}
	}

	@Override
	public void onClick(View v) {
		RadioButton checked = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
		String text = checked == null ? "" : checked.getText().toString();
		String note = noteEdit.getText().toString().trim();
		if (note.length() > 0) {
			// For reason "Spam" and note "fake" the text is "Spam: fake". With no reason it is
			// just the note, and with neither it is empty and still sent.
			text = text.length() > 0 ? text + ": " + note : note;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "related_id", relatedId);
		addSome(sb, "text", text);
		sendData(path, sb.toString(), F_REPORT, "举报中...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		if (iCode == F_REPORT) {
			showCustomToast(getString(R.string.report_done));
			setResult(RESULT_OK);
			finish();
		}
	}
}
