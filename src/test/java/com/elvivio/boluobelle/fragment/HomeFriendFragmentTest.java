/*
 * Drives the friend tab of MainActivity under Robolectric against a backend started for each test.
 * The tests cover the nearby list, which uses a place read from system properties and a gender
 * filter; the search box, which feeds UserFindActivity and toggles follow; and a moment's detail
 * page with praise, comment and report. Each test signs in a seed user through HomeTabs, then
 * polls the UI with waitFor because backend replies arrive asynchronously. The location properties
 * are set inside one test and cleared in tearDown, so they cannot reach other tests.
 */
package com.elvivio.boluobelle.fragment;

import static com.elvivio.boluobelle.activity.ProfileTests.row;
import static com.elvivio.boluobelle.activity.ProfileTests.sheet;
import static com.elvivio.boluobelle.activity.ProfileTests.text;
import static com.elvivio.boluobelle.activity.ProfileTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.activity.FriendCircleInfoActivity;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.activity.UserFindActivity;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The friend tab of MainActivity: nearby users (H4), user search (H5) and moments (H7). */
@RunWith(RobolectricTestRunner.class)
public class HomeFriendFragmentTest {

	/**
	 * One server per test, stopped in tearDown.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared here rather than at the end of the test, so they are removed even when an
		// assertion fails midway.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	/**
	 * Returns the data adapter behind a ListView. When header or footer views are added, ListView
	 * wraps its adapter in HeaderViewListAdapter, whose count includes those extra rows.
	 * Unwrapping it makes getCount and getView see data rows only.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** H4: nearby users come nearest first from the location stand-in's place; the male filter keeps the one man. */
	@Test
	public void nearbyUsersFollowThePlaceAndTheGenderFilter() throws Exception {
		// Set before MainActivity is opened; the wait on mLat below confirms that the application
		// picked up 31.23.
		System.setProperty("location.lat", "31.23");
		System.setProperty("location.lng", "121.47");
		// Tag 3 opens MainActivity on the friend tab.
		MainActivity main = HomeTabs.open("13800000002", 3);
		BaseApplication app = (BaseApplication) main.getApplication();
		// Waits until BaseApplication holds the latitude before switching to the nearby list.
		waitFor(() -> app.mLat > 31);
		main.findViewById(R.id.tv_tab_near).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_list);
		// Four users are listed with no filter, and row 0 is the nearest one, 0.0km from this
		// place.
		waitFor(() -> rows(list).getCount() == 4);
		View nearest = rows(list).getView(0, null, list);
		assertEquals("0.0km", text(nearest, R.id.tv_distance));
		assertEquals("24", text(nearest, R.id.tv_age));

		// The male filter leaves one row, aged 19.
		main.findViewById(R.id.tv_filter_male).performClick();
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("19", text(rows(list).getView(0, null, list), R.id.tv_age));
	}

	/** H5: the search box opens the search with its keyword (an empty one opens nothing); a result is followed and unfollowed. */
	@Test
	public void searchFromTheFriendTabFollowsAndUnfollows() throws Exception {
		MainActivity main = HomeTabs.open("13800000004", 3);
		EditText box = (EditText) main.findViewById(R.id.et_search);
		// An empty box must start nothing, so no activity is recorded.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(main).getNextStartedActivity());
		box.setText("Anchor");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = shadowOf(main).getNextStartedActivity();
		// The typed keyword reaches UserFindActivity in the keyWordUser extra.
		assertEquals("Anchor", search.getStringExtra(UserFindActivity.keyWordUser));

		// Robolectric only records started activities, so the recorded intent is built into a real
		// UserFindActivity here.
		UserFindActivity find = Robolectric.buildActivity(UserFindActivity.class, search).setup().get();
		RecyclerView results = (RecyclerView) find.findViewById(R.id.recycler_view);
		waitFor(() -> row(results, R.id.tv_search_value, "Anchor Lin") != null);
		// One result already shows the followed label before any tap.
		assertEquals("已关注", text(row(results, R.id.tv_search_value, "Anchor Ya"), R.id.tv_status));
		// Each tap on tv_status toggles follow. The wait after each tap covers the backend round
		// trip before the label changes.
		row(results, R.id.tv_search_value, "Anchor Lin").findViewById(R.id.tv_status).performClick();
		waitFor(() -> "已关注".equals(text(row(results, R.id.tv_search_value, "Anchor Lin"), R.id.tv_status)));
		row(results, R.id.tv_search_value, "Anchor Lin").findViewById(R.id.tv_status).performClick();
		waitFor(() -> "关注".equals(text(row(results, R.id.tv_search_value, "Anchor Lin"), R.id.tv_status)));
	}

	/** H7: a followed host's live record is listed in moments; its page praises, unpraises, comments and reports it. */
	@Test
	public void momentIsPraisedCommentedAndReported() throws Exception {
		HomeTabs.signIn("13800000001");
		// Calls LiveApi.del while signed in as the first seed user and expects ret 0 before the
		// viewer opens the friend tab.
		assertEquals(0, RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).del().toBlocking().first().getRet());
		MainActivity main = HomeTabs.open("13800000002", 3);
		RecyclerView moments = (RecyclerView) main.findViewById(R.id.recycler_view);
		waitFor(() -> row(moments, R.id.tv_content, "Evening songs") != null);
		row(moments, R.id.tv_content, "Evening songs").performClick();
		// The detail screen is built from the intent that the row tap recorded.
		FriendCircleInfoActivity info = Robolectric.buildActivity(FriendCircleInfoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		TextView praise = (TextView) info.findViewById(R.id.tv_praise);
		// The label text carries the praise count, so praising and then unpraising must bring it
		// back to "赞 0".
		waitFor(() -> "赞 0".equals(praise.getText().toString()));
		praise.performClick();
		waitFor(() -> "已赞 1".equals(praise.getText().toString()));
		praise.performClick();
		waitFor(() -> "赞 0".equals(praise.getText().toString()));

		EditText input = (EditText) info.findViewById(R.id.et_comment);
		input.setText("nice");
		info.findViewById(R.id.btn_send).performClick();
		ListView comments = (ListView) info.findViewById(R.id.lv_comment);
		// Waits for both the single comment row and the emptied input before moving on.
		waitFor(() -> comments.getAdapter().getCount() == 1 && input.getText().length() == 0);

		// The title's right button opens the option sheet that sheet(3) acts on. The result is
		// read from toast_text in the toast's own view, because that toast uses a custom layout.
		info.mTvTitleRight.performClick();
		sheet(3);
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& "举报成功".equals(text(ShadowToast.getLatestToast().getView(), R.id.toast_text)));
	}
}
