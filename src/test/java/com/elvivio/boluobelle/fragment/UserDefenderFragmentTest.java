/*
 * Checks a room's contribution rank. A gift dealing is recorded through UserApi.addDealing, and
 * room 10001 is then opened on its guardians dialog. After the second rank tag is tapped, the
 * sender's row must show the value 30. waitFor comes from WalletTestSupport.
 */
package com.elvivio.boluobelle.fragment;

import static com.elvivio.boluobelle.activity.ProfileTests.row;
import static com.elvivio.boluobelle.activity.ProfileTests.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.ProfileTests;
import com.elvivio.boluobelle.activity.WalletTestSupport;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;

import org.junit.Test;

/** R2: a room's contribution rank, opened from the room's charm figure, lists who sent the anchor gifts and how much. */
public class UserDefenderFragmentTest extends WalletTestSupport {

	@Test
	public void theRoomsContributionRankListsItsSenders() throws Exception {
		// Blocks until the dealing is recorded, so it is in place before the room and its rank
		// load.
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDealing(2, 3, "10001", 0, 0, 0, 0).toBlocking().first();
		LivePlayerActivity room = ProfileTests.roomGuardians(10001);
		// The dialog is found by its fragment tag, defender_dialog.
		Fragment dialog = room.getSupportFragmentManager().findFragmentByTag("defender_dialog");
		// Waits for both rank tags to exist before tapping the second one, at index 1.
		waitFor(() -> ((ViewGroup) dialog.getView().findViewById(R.id.ll_defender_tags)).getChildCount() == 2);
		((ViewGroup) dialog.getView().findViewById(R.id.ll_defender_tags)).getChildAt(1).performClick();
		waitFor(() -> row(dialog.getView().findViewById(R.id.recycler_view), R.id.tv_nickname, "Viewer Jie") != null);
		// The tapped rank lists the sender with the value 30.
		assertEquals("30", text(row(dialog.getView().findViewById(R.id.recycler_view), R.id.tv_nickname, "Viewer Jie"), R.id.tv_value));
	}
}
