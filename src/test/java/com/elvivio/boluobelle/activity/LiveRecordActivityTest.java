package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.entity.FriendCircleInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.recycle.adapter.UserVideoAdapter;
import com.elvivio.boluobelle.storage.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

/** W12: a recorded live, tapped in the anchor's video list, replays and counts the play. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordActivityTest {

	private BackendServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	private static API.UserApi user() {
		return RetrofitNetwork.retrofitAPI.create(API.UserApi.class);
	}

	private static void signIn(String phone) {
		Prefs.putString("user_token", user().login(phone, "123456", "0", "0", "", "", "", "", "").toBlocking().first().getSelf().getToken());
	}

	@Test
	public void w12_aRecordedLiveReplaysFromTheVideoList() throws Exception {
		server = TestBackend.start();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.mPreload = RetrofitNetwork.retrofitAPI.create(API.PreloadApi.class).getPreload("0").toBlocking().first();
		signIn("13800000001");
		RetrofitNetwork.retrofitAPI.create(API.LiveApi.class).del().toBlocking().first();
		signIn("13800000002");
		List<FriendCircleInfo> videos = user().getImploded("10001", "10002", "0", "0").toBlocking().first().getQuan();

		Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
		UserVideoAdapter adapter = new UserVideoAdapter(profile, videos, app);
		RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(profile), 0);
		adapter.onBindViewHolder(row, 0);
		row.itemView.findViewById(R.id.iv_image).performClick();
		LiveRecordActivity replay = Robolectric.buildActivity(LiveRecordActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();

		TextView views = (TextView) replay.findViewById(R.id.tv_record_views);
		for (int n = 0; n < 1000 && !views.getText().toString().startsWith("1 "); n++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(replay.getString(R.string.record_views, 1), views.getText().toString());
	}
}
