/*
 * Launches StartupActivity against a BackendServer started per test and checks which screen it
 * opens: welcome without a stored token, main with one. The first start must also fill the
 * preload's gift list and set the first-install flag. A screen built directly, with a token but no
 * preload, must start the launcher and finish.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.storage.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** S1: the launcher loads the preload and opens sign-in, or the main screen for a stored token. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstStartLoadsThePreloadAndOpensSignIn() throws Exception {
		assertEquals(WelcomeActivity.class.getName(), SignIn.launch().getComponent().getClassName());
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.mPreload.getGift().isEmpty());
		// until returns either way, so the assert that follows is what fails if the flag never
		// gets set.
		SignIn.until(() -> Prefs.getBoolean(Prefs.FIRST_INSTALL, false));
		assertTrue(Prefs.getBoolean(Prefs.FIRST_INSTALL, false));
	}

	@Test
	public void aStoredTokenOpensTheMainScreen() throws Exception {
		// Stores the uid and tokens without any screen, so only the launcher's token check decides
		// where it goes.
		SignIn.as("13800000002");
		assertEquals(MainActivity.class.getName(), SignIn.launch().getComponent().getClassName());
	}

	/** A screen brought back with no preload in memory or on disk sends the user to the launcher. */
	@Test
	public void aScreenWithoutAPreloadGoesBackToTheLauncher() throws Exception {
		SignIn.as("13800000002");
		SetSoundActivity screen = Robolectric.buildActivity(SetSoundActivity.class).setup().get();
		assertEquals(StartupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
