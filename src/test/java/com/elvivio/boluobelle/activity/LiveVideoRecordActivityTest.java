/*
 * Walks the recorder from the home screen. Once ll_tags holds four tags, the fourth is chosen and
 * the record entry is tapped. LiveVideoRecordActivity is then built from the intent that tap
 * started. The sticker dialog's item count is checked against the server's own paster list, and
 * the beauty dialog's smooth slider is moved. A record tap must finish the activity with the
 * licence-refused toast, and the controller is torn down at the end.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.dialog.VideoStickerDialog;
import com.elvivio.boluobelle.fragment.HomeTabs;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** V1: the video feed's record entry opens the recorder, which offers the server's stickers and the beauty sliders; a recording stops at the refused licence. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoRecordActivityTest {
    @Rule
    public VideoTests.Backend backend = new VideoTests.Backend();

    @Test
    public void stickersFromTheServerAndARecordingRefusedAtTheLicence() throws Exception {
        MainActivity main = HomeTabs.open("13800000004", 2);
        LinearLayout tags = (LinearLayout) main.findViewById(R.id.ll_tags);
        // The tags arrive after the screen opens; clicking before all four exist would reach a
        // null child.
        VideoTests.waitUntil(() -> tags.getChildCount() == 4);
        tags.getChildAt(3).performClick();
        main.findViewById(R.id.tv_record_video).performClick();
        ActivityController<LiveVideoRecordActivity> screen = Robolectric.buildActivity(LiveVideoRecordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        LiveVideoRecordActivity activity = screen.get();
        // The expected count is read straight from the record endpoint, so the check follows the
        // backend's sticker data rather than a fixed number.
        int stickers = RetrofitNetwork.retrofitAPI.create(API.VideoApi.class).record().toBlocking().first().getPaster().size();

        activity.findViewById(R.id.ll_cute).performClick();
        VideoTests.waitUntil(() -> {
            VideoStickerDialog dialog = (VideoStickerDialog) activity.getSupportFragmentManager().findFragmentByTag("live_sticker");
            // The adapter must hold one item more than the server's stickers; for example, 5
            // stickers give 6 items. The dialog and its adapter are null-checked because they may
            // not exist yet when polling starts.
            return dialog != null && dialog.getAdapter() != null && dialog.getAdapter().getItemCount() == stickers + 1;
        });

        activity.findViewById(R.id.iv_beauty).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_smooth)).setProgress(90);
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.iv_record).performClick();
        VideoTests.waitUntil(activity::isFinishing);
        assertEquals("鉴权失败，请检查APPkey", VideoTests.toast());
        // Pausing, stopping and destroying the controller runs the recorder's teardown callbacks
        // before the backend rule stops its server.
        screen.pause().stop().destroy();
    }
}
