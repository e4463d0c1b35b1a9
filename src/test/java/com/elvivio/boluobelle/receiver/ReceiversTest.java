/*
 * Sends the broadcasts that the manifest's receivers take and checks their effects. A push payload
 * is stored as a chat message, and the refresh action reaches AppRegister. Boot starts
 * ServiceHelper, whose connection stores a relayed message and downloads its voice file, and
 * recMsg opens the chat. The backend and NimRelay are reset around each test, and a seed user is
 * signed in before any broadcast.
 */
package com.elvivio.boluobelle.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.activity.ProfileTests;
import com.elvivio.boluobelle.activity.message.ChatActivity;
import com.elvivio.boluobelle.service.MessageService;
import com.elvivio.boluobelle.socket.ServiceHelper;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.netease.nimlib.sdk.NimRelay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;

/** B1-B4 and the voice download of B7: the broadcasts the manifest's receivers take. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private BackendServer server;
	/**
	 * Robolectric's application, used both to send broadcasts and to read the services and
	 * activities they start.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		NimRelay.reset();
		ProfileTests.signIn("13800000002");
	}

	@After
	public void tearDown() {
		NimRelay.reset();
		server.stop();
	}

	/** A P2P message from 10001 to 10002. */
	private static String message(String id, String type, JSONObject msg) throws Exception {
		// The envelope the receivers parse: a message object holding id, from 10001, to 10002, the
		// type and the msg body.
		return new JSONObject().put("message", new JSONObject().put("id", id).put("from", "10001").put("to", "10002")
				.put("type", type).put("msg", msg)).toString();
	}

	private static void idle() {
		// Robolectric delivers broadcasts on the main looper, so each test idles it before
		// checking the effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushedMessageIsStored() throws Exception {
		// Type 1 carries a text body, and the payload is sent as UTF-8 bytes.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.boluobelle").putExtra("action", 10001)
				.putExtra("payload", message("push-1", "1", new JSONObject().put("body", "hi")).getBytes("UTF-8")));
		idle();
		// Exactly one message is stored in the conversation with 10001.
		assertEquals(1, CommonWordDao.getChatMessages("10001").size());
	}

	@Test
	public void wechatRefreshReachesAppRegister() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// Only the first receiver matching the intent is checked. The broadcast must then run
		// without throwing.
		assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
		app.sendBroadcast(refresh);
		idle();
	}

	@Test
	public void bootStartsTheMessageConnectionThatStoresMessagesAndVoices() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// Robolectric only records service starts, so the recorded intent is used to create
		// ServiceHelper and call its onStartCommand with flags 0 and startId 1.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServiceHelper.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(ServiceHelper.class, started).create().startCommand(0, 1);
		// The relay logs in as 10002, the user the injected message is addressed to.
		NimRelay.login("10002");
		String voice = server.getBaseUrl() + "/files/seed/voice1.amr";
		// Type 3 points at a voice file served by the backend.
		NimRelay.injectP2PMessage("10001", message("boot-1", "3", new JSONObject().put("file", voice)));
		idle();
		assertEquals(1, CommonWordDao.getChatMessages("10001").size());
		File saved = new File(MessageService.getAudioPath(voice));
		// The message is stored before the voice download ends, so the saved file is polled until
		// it has content.
		ProfileTests.waitFor(() -> saved.length() > 0);
	}

	@Test
	public void recMsgOpensTheChat() {
		// uid is put as an int and must arrive as the chat's int extra.
		app.sendBroadcast(new Intent("com.elvivio.boluobelle.recMsg").putExtra("uid", 10001));
		idle();
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(10001, chat.getIntExtra("uid", 0));
	}
}
