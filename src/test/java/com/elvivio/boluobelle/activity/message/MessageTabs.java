/*
 * Shared steps for the message tests, used in order. login stores the IM token of user 10002,
 * openMessagesTab builds MainActivity and shows its message list, and watchSent collects what the
 * app hands the IM. list and row read the message list's rows, and message builds incoming message
 * JSON. login must run before openMessagesTab, since MainActivity takes its IM token from Prefs.
 */
package com.elvivio.boluobelle.activity.message;

import static com.elvivio.boluobelle.fragment.HomeTabs.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.fragment.HomeTabs;
import com.elvivio.boluobelle.storage.Prefs;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the message tests: the signed-in user, MainActivity's messages tab and its rows, IM message text. */
public final class MessageTabs {

	private MessageTabs() {
	}

	/** 10002 signed in as dealLogin leaves it, with the IM token MainActivity signs in to the IM with. */
	public static void login() {
		// HomeTabs.signIn does the sign-in; only its IM token is kept here, under netease_token.
		Prefs.putString("netease_token", HomeTabs.signIn("13800000002").getNetease_token());
	}

	/** MainActivity with its messages tab clicked, once the list is loaded. */
	public static MainActivity openMessagesTab() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains every intent MainActivity started while opening, so a test's later reads see only
		// what that test itself triggers.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.rb_button_message).performClick();
		// The tab's list view and its adapter exist only after the click is handled, so both are
		// awaited.
		waitFor(() -> list(main) != null && list(main).getAdapter() != null);
		return main;
	}

	/** The P2P and team messages the app hands to the IM from now on, as the IM reports them sent. */
	public static List<IMMessage> watchSent() {
		List<IMMessage> sent = new ArrayList<>();
		// true registers rather than unregisters the observer; the list is filled from the IM's
		// callbacks, so callers wait on its size.
		NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(sent::add, true);
		return sent;
	}

	public static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.lv_messageList);
	}

	/** The position of the conversation row named name, -1 when there is none. */
	public static int row(MainActivity main, String name) {
		ListView list = list(main);
		// Compares with name.equals, so rows whose name is null never match, and the first
		// matching row wins when names repeat.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((MessageListInfo) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	/** IM message text as the chat screens send it: tag "message" (chat), "tmmsg" (group) or "notify". */
	public static String message(String tag, String id, String from, String to, String type, String sender, String body) throws Exception {
		// The dateline is fixed, and the receive nickname is "Group " plus the to id. For tag
		// message, from 10001 and to 10002, the result is one object under "message" holding id,
		// from, to, type, dateline, send, receive and msg.body.
		return new JSONObject().put(tag, new JSONObject().put("id", id).put("from", from).put("to", to).put("type", type)
				.put("dateline", "2030-01-01 10:00:00")
				.put("send", new JSONObject().put("uid", from).put("nickname", sender))
				.put("receive", new JSONObject().put("uid", to).put("nickname", "Group " + to))
				.put("msg", new JSONObject().put("body", body))).toString();
	}
}
