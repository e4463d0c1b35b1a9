package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.storage.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		SignIn.until(() -> Prefs.getBoolean(Prefs.FIRST_INSTALL, false));
		assertTrue(Prefs.getBoolean(Prefs.FIRST_INSTALL, false));
	}

	@Test
	public void aStoredTokenOpensTheMainScreen() throws Exception {
		SignIn.as("13800000002");
		assertEquals(MainActivity.class.getName(), SignIn.launch().getComponent().getClassName());
	}
}
