/*
 * Checks that praise and comment taps on the watch screen reach the backend. Video 1 is fetched
 * and its quan_id kept, and the screen is opened with the video in the "video" extra. Both
 * outcomes are read back through QuanApi rather than from the screen. One wait polls until the
 * praise list has exactly one entry, the other until the comment list is non-empty, and then the
 * first comment's text is compared.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.VideoInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V6: a viewer praises and comments on another user's video from the feed. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoWatchActivityTest {
    @Rule
    public VideoTests.Backend backend = new VideoTests.Backend();

    /**
     * Creates a QuanApi proxy on every call; the wait lambdas call it on each poll.
     */
    private static API.QuanApi quan() {
        return RetrofitNetwork.retrofitAPI.create(API.QuanApi.class);
    }

    @Test
    public void praiseAndCommentReachTheVideo() throws Exception {
        VideoInfo video = RetrofitNetwork.retrofitAPI.create(API.VideoApi.class).getVideoInfo(1).toBlocking().first().getInfo();
        int quanId = video.getQuan_id();
        // as the short-video feed opens it
        LiveVideoWatchActivity activity = VideoTests.open(LiveVideoWatchActivity.class, new Intent().putExtra("video", video));

        activity.findViewById(R.id.linear_praise).performClick();
        VideoTests.waitUntil(() -> quan().getPraise(quanId).toBlocking().first().getList().size() == 1);

        activity.findViewById(R.id.linear_chat).performClick();
        // The comment dialog is opened directly after the chat tap. The test then waits for the
        // "comment_add_list" fragment, because it may not be attached when this call returns.
        activity.showCommentAddDialog();
        VideoTests.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("comment_add_list") != null);
        DialogFragment add = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("comment_add_list");
        ((EditText) add.getView().findViewById(R.id.edt_word)).setText("nice video");
        add.getView().findViewById(R.id.btn_send).performClick();
        VideoTests.waitUntil(() -> !quan().getComment(quanId).toBlocking().first().getList().isEmpty());
        assertEquals("nice video", quan().getComment(quanId).toBlocking().first().getList().get(0).getText());
    }
}
