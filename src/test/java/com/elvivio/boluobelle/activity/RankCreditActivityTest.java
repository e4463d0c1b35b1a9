/*
 * Opens the ranking screen with a tag id and a title, then waits for a row named Anchor Lin to
 * load from the backend and checks its value and followed marker. It then clicks the row's follow
 * frame twice and expects the marker to go and come back. The row is looked up again through the
 * Supplier every time, because the list can rebind or recreate its row views after each reply.
 */
package com.elvivio.boluobelle.activity;

import static com.elvivio.boluobelle.activity.ProfileTests.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.Supplier;

/** R1: a charm ranking by its tag, opened as the previous period's; following and unfollowing from a row. */
public class RankCreditActivityTest extends WalletTestSupport {

	@Test
	public void theRankingListsByCharmAndFollowsFromARow() {
		RankCreditActivity rank = Robolectric.buildActivity(RankCreditActivity.class, new Intent(app, RankCreditActivity.class)
				.putExtra("last_tag_id", 2).putExtra("last_tag_title", "Charm yesterday")).setup().get();
		assertEquals("Charm yesterday", ((TextView) rank.findViewById(R.id.tv_title_center)).getText().toString());
		View list = rank.findViewById(R.id.recycler_view);
		Supplier<View> lin = () -> row(list, R.id.tv_nickname, "Anchor Lin");
		waitFor(() -> lin.get() != null);
		// Only the trailing number is checked, so whatever text the row puts before 8800 is
		// ignored.
		assertEquals(true, ((TextView) lin.get().findViewById(R.id.tv_value)).getText().toString().endsWith("8800"));
		assertEquals(View.VISIBLE, lin.get().findViewById(R.id.tv_followed).getVisibility());

		lin.get().findViewById(R.id.fl_follow).performClick();
		waitFor(() -> lin.get().findViewById(R.id.tv_followed).getVisibility() == View.GONE);
		lin.get().findViewById(R.id.fl_follow).performClick();
		waitFor(() -> lin.get().findViewById(R.id.tv_followed).getVisibility() == View.VISIBLE);
	}
}
