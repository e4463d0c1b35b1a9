package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.junit.Assert.*;

import com.elvivio.boluobelle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P8: a user's guardians, and a period's guardians as the last-period screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class UserDefenderActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	@Test
	public void guardiansOfAUserAndOfAPeriod() throws Exception {
		signIn("13800000002");
		api().addDealing(2, 1, "10004", 0, 0, 0, 0).toBlocking().first();
		final UserDefenderActivity page = open(UserDefenderActivity.class, intent(UserDefenderActivity.class).putExtra("uid", 10004));
		waitFor(() -> row(page.findViewById(R.id.recycler_view), R.id.tv_nickname, "Viewer Jie") != null);

		final LastUserDefenderActivity last = open(LastUserDefenderActivity.class, intent(LastUserDefenderActivity.class)
				.putExtra("last_tag_id", 2).putExtra("last_tag_title", "Last week").putExtra("uid", 10004));
		waitFor(() -> last.findViewById(R.id.recycler_view) != null
				&& row(last.findViewById(R.id.recycler_view), R.id.tv_nickname, "Viewer Jie") != null);
	}
}
