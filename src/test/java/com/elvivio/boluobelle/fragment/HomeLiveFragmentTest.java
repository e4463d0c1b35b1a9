/*
 * Drives the live tab of MainActivity under Robolectric, with the ProfileTests.Backend rule
 * applied to each test. The tests cover the hot room list and its family link, the banner's html,
 * live and tag schemes, and the Videos tab feed. Each test opens the tab as a seed viewer and
 * waits for asynchronous loads. It then checks the intents that taps record and what
 * BaseApplication keeps for the next screen: the tapped position and the list of rooms or videos.
 */
package com.elvivio.boluobelle.fragment;

import static com.elvivio.boluobelle.activity.ProfileTests.row;
import static com.elvivio.boluobelle.activity.ProfileTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.FamilyInfoActivity;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.LiveVideoWatchActivity;
import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.activity.ProfileTests;
import com.elvivio.boluobelle.activity.WebActivity;
import com.elvivio.boluobelle.common.SchemeHandler;
import com.elvivio.boluobelle.entity.VideoInfo;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.widget.BannarPagerViewLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live tab of MainActivity: room lists (H1), banners (H2) and the video feed (H3). */
@RunWith(RobolectricTestRunner.class)
public class HomeLiveFragmentTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	/**
	 * Clicks every child of ll_tags whose text equals name. If there is no match, nothing is
	 * clicked and no error is raised, so callers must wait for the tags to load first, as the
	 * video test waits for four.
	 */
	private static void clickTab(MainActivity main, String name) {
		LinearLayout tags = (LinearLayout) main.findViewById(R.id.ll_tags);
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
				tags.getChildAt(i).performClick();
			}
		}
	}

	/**
	 * The player is opened with startActivityForResult, so it appears only in the for-result
	 * queue. This waits for that start to appear and then pops it.
	 */
	private static Intent nextStartedForResult(final MainActivity main) throws Exception {
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/** H1: the hot tab lists both live rooms, a room's family opens its page, a tap opens the player on that room with the list. */
	@Test
	public void liveTabListsRoomsAndATapOpensThePlayer() throws Exception {
		MainActivity main = HomeTabs.open("13800000004", 2);
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
		// The null check covers the time before the adapter is attached; two rooms are expected
		// once the list loads.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
		// A room without a family hides linear_family, while the other room shows its family name.
		assertEquals(View.GONE, row(list, R.id.tv_nickname, "Anchor Ya").findViewById(R.id.linear_family).getVisibility());
		View lin = row(list, R.id.tv_nickname, "Anchor Lin");
		assertEquals("Lin Family", ProfileTests.text(lin, R.id.tv_family_name));
		lin.findViewById(R.id.linear_family).performClick();
		// The family link is checked by opening the recorded intent in FamilyInfoActivity and
		// waiting for the slogan.
		FamilyInfoActivity family = ProfileTests.open(FamilyInfoActivity.class, shadowOf(main).getNextStartedActivity());
		waitFor(() -> "Dance together".equals(ProfileTests.text(family, R.id.tv_slogan)));
		// The same row view is tapped again after the family check, and the player intent carries
		// room id 10003.
		lin.performClick();
		Intent player = nextStartedForResult(main);
		assertEquals(LivePlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(10003, player.getIntExtra("id", 0));
		BaseApplication app = (BaseApplication) main.getApplication();
		// Besides the id extra, the tap leaves the row's adapter position and both rooms in
		// BaseApplication.
		assertEquals(list.getChildAdapterPosition(lin), app.mPosition);
		assertEquals(2, app.mLives.size());
	}

	/** H2: banner schemes: html opens the page with the user's token, live opens the player, tag opens that tab. */
	@Test
	public void bannerSchemesOpenPagePlayerAndTab() throws Exception {
		MainActivity main = HomeTabs.open("13800000004", 2);
		BannarPagerViewLayout banner = (BannarPagerViewLayout) main.findViewById(R.id.bpv_bannar);
		// The banner stays hidden until its data arrives.
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		// The pager is taken as the banner layout's first child.
		ViewPager pager = (ViewPager) banner.getChildAt(0);

		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
		// Item 0 uses the html scheme. Its url must end with the help path, the token stored under
		// user_token and the viewer's uid 10004.
		Intent web = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/h5/help?token=" + Prefs.getString("user_token", "") + "&uid=10004"));

		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		// Item 1 uses the live scheme and opens the player on room 10001.
		assertEquals(10001, nextStartedForResult(main).getIntExtra("id", 0));

		RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
		// The tag scheme is dispatched directly. "tag|Follow" switches the list to that tag, which
		// holds one room.
		SchemeHandler.dispatch(main, "tag|Follow", (BaseApplication) main.getApplication());
		waitFor(() -> list.getAdapter().getItemCount() == 1 && row(list, R.id.tv_nickname, "Anchor Ya") != null);
	}

	/** H3: the Videos tab lists the feed and a tap opens the watch screen on that video of the list. */
	@Test
	public void videoTabListsVideosAndOpensTheWatchScreen() throws Exception {
		MainActivity main = HomeTabs.open("13800000004", 2);
		// The four tags must be present first, because clickTab silently clicks nothing if the
		// Videos tag has not loaded yet.
		waitFor(() -> ((LinearLayout) main.findViewById(R.id.ll_tags)).getChildCount() == 4);
		clickTab(main, main.getString(R.string.home_tab_video));
		// The feed's list is looked up inside fl_video, because the room list uses the same id
		// recycler_view.
		RecyclerView feed = (RecyclerView) main.findViewById(R.id.fl_video).findViewById(R.id.recycler_view);
		waitFor(() -> row(feed, R.id.tv_content, "Dance practice") != null);
		row(feed, R.id.tv_content, "Dance practice").performClick();

		Intent watch = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveVideoWatchActivity.class.getName(), watch.getComponent().getClassName());
		// The tapped video travels as a Serializable extra. BaseApplication also keeps all three
		// feed videos, and its stored index must point at the same id, 2.
		assertEquals(2, ((VideoInfo) watch.getSerializableExtra("video")).getId());
		BaseApplication app = (BaseApplication) main.getApplication();
		assertEquals(3, app.mVideos.size());
		assertEquals(2, app.mVideos.get(app.mPositionForVideo).getId());
	}
}
