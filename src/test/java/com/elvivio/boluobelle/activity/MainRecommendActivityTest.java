/*
 * Checks both follow-suggestion paths for a seed user who follows nobody. The first test drains
 * MainActivity's started intents until one targets MainRecommendActivity, then builds that screen.
 * It unticks the second suggestion in the recommended-anchors group, follows the rest, and reads
 * the user back through check_login. The second test waits for the follow popup on the main
 * screen, taps follow-all, and polls check_login until the follow count is above zero.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.row;
import static com.elvivio.boluobelle.activity.ProfileTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.CheckBox;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.fragment.HomeTabs;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainRecommendActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	/** H6: a user who follows nobody gets the suggestions after check_login; "follow all" follows the ticked ones in one go. */
	@Test
	public void suggestionsAfterCheckLoginAreFollowedInOneGo() throws Exception {
		MainActivity main = HomeTabs.open("13800000005", 2);
		Intent[] shown = new Intent[1];
		waitFor(() -> {
			// Every started intent is drained on each poll, since other activities may be started
			// before the recommend screen. The last match is kept.
			for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
				if (new ComponentName(main, MainRecommendActivity.class).equals(next.getComponent())) {
					shown[0] = next;
				}
			}
			return shown[0] != null;
		});

		MainRecommendActivity recommend = Robolectric.buildActivity(MainRecommendActivity.class, shown[0]).setup().get();
		RecyclerView groups = (RecyclerView) recommend.findViewById(R.id.recycler_view);
		waitFor(() -> row(groups, R.id.tv_title, "推荐主播") != null);
		CheckBox second = (CheckBox) row(groups, R.id.tv_title, "推荐主播").findViewById(R.id.cb_follow2);
		// Suggestions start ticked, and clicking the second one unticks it, so the follow button
		// follows only the rows still ticked.
		assertTrue(second.isChecked());
		second.performClick();
		recommend.findViewById(R.id.btn_follow).performClick();
		waitFor(recommend::isFinishing);

		UserInfo self = RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.checkLogin("10005", "0", "0", "", "", "", "", "").toBlocking().first().getSelf();
		// Exactly two follows must remain, counting only the ticked rows, and the user must no
		// longer be flagged to see recommendations.
		assertEquals(2, self.getSum_follow());
		assertFalse(self.getJudge().is_show_recommend());
	}

	/** H6: the anchors live now come in the follow popup too, all ticked; "一键关注" follows them. */
	@Test
	public void theFollowPopupFollowsTheLiveAnchors() throws Exception {
		MainActivity main = HomeTabs.open("13800000005", 2);
		waitFor(() -> {
			// Each poll advances the looper by one second so the popup can appear. Its content is
			// checked for btn_follow_all because another popup may be the latest.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
			return popup != null && popup.getContentView().findViewById(R.id.btn_follow_all) != null;
		});
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_follow_all).performClick();
		waitFor(() -> RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.checkLogin("10005", "0", "0", "", "", "", "", "").toBlocking().first().getSelf().getSum_follow() > 0);
	}
}
