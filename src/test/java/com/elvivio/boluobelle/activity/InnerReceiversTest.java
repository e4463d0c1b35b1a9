/*
 * Checks that two broadcast receivers live only as long as their activities. With MainActivity
 * open, saving a message and broadcasting newNotice makes the message count badge visible, and
 * after destroy no receiver matches that Intent. The recorder's AudioMix receiver matches while
 * LiveVideoRecordActivity is set up and is gone after destroy.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.CommonWordDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** B5: MainActivity's MsgReceiver and the recorder's audio-mix receiver live with their screens. */
@RunWith(RobolectricTestRunner.class)
public class InnerReceiversTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void newNoticeBroadcastRefreshesTheMessageBadgeWhileMainIsOpen() throws Exception {
		signIn("13800000002");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The message is stored before the broadcast so the refresh has something to count.
		CommonWordDao.saveMessage("n-1", "10001", "10002", "{}");
		Intent notice = new Intent("com.elvivio.boluobelle.newNotice").putExtra("new_notice", "{\"jid\":\"10001\"}");
		app.sendBroadcast(notice);
		// Broadcasts are delivered on the main looper, so it has to be idled before the badge is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_message_count).getVisibility());
		// pause, stop and destroy run in lifecycle order, so unregistering in any of them passes
		// the check below.
		main.pause().stop().destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(notice));
	}

	@Test
	public void audioMixReceiverIsRegisteredWhileTheRecorderIsOpen() {
		signIn("13800000002");
		ActivityController<LiveVideoRecordActivity> recorder = Robolectric.buildActivity(LiveVideoRecordActivity.class).setup();
		Intent mix = new Intent("AudioMix").putExtra("AudioMixVolumeMSG", 5);
		assertTrue(shadowOf(app).hasReceiverForIntent(mix));
		recorder.pause().stop().destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(mix));
	}
}
