/*
 * Checks the preview's two actions on a clip of 2048 bytes made by VideoTests.video. The download
 * control must copy the clip under DCIM in external storage, shown by the copy's byte length and
 * the toast prefix. Then the delete control, confirmed in the latest dialog, must remove the
 * source file and finish the activity. Saving is checked first so the copy is verified before the
 * source file is gone.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.elvivio.boluobelle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** V3: the preview saves the clip to the gallery and deletes it after asking. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoPreviewActivityTest {
    @Rule
    public VideoTests.Backend backend = new VideoTests.Backend();

    @Test
    public void savesToTheGalleryThenDeletes() throws Exception {
        File clip = VideoTests.video("pajia_video20240101000000.mp4", 2048);
        LiveVideoPreviewActivity activity = VideoTests.preview(clip);

        VideoTests.controller().findViewById(R.id.iv_download).performClick();
        File saved = new File(Environment.getExternalStorageDirectory() + "/DCIM", clip.getName());
        assertTrue(saved.length() == 2048 && VideoTests.toast().startsWith("视频已保存到本地"));

        VideoTests.controller().findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pos).performClick();
        assertFalse(clip.exists());
        assertTrue(activity.isFinishing());
    }
}
