/*
 * Tests the messages tab's conversation list under Robolectric with a backend and the NimRelay
 * relay, both reset around each test so injected messages stay within one test. Received chat and
 * notice messages must create the new-contact and system-notice rows, with body, unread count and
 * tab badge. Deleting a row must clear it from both the list and the local store. The official
 * customer-service row must start a consultation carrying its source URI.
 */
package com.elvivio.boluobelle.fragment;

import static com.elvivio.boluobelle.activity.message.MessageTabs.list;
import static com.elvivio.boluobelle.activity.message.MessageTabs.login;
import static com.elvivio.boluobelle.activity.message.MessageTabs.message;
import static com.elvivio.boluobelle.activity.message.MessageTabs.openMessagesTab;
import static com.elvivio.boluobelle.activity.message.MessageTabs.row;
import static com.elvivio.boluobelle.fragment.HomeTabs.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.netease.nimlib.sdk.NimRelay;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** C1 the conversation list of the messages tab, C4 its customer-service row. */
@RunWith(RobolectricTestRunner.class)
public class HomeMessageFragmentTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		NimRelay.reset();
		login();
	}

	@After
	public void tearDown() {
		// Reset again after the test, so injected messages do not outlive it.
		NimRelay.reset();
		server.stop();
	}

	/** Group rows rest on MessageManager's hidden team tag and keys: received team messages get none. */
	@Test
	public void receivedChatsAndNoticesGetRowsAndBadgesAndRowsDelete() throws Exception {
		final MainActivity main = openMessagesTab();
		// A chat message and a notice are injected as if received. Both rows are then awaited,
		// because they reach the list asynchronously.
		NimRelay.injectP2PMessage("10001", message("message", "m1", "10001", "10002", "1", "Anchor", "hi"));
		NimRelay.injectP2PMessage("10000", message("notify", "5", "10000", "10002", "3", "Official", "maintenance"));
		waitFor(() -> row(main, "新联系人") >= 0 && row(main, "系统通知") >= 0);

		ListView list = list(main);
		// The customer-service row sits at position 0, ahead of the received conversations.
		assertEquals("官方客服", ((MessageListInfo) list.getAdapter().getItem(0)).getName());
		MessageListInfo contact = (MessageListInfo) list.getAdapter().getItem(row(main, "新联系人"));
		// The body joins the sender name and the text with a colon, and one unread message gives
		// the tab badge "1".
		assertEquals("Anchor:hi", contact.getBody());
		assertEquals(1, contact.getUnreadNum());
		TextView badge = (TextView) main.findViewById(R.id.tv_message_count);
		assertEquals("1", badge.getText().toString());

		// The long-click listener is called directly with a null view. Confirming the dialog must
		// remove the row, empty the new contacts in CommonWordDao and turn the badge GONE.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(main, "新联系人"), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pos).performClick();
		assertEquals(-1, row(main, "新联系人"));
		assertEquals(0, CommonWordDao.getNewContacts().size());
		waitFor(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void officialRowAsksCustomerServiceForAConsultation() throws Exception {
		MainActivity main = openMessagesTab();
		// The click passes a null view, so the listener works from the position alone.
		list(main).performItemClick(null, row(main, "官方客服"), 0);
		// The source URI is read back from the last source that Unicorn recorded.
		assertEquals("http://www.service.example/live", Unicorn.getLastSource().sourceUri);
	}
}
