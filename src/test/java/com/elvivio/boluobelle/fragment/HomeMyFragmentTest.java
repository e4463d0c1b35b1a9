/*
 * Opens MainActivity as a seed viewer, switches to the my tab and checks its figures: nickname,
 * follows, fans and credit. It then taps each entry and checks which activity that tap starts. The
 * fragment's view is found by scanning the support fragment manager inside waitFor, because the
 * nickname shows only after the profile loads.
 */
package com.elvivio.boluobelle.fragment;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.CarCenterActivity;
import com.elvivio.boluobelle.activity.CreditActivity;
import com.elvivio.boluobelle.activity.GoldActivity;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.activity.ProfileTests;
import com.elvivio.boluobelle.activity.UserFansListActivity;
import com.elvivio.boluobelle.activity.UserFollowListActivity;
import com.elvivio.boluobelle.activity.UserInfoActivity;
import com.elvivio.boluobelle.activity.UserInfoEditActivity;
import com.elvivio.boluobelle.activity.UserVisitListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P1: the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeMyFragmentTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	@Test
	public void myTabShowsOwnFiguresAndOpensEveryEntry() throws Exception {
		signIn("13800000002");
		final MainActivity main = open(MainActivity.class, intent(MainActivity.class));
		main.findViewById(R.id.rb_button_my).performClick();
		// A one-element array lets the lambda pass the found view out.
		final View[] my = new View[1];
		waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof HomeMyFragment) {
					my[0] = f.getView();
				}
			}
			// Waiting for the nickname, not just the view, makes sure the figures below have
			// loaded.
			return my[0] != null && "Viewer Jie".equals(text(my[0], R.id.tv_nickname));
		});
		assertEquals("2", text(my[0], R.id.tv_follows));
		assertEquals("1", text(my[0], R.id.tv_fans));
		assertEquals("300", text(my[0], R.id.tv_credit));

		// entries and screens are parallel arrays: the i-th view must start the i-th activity, so
		// both arrays must keep the same order and length.
		int[] entries = {R.id.fl_userinfo, R.id.iv_user_edit, R.id.linear_user_followed, R.id.linear_user_follow,
				R.id.linear_credit, R.id.linear_gold, R.id.ll_visit, R.id.include_3};
		Class<?>[] screens = {UserInfoActivity.class, UserInfoEditActivity.class, UserFansListActivity.class,
				UserFollowListActivity.class, CreditActivity.class, GoldActivity.class, UserVisitListActivity.class, CarCenterActivity.class};
		// Drains every start recorded before the taps, so each next(main) below returns the start
		// caused by its own tap.
		while (next(main) != null) {
			// screens started before the tap
		}
		for (int i = 0; i < entries.length; i++) {
			my[0].findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}
	}
}
