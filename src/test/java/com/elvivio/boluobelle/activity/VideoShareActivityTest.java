/*
 * Opens the share screen with the extras the cover screen sends for video 1, clicks its WeChat
 * entry, and checks that the started intent names the app's WXEntryActivity. The test then sets
 * BaseApplication.mWXErrCode and hands the screen an OK result for that intent. Finally it waits
 * until video 1's share count on the backend has grown by one, then checks the toast.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V5: a share that WeChat reports done is counted on the video. */
@RunWith(RobolectricTestRunner.class)
public class VideoShareActivityTest {
    @Rule
    public VideoTests.Backend backend = new VideoTests.Backend();

    /**
     * Reads video 1's share count from the backend on every call, so the wait sees the server's
     * value rather than anything the screen holds.
     */
    private static long shares() {
        return RetrofitNetwork.retrofitAPI.create(API.VideoApi.class).getVideoInfo(1).toBlocking().first().getInfo().getShares();
    }

    @Test
    public void aWechatShareIsCounted() throws Exception {
        // Taken first so the check is relative: the test needs exactly one more share, whatever
        // count video 1 starts with.
        long before = shares();
        // as the cover screen opens it after publishing video 1
        VideoShareActivity activity = VideoTests.open(VideoShareActivity.class, new Intent()
                .putExtra("path", VideoTests.video("cover.jpg", 100).getPath()).putExtra("video_id", 1)
                .putExtra("url", backend.server.getBaseUrl() + "/files/seed/video1.mp4").putExtra("title", "Morning song"));

        activity.findViewById(R.id.ll_wechat).performClick();
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elvivio.boluobelle.wxapi.WXEntryActivity", wechat.getComponent().getClassName());
        // WeChat (its stand-in, set by this test) reports the share done
        BaseApplication.mWXErrCode = "success";
        shadowOf(activity).receiveResult(wechat, Activity.RESULT_OK, null);
        // The count is polled because the increment reaches the backend only after the result has
        // been handled.
        VideoTests.waitUntil(() -> shares() == before + 1);
        assertEquals("分享成功", VideoTests.toast());
    }
}
