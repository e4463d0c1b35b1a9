/*
 * Base class for the wallet tests. Before each test it starts the backend, loads the preload,
 * signs user 10002 in over the app's API, stores the uid and token in Prefs, and opens
 * CommonWordDao for that uid. After each test it stops the server. Subclasses inherit the
 * Robolectric runner and use waitFor and toast to check screens.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Base of the wallet tests: the backend stand-in, and 10002 signed in (as dealLogin keeps it) with the preload loaded. */
@RunWith(RobolectricTestRunner.class)
public abstract class WalletTestSupport {

	protected BackendServer server;
	protected BaseApplication app;

	@Before
	public void signIn() throws Exception {
		// A fresh server is started for every test and stopped in stopServer.
		server = TestBackend.start();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.mPreload = RetrofitNetwork.retrofitAPI.create(API.PreloadApi.class).getPreload("1").toBlocking().first();
		app.mUserInfo = RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.login("13800000002", "123456", "0", "0", "", "", "", "", "").toBlocking().first().getSelf();
		Prefs.putInt("user_uid", app.mUserInfo.getUid());
		Prefs.putString("user_token", app.mUserInfo.getToken());
		// Runs last because it needs the uid returned by the login.
		CommonWordDao.init("" + app.mUserInfo.getUid(), app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Checks the condition before each sleep and idles the main looper after it, for up to 250
	 * rounds of 20 ms (about 5 s). The final assert checks once more, so a condition met on the
	 * last idle still passes.
	 */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait at once and is rethrown unchecked, keeping the method
				// usable without a throws clause.
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The latest toast's text, plain or the app's custom one. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Uses the custom view's text only when the toast has a view that holds toast_text;
		// otherwise it falls back to the plain toast text, which can be null.
		if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
