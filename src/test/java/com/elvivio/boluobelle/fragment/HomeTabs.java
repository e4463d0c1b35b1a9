/*
 * Helpers shared by the home-tab tests. They sign in a seed user and open its local CommonWordDao
 * store, wait on a condition through ProfileTests, and build MainActivity on a chosen tab with the
 * start-up permission requests removed from the recorded starts.
 */
package com.elvivio.boluobelle.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.activity.ProfileTests;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.storage.CommonWordDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Opens MainActivity on a tab for a seed user signed in as BaseActivity.dealLogin leaves it. */
public final class HomeTabs {

	private HomeTabs() {
	}

	/** Also opens the user's local store, as StartupActivity does for a signed-in user. */
	public static UserInfo signIn(String mobile) {
		UserInfo self = ProfileTests.signIn(mobile);
		// The store is opened under the uid as a string. Tests that read or check CommonWordDao
		// depend on this call.
		CommonWordDao.init("" + self.getUid(), RuntimeEnvironment.getApplication());
		return self;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		ProfileTests.waitFor(condition);
	}

	/** tag: 2 the live tab, 3 the friend tab. */
	public static MainActivity open(String mobile, int tag) {
		signIn(mobile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				ProfileTests.intent(MainActivity.class).putExtra("tag", tag)).setup().get();
		// drops the permission request of onCreate, so tests see only the screens the tabs open
		while (shadowOf(main).peekNextStartedActivity() != null
				&& PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(main).peekNextStartedActivity().getAction())) {
			// Pops the request from both the plain queue and the for-result queue, so neither
			// queue still holds it for the tests.
			shadowOf(main).getNextStartedActivity();
			shadowOf(main).getNextStartedActivityForResult();
		}
		return main;
	}
}
