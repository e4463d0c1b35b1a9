/*
 * Shared helpers for the profile and room tests, imported statically. Backend starts the test
 * server before each test and stops it after. signIn logs a seed user in and fills BaseApplication
 * and Prefs the way the app keeps a login; get, api calls and roomGuardians then rely on that
 * state. open, next, waitFor, row and text drive Robolectric screens: they build and focus an
 * activity, take the next started intent, poll the main looper and find laid-out rows by their
 * text. sheet and confirm tap the latest dialog.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Helpers of the profile tests (P1-P10). */
public final class ProfileTests {

	/** The backend stand-in around each test. */
	public static class Backend extends ExternalResource {
		private BackendServer server;

		@Override
		protected void before() throws Throwable {
			// Starts a new server for each test. ExternalResource calls after() in a finally
			// block, so the server stops even when the test fails.
			server = TestBackend.start();
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	public static API.UserApi api() {
		return RetrofitNetwork.retrofitAPI.create(API.UserApi.class);
	}

	/** Signs a seed user in (password 123456) and keeps it as BaseActivity.dealLogin does. */
	public static UserInfo signIn(String mobile) {
		UserInfo self = api().login(mobile, "123456", "0", "0", "", "", "", "", "").toBlocking().first().getSelf();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.mUserInfo = self;
		// The preload is fetched and kept on the application alongside the user, in the same
		// sign-in step.
		app.mPreload = RetrofitNetwork.retrofitAPI.create(API.PreloadApi.class).getPreload("1").toBlocking().first();
		Prefs.putString("user_token", self.getToken());
		Prefs.putInt("user_uid", self.getUid());
		Prefs.putString("user_nickname", self.getNickname());
		Prefs.putLong("user_gold", self.getGold());
		Prefs.putInt("user_complete", self.getComplete());
		CommonWordDao.init("" + self.getUid(), app);
		return self;
	}

	/** A backend path fetched as the signed-in user. */
	public static String get(String path) throws Exception {
		// Joins the stored api host, a colon, the port and the path, then appends the token with
		// "&" if the path already has a query and "?" otherwise. For example, "a?b=1" becomes
		// ".../a?b=1&token=...".
		String url = Prefs.getString("api", "") + ":" + Prefs.getString("api_port", "") + "/" + path
				+ (path.contains("?") ? "&" : "?") + "token=" + Prefs.getString("user_token", "");
		// The "\\A" delimiter makes next() return the whole response body as one token; an empty
		// body makes next() throw NoSuchElementException.
		return new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	public static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The screen started, resumed and focused, as on a device. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible. windowFocusChanged(true)
		// then gives the window focus as a device would.
		return Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 300 times, 20 ms apart (about 6 seconds), idling the main looper between
		// polls so posted callbacks run. The condition is called once more in the assertion, so a
		// late success still passes.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	/** The laid-out row of a ListView or RecyclerView whose view textId shows text; null if none. */
	public static View row(View listView, int textId, String text) {
		ViewGroup list = (ViewGroup) listView;
		// An exact 1080x4000 measure makes the list create rows to that height. Rows beyond 4000
		// pixels are never laid out, so they cannot be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(text(list.getChildAt(i), textId))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	public static String text(View root, int id) {
		View view = root.findViewById(id);
		// Returns null when the id is missing or is not a TextView; row() then compares with
		// text.equals, which is simply false.
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	public static String text(Activity screen, int id) {
		// Searching from android.R.id.content covers the whole layout the activity set.
		return text(screen.findViewById(android.R.id.content), id);
	}

	public static Intent next(Activity activity) {
		// getNextStartedActivity consumes the intent, so a second call returns the activity
		// started after it, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The anchor's room as the signed-in user (IM too) opens it from the live list, its guardians dialog ("defender_dialog") shown. */
	public static LivePlayerActivity roomGuardians(int anchor) throws Exception {
		// Requires signIn to have run first, since the IM login below reads the uid and netease
		// token from mUserInfo.
		UserInfo self = ((BaseApplication) RuntimeEnvironment.getApplication()).mUserInfo;
		NIMClient.getService(AuthService.class).login(new LoginInfo("" + self.getUid(), self.getNetease_token()));
		LiveInfo live = null;
		for (LiveInfo info : RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).getList("", 1).toBlocking().first().getList()) {
			// The last list entry whose uid equals anchor wins. If none match, live stays null and
			// is still passed to the launcher.
			live = info.getUid() == anchor ? info : live;
		}
		// A plain Activity is set up only to launch from, so the player intent it starts can be
		// read off its shadow.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		LivePlayerLauncher.launchLivePlayer(list, live, true);
		LivePlayerActivity room = Robolectric.buildActivity(LivePlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Waits for rl_root to become visible before tapping the credit view that opens the
		// guardians dialog.
		waitFor(() -> room.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);
		room.findViewById(R.id.linear_credit).performClick();
		waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("defender_dialog") != null);
		return room;
	}

	/** Taps item index of the action sheet on screen. */
	public static void sheet(int index) {
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items)).getChildAt(index).performClick();
	}

	/** Taps OK in the confirm dialog on screen. */
	public static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pos).performClick();
	}
}
