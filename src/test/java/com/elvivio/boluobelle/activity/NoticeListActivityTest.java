/*
 * Injects twelve system notices through NimRelay from account 10000 and follows them from the
 * messages tab into NoticeListActivity. The list shows ten notices per page behind a footer that
 * loads the rest. A tap shows the newest notice in a dialog, and a long press with confirm deletes
 * it. Finishing the screen must leave no unread notices in CommonWordDao. setUp resets NimRelay
 * before login so each run starts with no IM state.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.message.MessageTabs.list;
import static com.elvivio.boluobelle.activity.message.MessageTabs.login;
import static com.elvivio.boluobelle.activity.message.MessageTabs.message;
import static com.elvivio.boluobelle.activity.message.MessageTabs.openMessagesTab;
import static com.elvivio.boluobelle.activity.message.MessageTabs.row;
import static com.elvivio.boluobelle.fragment.HomeTabs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.entity.MessageListInfo;
import com.elvivio.boluobelle.storage.CommonWordDao;
import com.netease.nimlib.sdk.NimRelay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** C3 notices: from their row in the messages tab, listed a page at a time, acted on, deleted, read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		NimRelay.reset();
		login();
	}

	@After
	public void tearDown() {
		NimRelay.reset();
		server.stop();
	}

	@Test
	public void noticesArePagedShownDeletedAndMarkedRead() throws Exception {
		final MainActivity main = openMessagesTab();
		for (int i = 1; i <= 12; i++) {
			// Each notice carries its index in its text, so "notice 12" is the last one injected.
			NimRelay.injectP2PMessage("10000", message("notify", "" + i, "10000", "10002", "3", "Official", "notice " + i));
		}
		// The row is found by its title, and the wait ends only once all 12 injected notices count
		// as unread.
		waitFor(() -> row(main, "系统通知") >= 0
				&& ((MessageListInfo) list(main).getAdapter().getItem(row(main, "系统通知"))).getUnreadNum() == 12);
		list(main).performItemClick(null, row(main, "系统通知"), 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticeListActivity.class.getName(), started.getComponent().getClassName());

		NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class, started).setup().get();
		ListView lv = (ListView) notices.findViewById(R.id.lv_notifyList);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
		// The wrapped adapter counts only notices, not the header and footer views that
		// HeaderViewListAdapter adds; the first page holds ten.
		assertEquals(10, adapter.getWrappedAdapter().getCount());
		// The last position is the footer. Clicking its view loads the next page, bringing the
		// count to 12.
		adapter.getView(adapter.getCount() - 1, null, lv).performClick();
		assertEquals(12, adapter.getWrappedAdapter().getCount());

		// Position 1 is the first notice after the header, and the dialog must show notice 12.
		lv.performItemClick(null, 1, 0);
		assertEquals("notice 12", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_msg)).getText().toString());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pos).performClick();
		assertEquals(11, adapter.getWrappedAdapter().getCount());

		notices.finish();
		// Finishing the screen is what must clear the unread count read back here.
		assertEquals(0, CommonWordDao.getNoticeUnreadCount("0"));
	}
}
