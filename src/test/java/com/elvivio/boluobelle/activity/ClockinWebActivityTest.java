/*
 * Opens the check-in page with the clock-in URL from the signed-in user's judge data. The first
 * visit raises gold to 20010, both in the in-memory user and in the stored user_gold preference. A
 * second visit shows the already-checked-in dialog, and gold stays at 20010.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** M4: the check-in page adds the day's gold once; a second check-in the same day is refused. */
public class ClockinWebActivityTest extends WalletTestSupport {

	@Test
	public void checkingInAddsGoldOncePerDay() {
		Intent intent = new Intent(app, ClockinWebActivity.class).putExtra("url", app.mUserInfo.getJudge().getClockin_url());
		Robolectric.buildActivity(ClockinWebActivity.class, intent).setup();
		// The wait is on the in-memory value; reading Prefs right after it checks that the stored
		// copy was written as well.
		waitFor(() -> app.mUserInfo.getGold() == 20010);
		assertEquals(20010, Prefs.getLong("user_gold", 0));

		Robolectric.buildActivity(ClockinWebActivity.class, intent).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("今天已经签到过了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_msg)).getText().toString());
		assertEquals(20010, app.mUserInfo.getGold());
	}
}
