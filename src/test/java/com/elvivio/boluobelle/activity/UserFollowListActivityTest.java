/*
 * Works the following list of 13800000002. A row's follow button opens a sheet: the second entry
 * hides the follow, and the first unfollows after a confirm. Each action is checked on the server,
 * and the hide also through the row's hide icon. The title's right button must start the
 * find-people screen.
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

/** P4: the following list. */
@RunWith(RobolectricTestRunner.class)
public class UserFollowListActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	@Test
	public void followingListHidesAndUnfollowsAndFindsPeople() throws Exception {
		signIn("13800000002");
		UserFollowListActivity page = open(UserFollowListActivity.class, intent(UserFollowListActivity.class));
		final View list = page.findViewById(R.id.lv_follow);
		waitFor(() -> row(list, R.id.tv_nickname, "Anchor Lin") != null);

		row(list, R.id.tv_nickname, "Anchor Lin").findViewById(R.id.fl_follow).performClick();
		sheet(1);
		waitFor(() -> get("user/get_user_alloc_follow").contains("Anchor Lin"));
		// The row is fetched again inside the wait, since the list may rebind after the hide.
		waitFor(() -> row(list, R.id.tv_nickname, "Anchor Lin").findViewById(R.id.iv_hide).getVisibility() == View.VISIBLE);

		row(list, R.id.tv_nickname, "Anchor Ya").findViewById(R.id.fl_follow).performClick();
		sheet(0);
		confirm();
		waitFor(() -> !get("user/get_follow").contains("Anchor Ya"));

		page.mTvTitleRight.performClick();
		assertEquals(UserFindActivity.class.getName(), next(page).getComponent().getClassName());
	}
}
