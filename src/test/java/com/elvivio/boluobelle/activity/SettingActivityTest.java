/*
 * Robolectric tests of the settings pages reached from the home screen's my tab. A BackendServer
 * is started before every test and stopped after it. Tests sign in through the ProfileTests
 * helpers, drive screens by clicking views, and check results both on screen and by reading the
 * backend back through get. Screens are chained with tap and start: a click records the next
 * started Intent, and start turns it into a real activity by loading the class named in its
 * component. The add helper repeats the search-and-add flow that the hide pages share.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.fragment.HomeMyFragment;
import com.elvivio.boluobelle.fragment.HomeTabs;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.storage.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/** T1-T6: the settings hub of the "my" tab and its pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Started before and stopped after every test, so each test talks to its own server instance.
	 */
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
	public void blacklistPasswordAndLogout() throws Exception {
		signIn("13800000002");
		// The block is placed through the API first, so the blacklist page has exactly one row to
		// show and remove.
		api().addBlack("10004", null).toBlocking().first();
		SettingActivity hub = (SettingActivity) start(myTab(R.id.iv_user_setting));
		LinearLayout blacks = (LinearLayout) hub.findViewById(R.id.ll_black_list);
		hub.findViewById(R.id.ll_blacklist).performClick();
		// The list fills asynchronously after the click; waiting for exactly one child checks that
		// only 10004 is listed.
		waitFor(() -> blacks.getChildCount() == 1);
		assertEquals("Newbie Wei", text(blacks.getChildAt(0), R.id.tv_nickname));
		blacks.getChildAt(0).findViewById(R.id.tv_remove).performClick();
		waitFor(() -> hub.findViewById(R.id.tv_black_empty).getVisibility() == View.VISIBLE);
		// Reading the server back shows that the removal reached the backend and not only the
		// view.
		assertFalse(get("user/get_black").contains("10004"));

		hub.findViewById(R.id.ll_password).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_old_password)).setText("123456");
		((EditText) dialog.findViewById(R.id.et_new_password)).setText("abcdef");
		confirm();
		// The password change is asynchronous, so login with the new password is retried until it
		// succeeds.
		waitFor(() -> api().login("13800000002", "abcdef", "0", "0", "", "", "", "", "").toBlocking().first().getRet() == 0);

		assertTrue(tap(hub, R.id.ll_wchat) instanceof WchatPublicNumAcitivity);
		hub.findViewById(R.id.tv_logout).performClick();
		confirm();
		// Logout must start the welcome screen, end the hub with result code 3, finish it and
		// empty the stored token.
		assertEquals(WelcomeActivity.class.getName(), next(hub).getComponent().getClassName());
		assertEquals(3, shadowOf(hub).getResultCode());
		assertTrue(hub.isFinishing());
		assertEquals("", Prefs.getString("user_token", "x"));
	}

	@Test
	public void feedbackGoesWithAPhoto() throws Exception {
		// The capture is simulated by writing three bytes to UPLOAD_PATH, then returning RESULT_OK
		// with no data, so the activity reads that file.
		SettingFeedbackActivity feedback = (SettingFeedbackActivity) start(myTab(R.id.include_9));
		((EditText) feedback.findViewById(R.id.et_content)).setText("The gift list is empty");
		feedback.findViewById(R.id.iv_image).performClick();
		// The first entry of the photo sheet starts the camera for a result.
		sheet(0);
		Intent camera = shadowOf(feedback).getNextStartedActivityForResult().intent;
		// The parent folder may not exist in the test file system, and Files.write throws without
		// it.
		new File(feedback.UPLOAD_PATH).getParentFile().mkdirs();
		Files.write(new File(feedback.UPLOAD_PATH).toPath(), new byte[]{1, 2, 3});
		shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result opens a preview for a result; the preview's answer is handed back by
		// hand, because Robolectric does not route results between separately built activities.
		Intent preview = shadowOf(feedback).getNextStartedActivityForResult().intent;
		ShowActivity show = open(ShowActivity.class, preview);
		show.findViewById(R.id.tv_submit).performClick();
		shadowOf(feedback).receiveResult(preview, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
		feedback.findViewById(R.id.btn_submit).performClick();
		waitFor(feedback::isFinishing);
		// The stored feedback must hold both the typed text and an uploaded file path containing
		// /files/.
		assertTrue(server.getFeedbacks().contains("The gift list is empty"));
		assertTrue(server.getFeedbacks().contains("/files/"));
	}

	@Test
	public void notificationSwitchesAreSavedAndReadBack() throws Exception {
		// Two switches are turned off, and the wait polls the server's setting object until both
		// are false, so the change is known to be saved remotely.
		SetSoundActivity sound = (SetSoundActivity) tap(hub("13800000002"), R.id.ll_notify);
		sound.findViewById(R.id.cb_sound).performClick();
		sound.findViewById(R.id.cb_quan).performClick();
		waitFor(() -> !setting().getBoolean("sound") && !setting().getBoolean("quan_comment"));
		// A fresh sign-in and a new page show that the switches are read back from the server;
		// vibration was never touched and stays checked.
		signIn("13800000002");
		SetSoundActivity again = open(SetSoundActivity.class, intent(SetSoundActivity.class));
		assertFalse(((CheckBox) again.findViewById(R.id.cb_sound)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_quan)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_vibration)).isChecked());
	}

	@Test
	public void recommenderIdsAreSet() throws Exception {
		SettingActivity hub = hub("13800000002");
		Activity recommend = tap(hub, R.id.ll_recommend);
		// The family parent field stays hidden until the user belongs to a family; after addFamily
		// and a fresh sign-in the reopened page offers it.
		assertEquals(View.GONE, recommend.findViewById(R.id.linear_family_parent_uid).getVisibility());
		submit(tap(recommend, R.id.linear_parentsid), "10001");
		submit(tap(recommend, R.id.linear_querytoken), "QT-42");
		api().addFamily("Night owls", "", "", "", "", "", "", "", "").toBlocking().first();
		signIn("13800000002");
		recommend = tap(hub, R.id.ll_recommend);
		submit(tap(recommend, R.id.linear_family_parent_uid), "10003");
		JSONObject self = new JSONObject(get("user/get_self")).getJSONObject("self");
		assertEquals("10001", self.getString("parent_uid"));
		assertEquals("10003", self.getJSONObject("family").getString("parent_uid"));
		assertEquals("10003", Prefs.getString(Prefs.USER_FAMILY_PARENT_UID, ""));
		// Once a parent uid is set, its id field is disabled on the next visit.
		assertFalse(tap(recommend, R.id.linear_parentsid).findViewById(R.id.et_id).isEnabled());
	}

	@Test
	public void hiddenFollowIsAddedAndRemoved() throws Exception {
		// Adds 10001 to hidden follows through the add page, removes it from its row after a
		// confirm, and checks the server list after each step.
		Activity page = tap(hub("13800000002"), R.id.ll_hide_follow);
		add(page, R.id.recycler_hide_follow, "10001", "Anchor Ya");
		assertTrue(get("user/get_user_alloc_follow").contains("10001"));
		View list = page.findViewById(R.id.recycler_hide_follow);
		row(list, R.id.tv_nickname, "Anchor Ya").findViewById(R.id.fl_follow).performClick();
		confirm();
		waitFor(() -> row(list, R.id.tv_nickname, "Anchor Ya") == null);
		assertFalse(get("user/get_user_alloc_follow").contains("10001"));
	}

	@Test
	public void giftsRanksAndRoomsAreHiddenWithTheMedalOnly() throws Exception {
		// 13800000004 sees the medal notice instead of the hide list, while 13800000002 can add to
		// all three hide lists.
		Activity locked = tap(hub("13800000004"), R.id.ll_hide_gift);
		assertEquals(View.VISIBLE, locked.findViewById(R.id.ll_limit_medal).getVisibility());
		assertEquals(View.GONE, locked.findViewById(R.id.sv_hide_gift).getVisibility());
		SettingActivity hub = hub("13800000002");
		add(tap(hub, R.id.ll_hide_gift), R.id.recycler_hide_gift, "10001", "Anchor Ya");
		add(tap(hub, R.id.ll_hide_rank), R.id.recycler_hide_rank, "10003", "Anchor Lin");
		assertTrue(get("user/get_user_alloc_dealing").contains("10001"));
		assertTrue(get("user/get_user_alloc_most").contains("10003"));
		add(tap(hub, R.id.ll_hide_room), R.id.recycler_hide_room, "10001", "Anchor Ya");
		assertTrue(get("user/get_user_alloc_room").contains("10001"));
	}

	// ---- helpers ----

	private static SettingActivity hub(String mobile) {
		// Signs in first, so the opened settings page loads that user's data.
		signIn(mobile);
		return open(SettingActivity.class, intent(SettingActivity.class));
	}

	/** The Intent that tapping entry id of MainActivity's "my" tab starts. */
	private static Intent myTab(int id) throws Exception {
		// Opens MainActivity through HomeTabs and switches to the my tab. The tab's view is found
		// by scanning the support fragment manager, because it exists only once the HomeMyFragment
		// is attached.
		MainActivity main = HomeTabs.open("13800000002", 2);
		main.findViewById(R.id.rb_button_my).performClick();
		View[] my = new View[1];
		waitFor(() -> {
			for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
				// Keeps an earlier hit when a later fragment is something else; the one-element
				// array lets the lambda write the found view.
				my[0] = fragment instanceof HomeMyFragment ? fragment.getView() : my[0];
			}
			return my[0] != null;
		});
		my[0].findViewById(id).performClick();
		// Returns the Intent the clicked entry started, without building that activity.
		return next(main);
	}

	private static JSONObject setting() throws Exception {
		// Reads self.setting from user/get_self on every call, so a wait always sees the latest
		// server state.
		return new JSONObject(get("user/get_self")).getJSONObject("self").getJSONObject("setting");
	}

	/** Taps the view id of screen and builds the screen that tap started. */
	private static Activity tap(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return start(next(screen));
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent started) throws Exception {
		// Builds the activity named by the Intent's component; the cast relies on only activity
		// Intents being passed here.
		return open((Class<Activity>) Class.forName(started.getComponent().getClassName()), started);
	}

	private static void submit(Activity screen, String id) throws Exception {
		((EditText) screen.findViewById(R.id.et_id)).setText(id);
		screen.findViewById(R.id.btn_submit).performClick();
		// Finishing is the sign that the submit succeeded.
		waitFor(screen::isFinishing);
	}

	/** Adds uid on a hide page's add page (the title's right button) until the page lists nickname. */
	private static void add(Activity page, int listId, String uid, String nickname) throws Exception {
		// The title's right button gets its listener only once the page is set up; clicking
		// earlier would do nothing.
		waitFor(() -> title(page).hasOnClickListeners());
		title(page).performClick();
		Activity addPage = start(next(page));
		((EditText) addPage.findViewById(R.id.et_search)).setText(uid);
		addPage.findViewById(R.id.tv_add).performClick();
		// The list is read on the hide page, not on the add page, because the new row must appear
		// there.
		View list = page.findViewById(listId);
		waitFor(() -> row(list, R.id.tv_nickname, nickname) != null);
	}

	private static View title(Activity page) {
		// The button is looked up in the action bar's custom view.
		return ((AppCompatActivity) page).getSupportActionBar().getCustomView().findViewById(R.id.tv_title_right);
	}
}
