/*
 * Reaches the ranks screen from MainActivity's rank entry and checks its three tags. The gold and
 * charm rankings are checked along with a follow from a row and a link to the previous period. The
 * family ranking's row must start a profile intent. openRanks waits until all three tags exist.
 * shownRow searches only the visible ranking fragment, because several ranking fragments can be
 * attached at once and the others' rows would also match.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.fragment.HomeTabs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** R1 gold and charm ranks by tag, following from a gold row, the previous period opened from its header; R3 the family ranking; both from the live tab's ranks entry. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	/** The ranks screen as the live tab's entry opens it, its tabs loaded. */
	private static RankActivity openRanks(String mobile) throws Exception {
		MainActivity main = HomeTabs.open(mobile, 2);
		main.findViewById(R.id.tv_rank).performClick();
		RankActivity rank = open(RankActivity.class, next(main));
		// The tag strip fills after the screen loads; tests then read tag 0 as gold, tag 1 as
		// charm and tag 2 as families.
		waitFor(() -> ((ViewGroup) rank.findViewById(R.id.ll_rank_tags)).getChildCount() == 3);
		return rank;
	}

	private static View tab(RankActivity rank, int index) {
		return ((ViewGroup) rank.findViewById(R.id.ll_rank_tags)).getChildAt(index);
	}

	/** The row of nickname in the ranking tab shown now. */
	private static View shownRow(RankActivity rank, String nickname) {
		return shownRow(rank, R.id.tv_nickname, nickname);
	}

	/** The row of the ranking tab shown now whose view textId shows text. */
	private static View shownRow(RankActivity rank, int textId, String text) {
		// Only the first visible fragment is searched; null means the row is not in the tab shown
		// now.
		for (Fragment page : rank.getSupportFragmentManager().getFragments()) {
			if (page.isVisible()) {
				return row(page.getView().findViewById(R.id.recycler_view), textId, text);
			}
		}
		return null;
	}

	@Test
	public void goldAndCharmRanksByTagAndAFollowFromAGoldRow() throws Exception {
		RankActivity rank = openRanks("13800000004");
		assertEquals("Gold today", ((TextView) tab(rank, 0)).getText().toString());
		waitFor(() -> shownRow(rank, "Viewer Jie") != null);
		// endsWith allows any label in tv_value before the number, so only the value 15000 is
		// checked.
		assertTrue(text(shownRow(rank, "Viewer Jie"), R.id.tv_value).endsWith("15000"));
		// The gold tab must not list Anchor Ya, who appears only after switching to tab 1.
		assertNull(shownRow(rank, "Anchor Ya"));

		shownRow(rank, "Viewer Jie").findViewById(R.id.fl_follow).performClick();
		// The row is looked up again on each poll, since the list may rebind it once the follow
		// call returns and shows tv_followed.
		waitFor(() -> shownRow(rank, "Viewer Jie").findViewById(R.id.tv_followed).getVisibility() == View.VISIBLE);

		// the previous period (the seed's gifts of yesterday) heads the list and opens its own ranking
		shownRow(rank, R.id.tv_last_title, "Gold yesterday").performClick();
		RankGoldActivity last = open(RankGoldActivity.class, next(rank));
		assertEquals("Gold yesterday", text(last, R.id.tv_title_center));
		waitFor(() -> row(last.findViewById(R.id.recycler_view), R.id.tv_nickname, "Newbie Wei") != null);
		assertTrue(text(row(last.findViewById(R.id.recycler_view), R.id.tv_nickname, "Anchor Lin"), R.id.tv_value).endsWith("520"));

		tab(rank, 1).performClick();
		waitFor(() -> shownRow(rank, "Anchor Ya") != null);
		assertTrue(text(shownRow(rank, "Anchor Ya"), R.id.tv_value).endsWith("52000"));
		assertNotNull(shownRow(rank, R.id.tv_last_title, "Charm yesterday"));
	}

	@Test
	public void familyRankListsFamiliesAndOpensOne() throws Exception {
		signIn("13800000001");
		// The family is created as the first seed user before openRanks signs the second user in,
		// so the ranking has an entry to show.
		api().addFamily("Ya Family", "Sing along", "", "", "", "", "", "", "").toBlocking().first();
		RankActivity rank = openRanks("13800000002");
		assertEquals("Families", ((TextView) tab(rank, 2)).getText().toString());
		tab(rank, 2).performClick();
		waitFor(() -> row(rank.findViewById(R.id.rv_family), R.id.tv_nickname, "Ya Family") != null);
		View family = row(rank.findViewById(R.id.rv_family), R.id.tv_nickname, "Ya Family");
		assertEquals("Anchor Ya", text(family, R.id.tv_content));

		family.findViewById(R.id.linear_family).performClick();
		// Tapping the family row's linear_family view must start an intent carrying uid 10001.
		assertEquals(10001, next(rank).getIntExtra("uid", 0));
	}
}
