/*
 * Runs the sign-up, sign-in, password reset and provider sign-in flows against a backend started
 * for every test. Each test builds screens from the intents SignIn hands back, types into fields
 * by id, clicks buttons, and then waits with SignIn.until on backend or Prefs state. SMS codes are
 * read from the server after the code button has been clicked. Success means MainActivity is the
 * next screen started and the app has written a token or uid to Prefs.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** S2 phone sign-up, sign-in and reset; S3 provider sign-in to registration and back. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void phoneSignUpWithTheSmsCode() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, SignIn.launch()).setup().get();
		welcome.findViewById(R.id.tv_register).performClick();
		// The register screen is built from the intent the welcome screen started, so it gets
		// exactly the extras the welcome screen set.
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, SignIn.nextStarted()).setup().get();
		type(register, R.id.et_phone, "13900000009");
		register.findViewById(R.id.btn_code).performClick();
		// The code is read from the server once it has been issued, so the test needs no fixed
		// code value.
		SignIn.until(() -> server.getSmsCode("13900000009") != null);
		type(register, R.id.et_code, server.getSmsCode("13900000009"));
		type(register, R.id.et_password, "secret1");
		type(register, R.id.et_nickname, "New Fan");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(MainActivity.class.getName(), screen(SignIn.nextStarted()));
		// Beyond starting MainActivity, the register screen must also set RESULT_OK as its own
		// result.
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertNotEquals("", Prefs.getString("user_token", ""));
	}

	@Test
	public void aWrongPasswordIsShownAndAResetPasswordSignsIn() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, SignIn.launch()).setup().get();
		type(welcome, R.id.et_phone, "13800000004");
		type(welcome, R.id.et_password, "wrong-one");
		welcome.findViewById(R.id.btn_login).performClick();
		// Waits for a dialog that holds the message view, so an earlier dialog without that view
		// is not taken as the error dialog.
		SignIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_msg) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("用户名或密码错误", ((TextView) dialog.findViewById(R.id.tv_confirm_msg)).getText().toString());
		// The dialog is dismissed through its negative button before the reset form is used.
		dialog.findViewById(R.id.btn_confirm_neg).performClick();

		welcome.findViewById(R.id.tv_forget).performClick();
		type(welcome, R.id.et_reset_phone, "13800000004");
		welcome.findViewById(R.id.btn_reset_code).performClick();
		SignIn.until(() -> server.getSmsCode("13800000004") != null);
		type(welcome, R.id.et_reset_code, server.getSmsCode("13800000004"));
		type(welcome, R.id.et_reset_password, "newpass1");
		welcome.findViewById(R.id.btn_reset).performClick();
		// The login form becoming visible again is the sign that the reset has finished.
		SignIn.until(() -> welcome.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);

		type(welcome, R.id.et_password, "newpass1");
		welcome.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), screen(SignIn.nextStarted()));
		// MainActivity may be started before the uid is saved, so the uid is awaited on its own.
		SignIn.until(() -> Prefs.getInt("user_uid", 0) == 10004);
		assertEquals(10004, Prefs.getInt("user_uid", 0));
	}

	@Test
	public void qqSignInRegistersOnceThenSignsStraightIn() throws Exception {
		// First sign-in with a QQ account: the welcome screen sends it to registration with oauth
		// set to qq, and only a nickname is typed before registering.
		Robolectric.buildActivity(WelcomeActivity.class, SignIn.launch()).setup().get().findViewById(R.id.btn_qq).performClick();
		Intent intent = SignIn.nextStarted();
		assertEquals("qq", intent.getStringExtra("oauth"));
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, intent).setup().get();
		type(register, R.id.et_nickname, "QQ Fan");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(MainActivity.class.getName(), screen(SignIn.nextStarted()));
		SignIn.until(() -> Prefs.getInt("user_uid", 0) != 0);
		int uid = Prefs.getInt("user_uid", 0);

		// Clearing the token and uid signs the app out, so the second click must reach
		// MainActivity without registration and end with the same uid.
		Prefs.putString("user_token", "");
		Prefs.putInt("user_uid", 0);
		Robolectric.buildActivity(WelcomeActivity.class, SignIn.launch()).setup().get().findViewById(R.id.btn_qq).performClick();
		assertEquals(MainActivity.class.getName(), screen(SignIn.nextStarted()));
		SignIn.until(() -> Prefs.getInt("user_uid", 0) == uid);
		assertEquals(uid, Prefs.getInt("user_uid", 0));
	}

	@Test
	public void weixinSignInOfAKnownAccountGoesThroughTheEntryScreen() throws Exception {
		// A system property the Weixin sign-in reads; the test expects this value to lead to the
		// known user 10002.
		System.setProperty("oauth.weixin.code", "10002");
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, SignIn.launch()).setup();
		welcome.get().findViewById(R.id.btn_weixin).performClick();
		Intent entry = SignIn.nextStarted();
		assertEquals(WXEntryActivity.class.getName(), screen(entry));
		// The entry screen is run, then the welcome screen is paused and resumed; the test expects
		// that resume to carry on the sign-in and start MainActivity.
		Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
		welcome.pause().resume();
		assertEquals(MainActivity.class.getName(), screen(SignIn.nextStarted()));
		SignIn.until(() -> Prefs.getInt("user_uid", 0) == 10002);
		assertEquals(10002, Prefs.getInt("user_uid", 0));
		// Cleared so later tests in the same JVM do not see the code; an assertion that fails
		// earlier skips this line.
		System.clearProperty("oauth.weixin.code");
	}
}
