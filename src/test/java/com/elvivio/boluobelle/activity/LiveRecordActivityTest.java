/*
 * Replays a recorded live from the anchor's profile and checks that the play is counted. The
 * anchor's seed account first calls the live API's del(). A second seed user then opens
 * UserInfoActivity for uid 10001 and waits for the posts RecyclerView to fill. It taps the first
 * record's image and opens the replay screen from the intent that tap started. The views line must
 * finally equal the app's own record_views string formatted with 1.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** W12: a recorded live, tapped in the posts tab of the anchor's profile, replays and counts the play. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	@Test
	public void w12_aRecordedLiveReplaysFromTheProfile() throws Exception {
		signIn("13800000001");
		// first() blocks until del() has returned, so the anchor's call is finished before the
		// viewer signs in and replaces the session.
		RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).del().toBlocking().first();
		signIn("13800000002");
		final UserInfoActivity profile = open(UserInfoActivity.class, intent(UserInfoActivity.class).putExtra("uid", 10001));
		// the posts tab loads the anchor's records once it is shown
		waitFor(() -> profile.findViewById(R.id.lv_userinfo_video) != null
				&& ((RecyclerView) profile.findViewById(R.id.lv_userinfo_video)).getAdapter().getItemCount() > 0);
		RecyclerView posts = (RecyclerView) profile.findViewById(R.id.lv_userinfo_video);
		// Measuring and laying out the RecyclerView binds its first item view; without this,
		// getChildAt(0) has no child to tap.
		posts.measure(0, 0);
		posts.layout(0, 0, 1080, 1920);
		posts.getChildAt(0).findViewById(R.id.iv_image).performClick();
		final LiveRecordActivity replay = open(LiveRecordActivity.class, next(profile));

		waitFor(() -> text(replay, R.id.tv_record_views).startsWith("1 "));
		assertEquals(replay.getString(R.string.record_views, 1), text(replay, R.id.tv_record_views));
	}
}
