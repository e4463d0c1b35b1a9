/*
 * A RechargeActivity is set up first so that it is open when the phone gets bound.
 * BindPhoneActivity with type 2 asks for a code. A code with an 'x' in front is refused and the
 * screen stays open; the real code then finishes it, sets the user's username to the new number,
 * and leaves a dialog whose message holds that number.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** M5: the SMS code binds the phone; a wrong code does not; the recharge page that asked hears of it. */
public class BindPhoneActivityTest extends WalletTestSupport {

	@Test
	public void theSmsCodeBindsThePhone() {
		// The controller is not kept; the page only has to be alive and listening when the bind
		// completes.
		Robolectric.buildActivity(RechargeActivity.class).setup();
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
				new Intent(app, BindPhoneActivity.class).putExtra("type", 2)).setup().get();
		((EditText) bind.findViewById(R.id.ed_mobile)).setText("13900000009");
		bind.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> server.getSmsCode("13900000009") != null);
		((EditText) bind.findViewById(R.id.ed_password)).setText("654321");
		((EditText) bind.findViewById(R.id.ed_code)).setText("x" + server.getSmsCode("13900000009"));
		bind.findViewById(R.id.btn_bind).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(bind.isFinishing());

		((EditText) bind.findViewById(R.id.ed_code)).setText(server.getSmsCode("13900000009"));
		bind.findViewById(R.id.btn_bind).performClick();
		waitFor(bind::isFinishing);
		assertEquals("13900000009", app.mUserInfo.getUsername());
		assertEquals(true, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_msg)).getText().toString()
				.contains("13900000009"));
	}
}
