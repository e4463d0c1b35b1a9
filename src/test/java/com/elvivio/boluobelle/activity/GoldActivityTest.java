/*
 * The second account records a gift to 10001 through addDealing. As the first account,
 * CreditActivity with type "to" then lists the sender together with the gift's name. Back as the
 * sender, GoldActivity with type "from" shows the recipient; in edit mode the row is selected,
 * deleted and confirmed, and it disappears both from the list and from the server's from-list.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.junit.Assert.*;

import android.view.View;

import com.elvivio.boluobelle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P7: wealth records (sent gifts, deletable) and charm records (received gifts). */
@RunWith(RobolectricTestRunner.class)
public class GoldActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	@Test
	public void giftShowsInCharmAndWealthRecordsAndTheSenderDeletesIt() throws Exception {
		signIn("13800000002");
		api().addDealing(2, 3, "10001", 0, 0, 0, 0).toBlocking().first();

		signIn("13800000001");
		final CreditActivity credit = open(CreditActivity.class, intent(CreditActivity.class).putExtra("type", "to").putExtra("value", "52030"));
		waitFor(() -> row(credit.findViewById(R.id.lv_credit), R.id.tv_name, "Viewer Jie") != null);
		assertEquals("HeartX3", text(row(credit.findViewById(R.id.lv_credit), R.id.tv_name, "Viewer Jie"), R.id.tv_gift_name));

		signIn("13800000002");
		GoldActivity gold = open(GoldActivity.class, intent(GoldActivity.class).putExtra("type", "from").putExtra("value", "30"));
		final View list = gold.findViewById(R.id.lv_gold);
		waitFor(() -> row(list, R.id.tv_name, "Anchor Ya") != null);
		// Edit mode is switched on first, so the row click that follows selects the row for
		// tv_delete.
		gold.findViewById(R.id.tv_edit).performClick();
		row(list, R.id.tv_name, "Anchor Ya").performClick();
		gold.findViewById(R.id.tv_delete).performClick();
		confirm();
		waitFor(() -> row(list, R.id.tv_name, "Anchor Ya") == null);
		assertFalse(get("user/get_dealing_list?type=from").contains("Anchor Ya"));
	}
}
