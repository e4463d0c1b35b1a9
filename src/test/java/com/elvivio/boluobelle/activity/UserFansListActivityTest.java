/*
 * Signs in as 13800000001, opens the fans list and waits for it to load. A fan already followed
 * back shows the mutual label. Clicking follow on Newbie Wei's row must switch that row to the
 * same label and add Newbie Wei to the server's follow list.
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

/** P5: the fans list. */
@RunWith(RobolectricTestRunner.class)
public class UserFansListActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	@Test
	public void fansListFollowsBack() throws Exception {
		signIn("13800000001");
		UserFansListActivity page = open(UserFansListActivity.class, intent(UserFansListActivity.class));
		final View list = page.findViewById(R.id.lv_fans);
		waitFor(() -> row(list, R.id.tv_nickname, "Newbie Wei") != null);
		assertEquals("互相关注", text(row(list, R.id.tv_nickname, "Viewer Jie"), R.id.tv_followed));

		row(list, R.id.tv_nickname, "Newbie Wei").findViewById(R.id.fl_follow).performClick();
		// The row is looked up again inside the wait, because the list can rebind after the follow
		// reply.
		waitFor(() -> "互相关注".equals(text(row(list, R.id.tv_nickname, "Newbie Wei"), R.id.tv_followed)));
		assertTrue(get("user/get_follow").contains("Newbie Wei"));
	}
}
