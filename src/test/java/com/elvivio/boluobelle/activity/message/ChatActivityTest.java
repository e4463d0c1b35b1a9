/*
 * Checks the private chat screen against the IM relay and the backend. Before each test the relay
 * is reset and user 10002 is signed in. MainActivity is opened on its messages tab, and the chat
 * is then built with a profile's extras. The test sends text and voice, injects a reply from 10001
 * through NimRelay, and after finishing the chat reads the conversation row on the messages tab.
 * watchSent must be called before anything is sent, since it only collects messages reported from
 * then on.
 */
package com.elvivio.boluobelle.activity.message;

import static com.elvivio.boluobelle.fragment.HomeTabs.waitFor;
import static com.elvivio.boluobelle.activity.message.MessageTabs.list;
import static com.elvivio.boluobelle.activity.message.MessageTabs.message;
import static com.elvivio.boluobelle.activity.message.MessageTabs.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.entity.MessageInfo;
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;

/** C2 private chat, opened as a profile's chat button opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		// The relay is reset before and after each test so that messages and observers from one
		// test never reach another.
		NimRelay.reset();
		MessageTabs.login();
	}

	@After
	public void tearDown() {
		NimRelay.reset();
		server.stop();
	}

	/**
	 * Sent messages are shown and handed to the IM; their "sent" mark and their storage rest on
	 * MessageManager's hidden keys, so only the received message is stored and read.
	 */
	@Test
	public void sendsTextAndVoiceShowsTheReplyAndUpdatesTheRow() throws Exception {
		final MainActivity main = MessageTabs.openMessagesTab();
		// Registered before anything is sent; messages sent earlier would not be collected.
		List<IMMessage> sent = MessageTabs.watchSent();
		// CLEAR_TOP and these extras match how a profile's chat button opens the screen; uid 10001
		// is the peer and also the expected session id.
		Intent intent = new Intent(main, ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("uid", 10001).putExtra("jid", "u10001").putExtra("nickname", "Anchor").putExtra("avatar", "").putExtra("icon", "");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		final ListView lv = (ListView) chat.findViewById(R.id.lv_chat);

		((EditText) chat.findViewById(R.id.edt_word)).setText("hello [微笑]");
		chat.findViewById(R.id.btn_send).performClick();
		// The text is checked right after the click, so it must appear at position 0 before the IM
		// reports it sent.
		assertEquals("hello [微笑]", ((MessageInfo) lv.getAdapter().getItem(0)).getBody());
		waitFor(() -> sent.size() == 1);
		assertEquals(SessionTypeEnum.P2P, sent.get(0).getSessionType());
		assertEquals("10001", sent.get(0).getSessionId());

		// A few bytes starting with the AMR header; the test expects them uploaded and shown as a
		// message whose file URL starts with the backend's host.
		File voice = File.createTempFile("voice", ".amr");
		Files.write(voice.toPath(), new byte[]{'#', '!', 'A', 'M', 'R'});
		chat.uploadVoice(voice);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertTrue(((MessageInfo) lv.getAdapter().getItem(1)).getFile().startsWith(server.getHost()));

		// The reply is built with message() in the same JSON shape the chat screens send, and is
		// delivered as a P2P message from 10001.
		NimRelay.injectP2PMessage("10001", message("message", "r1", "10001", "10002", "1", "Anchor", "hi back"));
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("hi back", ((MessageInfo) lv.getAdapter().getItem(2)).getBody());

		chat.finish();
		// The row is looked up by name and awaited, since it appears only after the chat has
		// finished and its position is not fixed.
		waitFor(() -> row(main, "新联系人") >= 0);
		MessageListInfo contact = (MessageListInfo) list(main).getAdapter().getItem(row(main, "新联系人"));
		assertEquals("Anchor:hi back", contact.getBody());
		// Expected to be 0 because the reply arrived while its chat was open.
		assertEquals(0, contact.getUnreadNum());
	}
}
