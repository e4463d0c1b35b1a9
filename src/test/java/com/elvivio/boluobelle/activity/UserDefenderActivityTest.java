/*
 * Uses the ProfileTests backend rule and helpers to check two guardian lists. A guardian deal is
 * added for user 10004 through the API, and that user's guardian page must then show Viewer Jie.
 * Next the guardians dialog of a live room for 10001 is opened and its last-live row clicked. The
 * started LastUserDefenderActivity must carry the row's title and list the previous live's
 * guardians with their values.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;

import com.elvivio.boluobelle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P8: a user's guardians, and the guardians of an anchor's live before, opened from the room's guardians of this live. */
@RunWith(RobolectricTestRunner.class)
public class UserDefenderActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	@Test
	public void guardiansOfAUserAndOfTheLastLive() throws Exception {
		signIn("13800000002");
		api().addDealing(2, 1, "10004", 0, 0, 0, 0).toBlocking().first();
		final UserDefenderActivity page = open(UserDefenderActivity.class, intent(UserDefenderActivity.class).putExtra("uid", 10004));
		waitFor(() -> row(page.findViewById(R.id.recycler_view), R.id.tv_nickname, "Viewer Jie") != null);

		LivePlayerActivity room = roomGuardians(10001);
		// The dialog fragment is found by its tag; its view and list are created later, so the
		// wait checks them before looking for the row.
		Fragment dialog = room.getSupportFragmentManager().findFragmentByTag("defender_dialog");
		waitFor(() -> dialog.getView().findViewById(R.id.recycler_view) != null
				&& row(dialog.getView().findViewById(R.id.recycler_view), R.id.tv_last_title, "Last live") != null);
		row(dialog.getView().findViewById(R.id.recycler_view), R.id.tv_last_title, "Last live").performClick();

		final LastUserDefenderActivity last = open(LastUserDefenderActivity.class, next(room));
		assertEquals("Last live", text(last, R.id.tv_title_center));
		waitFor(() -> last.findViewById(R.id.recycler_view) != null
				&& row(last.findViewById(R.id.recycler_view), R.id.tv_nickname, "Newbie Wei") != null);
		assertEquals("520", text(row(last.findViewById(R.id.recycler_view), R.id.tv_nickname, "Anchor Lin"), R.id.tv_value));
	}
}
