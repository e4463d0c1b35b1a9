/*
 * Signs in as 13800000001 and opens the profile of 10002, waiting until it shows. It then signs in
 * as 13800000002 and waits for the visitors list to show Anchor Ya.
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

/** P6: the visitors list. */
@RunWith(RobolectricTestRunner.class)
public class UserVisitListActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	@Test
	public void visitorsListShowsWhoOpenedTheProfile() throws Exception {
		signIn("13800000001");
		final UserInfoActivity profile = open(UserInfoActivity.class, intent(UserInfoActivity.class).putExtra("uid", 10002));
		// Waiting for the loaded profile gives the visit time to reach the server before the user
		// changes.
		waitFor(() -> profile.findViewById(R.id.cl_main).getVisibility() == View.VISIBLE);
		signIn("13800000002");
		UserVisitListActivity page = open(UserVisitListActivity.class, intent(UserVisitListActivity.class));
		waitFor(() -> row(page.findViewById(R.id.recycler_view), R.id.tv_nickname, "Anchor Ya") != null);
	}
}
