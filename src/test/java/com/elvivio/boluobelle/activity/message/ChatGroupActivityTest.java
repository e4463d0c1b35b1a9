/*
 * Opens the group chat the way a group row does, using group id g1 as both uid and jid, and sends
 * one text. The message must show at once and be handed to the IM as a Team session for g1 whose
 * content parses with the tag tmmsg. The relay is reset and user 10002 is signed in before each
 * test; after it, the relay is reset and the server stopped. watchSent is set up before sending,
 * so the one message is collected.
 */
package com.elvivio.boluobelle.activity.message;

import static com.elvivio.boluobelle.fragment.HomeTabs.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.entity.MessageInfo;
import com.elvivio.boluobelle.json.JsonParser;
import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/**
 * C5 groups. A group's row and what the group chat receives rest on MessageManager's hidden team
 * tag and keys (received team messages are not stored, so no group row appears); what is left is
 * the group chat, opened as the group row opens it, sending team messages to its group.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		NimRelay.reset();
		MessageTabs.login();
	}

	@After
	public void tearDown() {
		NimRelay.reset();
		server.stop();
	}

	@Test
	public void theGroupChatSendsTeamMessagesToItsGroup() throws Exception {
		MainActivity main = MessageTabs.openMessagesTab();
		List<IMMessage> sent = MessageTabs.watchSent();
		// Here uid and jid are the same string g1, unlike the private chat, where uid is a number.
		Intent intent = new Intent(main, ChatGroupActivity.class).putExtra("uid", "g1").putExtra("jid", "g1")
				.putExtra("nickname", "Group g1").putExtra("avatar", "").putExtra("icon", "").putExtra("my_avatar", "");
		ChatGroupActivity group = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup().get();
		ListView lv = (ListView) group.findViewById(R.id.lv_chat);

		((EditText) group.findViewById(R.id.edt_word)).setText("hi all");
		group.findViewById(R.id.btn_send).performClick();
		assertEquals("hi all", ((MessageInfo) lv.getAdapter().getItem(0)).getBody());
		// Waited on because the IM reports the message sent through an observer, after the click
		// has returned.
		waitFor(() -> sent.size() == 1);
		assertEquals(SessionTypeEnum.Team, sent.get(0).getSessionType());
		assertEquals("g1", sent.get(0).getSessionId());
		// The content is JSON wrapped under a tag, the same shape MessageTabs.message builds, so
		// JsonParser can read the tag back from it.
		assertEquals("tmmsg", JsonParser.parse(sent.get(0).getContent(), "utf-8").getTag());
	}
}
