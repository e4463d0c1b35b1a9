/*
 * Checks that both client paths reach the backend started for each test. The Retrofit UserApi logs
 * in, and the token stored under user_token in Prefs is carried by the next call. A wrong token
 * answers ret 1000. The HttpRequester path returns a JSON reply with ret 0 and a list. The plain
 * Application config keeps the app's own application class out of these tests.
 */
package com.elvivio.boluobelle.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.common.HttpRequester;
import com.elvivio.boluobelle.network.retrofitmodule.BaseSelfModule;
import com.elvivio.boluobelle.network.retrofitmodule.UserSelfModule;
import com.elvivio.boluobelle.storage.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;

/** The app's two network paths, Retrofit (API.java) and the legacy HttpRequester, reach the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private API.UserApi userApi() {
		return RetrofitNetwork.retrofitAPI.create(API.UserApi.class);
	}

	@Test
	public void retrofitLoginGivesATokenThatTheNextCallCarries() {
		// Blocks on the Observable's first item.
		BaseSelfModule login = userApi().login("13800000002", "123456", "0", "0", "", "", "", "", "").toBlocking().first();
		assertEquals(0, login.getRet());
		assertNotNull(login.getSelf().getToken());

		// The next call reads its token from user_token, so the token is saved before getSelf.
		Prefs.putString("user_token", login.getSelf().getToken());
		UserSelfModule self = userApi().getSelf().toBlocking().first();
		assertEquals(0, self.getRet());
		assertEquals(login.getSelf().getUid(), self.getSelf().getUid());
	}

	@Test
	public void aWrongTokenAnswers1000() {
		Prefs.putString("user_token", "not-a-token");
		// With an unknown token, getSelf must answer ret 1000.
		assertEquals(1000, userApi().getSelf().toBlocking().first().getRet());
	}

	@Test
	public void aLegacySignedCallComesBackParsed() throws Exception {
		Prefs.putString("user_token", userApi().login("13800000002", "123456", "0", "0", "", "", "", "", "")
				.toBlocking().first().getSelf().getToken());
		// A one-element array lets the callback pass its reply out. A failure is stored as text,
		// so the JSON parse below fails with the error code visible.
		final String[] reply = new String[1];
		new HttpRequester().postJson("user/get_follow", "pageindex=1&uid=10002", new HttpRequester.ResponseCallback() {
			@Override
			public void onSuccess2(String response, int mode) {
				reply[0] = response;
			}

			@Override
			public void onFailure2(int error, int mode) {
				reply[0] = "failed " + error;
			}
		}, 0);
		// Polls up to 200 times at 20 ms (about 4 seconds), idling the main looper each round so
		// that callbacks posted to it run.
		for (int i = 0; i < 200 && reply[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		JSONObject json = new JSONObject(reply[0]);
		assertEquals(0, json.getInt("ret"));
		assertTrue(json.has("list"));
	}
}
