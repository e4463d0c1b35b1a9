/*
 * Drives the publish path from start to finish. A clip file is written, the preview is opened for
 * it, the next control in the preview's popup is clicked, and the intent that click starts is used
 * to build the cover screen. Once the awaited toast is shown, a title is typed and the title bar's
 * right control is clicked. The share intent that follows carries a video id, which is looked up
 * on the backend to check the stored title and to check that the bytes served at the stored URL
 * equal the clip's bytes.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.VideoInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import okio.Okio;

/** V4: from the preview's next, the cover screen uploads the clip, adds the video and opens sharing. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditCoverActivityTest {
    @Rule
    public VideoTests.Backend backend = new VideoTests.Backend();

    @Test
    public void publishesTheClipWithoutACoverWhenSnapshotsAreRefused() throws Exception {
        File clip = VideoTests.video("pajia_video20240101000001.mp4", 200000);
        LiveVideoPreviewActivity preview = VideoTests.preview(clip);
        VideoTests.controller().findViewById(R.id.iv_next).performClick();
        Intent coverIntent = VideoTests.nextStarted(preview);

        // Built from the preview's own intent, so the cover screen gets the clip's paths and type
        // exactly as the preview passed them.
        VideoEditCoverActivity activity = Robolectric.buildActivity(VideoEditCoverActivity.class, coverIntent).setup().get();
        VideoTests.waitUntil(() -> VideoTests.toast().startsWith("封面截取失败(1)"));
        ((EditText) activity.findViewById(R.id.edt_title)).setText("first clip");
        VideoTests.titleRight(activity).performClick();

        // The share screen is the next thing started after the title bar click; its intent is the
        // only link to the new video's id.
        Intent share = VideoTests.nextStarted(activity);
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        VideoInfo added = RetrofitNetwork.retrofitAPI.create(API.VideoApi.class)
                .getVideoInfo(share.getIntExtra("video_id", 0)).toBlocking().first().getInfo();
        assertEquals("first clip", added.getTitle());
        // Every byte is compared, so a clip that is cut short, changed or swapped on the way
        // through the upload fails here.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Okio.buffer(Okio.source(new URL(added.getUrl()).openStream())).readByteArray());
    }
}
