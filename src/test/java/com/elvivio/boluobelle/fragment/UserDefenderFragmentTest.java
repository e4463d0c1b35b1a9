package com.elvivio.boluobelle.fragment;

import static com.elvivio.boluobelle.activity.ProfileTests.row;
import static com.elvivio.boluobelle.activity.ProfileTests.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.activity.LivePlayerActivity;
import com.elvivio.boluobelle.activity.WalletTestSupport;
import com.elvivio.boluobelle.entity.LiveInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.utils.LivePlayerLauncher;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** R2: a room's contribution rank, opened from the room's charm figure, lists who sent the anchor gifts and how much. */
public class UserDefenderFragmentTest extends WalletTestSupport {

	@Test
	public void theRoomsContributionRankListsItsSenders() {
		RetrofitNetwork.retrofitAPI.create(API.UserApi.class).addDealing(2, 3, "10001", 0, 0, 0, 0).toBlocking().first();
		NIMClient.getService(AuthService.class).login(new LoginInfo("10002", app.mUserInfo.getNetease_token()));
		LiveInfo live = null;
		for (LiveInfo info : RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).getList("", 1).toBlocking().first().getList()) {
			live = info.getUid() == 10001 ? info : live;
		}
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		LivePlayerLauncher.launchLivePlayer(list, live, true);
		LivePlayerActivity room = Robolectric.buildActivity(LivePlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> room.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);

		room.findViewById(R.id.linear_credit).performClick();
		waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("defender_dialog") != null);
		Fragment dialog = room.getSupportFragmentManager().findFragmentByTag("defender_dialog");
		waitFor(() -> ((ViewGroup) dialog.getView().findViewById(R.id.ll_defender_tags)).getChildCount() == 2);
		((ViewGroup) dialog.getView().findViewById(R.id.ll_defender_tags)).getChildAt(1).performClick();
		waitFor(() -> row(dialog.getView().findViewById(R.id.recycler_view), R.id.tv_nickname, "Viewer Jie") != null);
		assertEquals("30", text(row(dialog.getView().findViewById(R.id.recycler_view), R.id.tv_nickname, "Viewer Jie"), R.id.tv_value));
	}
}
