/*
 * Runs AuthenticateActivity against the test server. Asking for a code makes the server hold an
 * SMS code, which the test reads back and types in. A submission whose ID number ends in 'Y' is
 * refused with a toast, and the corrected number finishes the screen with RESULT_OK and sets the
 * shared user info's status to 1. Reopening then shows status 1 with the form hidden.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A1: a real-name submission with its SMS code puts the user under review; a bad ID number is refused. */
public class AuthenticateActivityTest extends WalletTestSupport {

	@Test
	public void aSubmissionPutsTheUserUnderReview() {
		AuthenticateActivity auth = open();
		assertEquals(app.getString(R.string.authenticate_status_0), text(auth, R.id.tv_status));
		((EditText) auth.findViewById(R.id.ed_mobile)).setText("13800000002");
		auth.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> server.getSmsCode("13800000002") != null);
		((EditText) auth.findViewById(R.id.ed_name)).setText("张三");
		((EditText) auth.findViewById(R.id.ed_code)).setText(server.getSmsCode("13800000002"));
		((EditText) auth.findViewById(R.id.ed_card_id)).setText("11010119900101123Y");
		auth.findViewById(R.id.btn_submit).performClick();
		// The screen stays open after the refusal, so the same activity is reused for the second
		// submission.
		waitFor(() -> "请填写正确的姓名和身份证号".equals(toast()));
		assertFalse(auth.isFinishing());

		((EditText) auth.findViewById(R.id.ed_card_id)).setText("110101199001011234");
		auth.findViewById(R.id.btn_submit).performClick();
		waitFor(auth::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		// The status is read from the app-wide user info, which shows the screen updated shared
		// state and not only its result.
		assertEquals(1, app.mUserInfo.getAuthenticate().getStatus());

		AuthenticateActivity again = open();
		assertEquals(app.getString(R.string.authenticate_status_1), text(again, R.id.tv_status));
		assertEquals(View.GONE, again.findViewById(R.id.ll_form).getVisibility());
		again.finish();
		// Finishing a screen that is already under review sets result code 112, not RESULT_OK.
		assertEquals(112, shadowOf(again).getResultCode());
	}

	/**
	 * Each call builds a fresh Activity from the current app.mUserInfo, so the second open sees
	 * the status set by the first submission.
	 */
	private AuthenticateActivity open() {
		return Robolectric.buildActivity(AuthenticateActivity.class,
				new Intent(app, AuthenticateActivity.class).putExtra("userinfo", app.mUserInfo)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
