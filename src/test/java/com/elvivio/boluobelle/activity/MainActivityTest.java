/*
 * Checks MainActivity from boot onward against the local backend and the IM relay. Each test
 * starts the server, signs in through SignIn.as and builds MainActivity from SignIn.launch(), then
 * waits with SignIn.until and takes started activities and services with SignIn.started. The
 * results are read from Prefs, from confirm dialogs found by their message, from popup windows,
 * from notifications and from the relay. The dialog helper is package-visible and static, so other
 * tests in the package can use it.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.storage.ApiConfig;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.upload.DownloadService;
import com.microquation.linkedme.android.util.LinkProperties;
import com.netease.nimlib.sdk.NimRelay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;

/** S4 boot, S5 session end, S6 update, S7 links, S8 notification (its tap): from the launcher into MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private BackendServer server;
	private BaseApplication app;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Stops the server before the relay's recorded state is cleared.
		server.stop();
		NimRelay.reset();
	}

	private ActivityController<MainActivity> boot() throws Exception {
		return boot("13800000002");
	}

	private ActivityController<MainActivity> boot(String mobile) throws Exception {
		SignIn.as(mobile);
		// Runs the whole create, start and resume on the launch Intent, after the sign-in above.
		return Robolectric.buildActivity(MainActivity.class, SignIn.launch()).setup();
	}

	/** The shown dialog whose message is msg, or null. */
	static Dialog dialog(String msg) {
		// Looks at every dialog shown during the test but returns only the first one still showing
		// whose confirm text equals msg; the until loops poll it until it is non-null.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) d.findViewById(R.id.tv_confirm_msg);
			if (d.isShowing() && text != null && msg.equals(text.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	/** 10004's gold is low: its first check-in of the day gives it free gold, told in the popup. */
	@Test
	public void bootCallsReachTheBackendAndTheTabsSwitch() throws Exception {
		MainActivity main = boot("13800000004").get();
		// The badword version reaching 1 shows that the boot's word-list download finished.
		SignIn.until(() -> app.mIsLogin && Prefs.getInt("badword_version", 0) == 1);
		assertEquals("Newbie Wei", Prefs.getString("user_nickname", ""));
		assertEquals(1, Prefs.getInt("badword_version", 0));
		// The check-in popup appears after a delay, so the looper runs one second ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("今日赠送50免费金币", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_text)).getText().toString());
		assertEquals(50L, app.mUserInfo.getFree_gold());
		Intent[] asset = new Intent[1];
		// The first service the boot starts carries type "asset".
		SignIn.until(() -> (asset[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals("asset", asset[0].getStringExtra("type"));

		String[] tags = {"message", "friend", "my"};
		int[] tabs = {R.id.rb_button_message, R.id.rb_button_user, R.id.rb_button_my};
		// Tags and tab ids pair by index; the idle lets each fragment transaction commit before
		// the check.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertTrue(tags[i], shown != null && shown.isAdded() && !shown.isHidden());
		}
		main.findViewById(R.id.rb_button_live).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Going back to the live tab sets mTag to 2 and hides the last tab's fragment.
		assertEquals(2, main.mTag);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("my").isHidden());
	}

	@Test
	public void aKickOutEndsTheSessionAtSignIn() throws Exception {
		MainActivity main = boot().get();
		SignIn.until(() -> app.mIsLogin && NimRelay.getLoggedInAccount() != null);
		// The relay reports a kick-out; the app's response starts WelcomeActivity, which is built
		// here from that Intent.
		NimRelay.kickOut();
		Robolectric.buildActivity(WelcomeActivity.class, SignIn.started(WelcomeActivity.class)).setup();
		assertTrue(dialog(app.getString(R.string.welcome_kicked_out)) != null);
		// The kick clears the stored token and finishes MainActivity.
		assertEquals("", Prefs.getString("user_token", ""));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aStaleTokenEndsTheSessionAtSignIn() throws Exception {
		// The second sign-in issues a new token, so the first one is stale when it is put back
		// into Prefs.
		String stale = SignIn.as("13800000002").getToken();
		SignIn.as("13800000002");
		Prefs.putString("user_token", stale);
		Robolectric.buildActivity(MainActivity.class, SignIn.launch()).setup();
		// The server rejects the stale token and a re-login dialog appears.
		SignIn.until(() -> dialog("请重新登录") != null);
		dialog("请重新登录").findViewById(R.id.btn_confirm_neg).performClick();
		SignIn.started(WelcomeActivity.class);
		// Its negative button still goes to the welcome screen with the token cleared.
		assertEquals("", Prefs.getString("user_token", ""));
	}

	@Test
	public void aNewerVersionIsOfferedAndInstalled() throws Exception {
		boot();
		SignIn.until(() -> dialog("Latest version") != null);
		dialog("Latest version").findViewById(R.id.btn_confirm_pos).performClick();
		Intent[] update = new Intent[1];
		SignIn.until(() -> {
			// Drains started services and keeps the first one aimed at DownloadService; any others
			// are dropped.
			for (Intent i; update[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
				update[0] = DownloadService.class.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return update[0] != null;
		});
		// Runs the download at once; it then starts a VIEW Intent for the package file.
		Robolectric.buildService(DownloadService.class, update[0]).create().startCommand(0, 1);
		Intent install = SignIn.started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must exist and not be empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void liveLinksOpenThePlayerOrTheProfile() throws Exception {
		SignIn.as("13800000002");
		SignIn.launch();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://live?liveId=10001&isLive=1&rtmp=rtmp%3A%2F%2Flocalhost%2Flive%2F10001"));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link).setup();
		// A live deep link opens the player with the live id as its "id" extra.
		assertEquals(10001, SignIn.started(LivePlayerActivity.class).getIntExtra("id", 0));

		LinkProperties props = new LinkProperties().addControlParameter("liveId", "10003");
		// The link SDK's activity passes the liveId on to MainActivity, which opens the profile
		// with that uid.
		Robolectric.buildActivity(LinkedMeActivity.class, new Intent().putExtra("lmLinkProperties", props)).setup();
		main.newIntent(SignIn.started(MainActivity.class));
		assertEquals(10003, SignIn.started(UserInfoActivity.class).getIntExtra("uid", 0));

		// A link's web page opens only from the app's own server.
		Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://web?url=" + Uri.encode("http://elsewhere.example/h5/help")));
		assertTrue(Robolectric.buildActivity(WebActivity.class, outside).setup().get().isFinishing());
		// The app's own host and port come from ApiConfig.
		Intent own = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://web?url=" + Uri.encode(ApiConfig.HOST + ":" + ApiConfig.PORT + "/h5/help")));
		assertFalse(Robolectric.buildActivity(WebActivity.class, own).setup().get().isFinishing());
	}

	/** The tap's message id is read under a hidden key, so the tap stops at MainActivity without a chat. */
	@Test
	public void aChatMessageIsNotifiedWithATapBackToMain() throws Exception {
		ActivityController<MainActivity> main = boot();
		SignIn.until(() -> NimRelay.getLoggedInAccount() != null);
		String hello = new JSONObject().put("message", new JSONObject().put("from", "10001")
				.put("type", "1").put("dateline", "2030-01-01 10:00:00")
				.put("send", new JSONObject().put("uid", "10001").put("nickname", "Anchor"))
				.put("msg", new JSONObject().put("body", "hello"))).toString();
		NimRelay.injectP2PMessage("10001", hello);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Chat notifications use id 90000, and the text reads "sender nickname:body".
		SignIn.until(() -> shadowOf(nm).getNotification(90000) != null);
		Notification shown = shadowOf(nm).getNotification(90000);
		assertEquals("Anchor:hello", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// The tap goes back to MainActivity with type 90000.
		assertEquals(90000, tap.getIntExtra("type", 0));
		main.newIntent(tap);
		// A group chat opened from a notice (request 120) returns before the messages tab was ever made.
		main.get().onActivityResult(120, 1, new Intent().putExtra("uid", "10001"));

		// With notifications off in the settings, a message comes in without one.
		nm.cancelAll();
		// With the notify setting off, the same message produces no notification.
		Prefs.putBoolean(Prefs.USER_SETTING_NOTIFY, false);
		NimRelay.injectP2PMessage("10001", hello);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(90000));

		// MainActivity's end drops its IM observers, and the next MainActivity registers them again.
		Prefs.putBoolean(Prefs.USER_SETTING_NOTIFY, true);
		// After destroy, an incoming message no longer notifies.
		main.pause().stop().destroy();
		NimRelay.injectP2PMessage("10001", hello);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(90000));
		boot();
		NimRelay.injectP2PMessage("10001", hello);
		// A new boot registers the observers again, so the message notifies once more.
		SignIn.until(() -> shadowOf(nm).getNotification(90000) != null);
		assertNotNull(shadowOf(nm).getNotification(90000));
	}
}
