/*
 * Runs MediaRecord on a blank preview view with its licence check pointed at the backend. It
 * follows progress through the integer codes the message handler collects. Starting the preview
 * must report 4, a flash request 8, and a recording start -1, after which the output file must be
 * absent or empty. The recorder is then stopped and released in order.
 */
package com.netease.transcoding.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvivio.boluobelle.TestBackend;
import com.netease.transcoding.util.ServerAddress;
import com.netease.vcloud.video.render.NeteaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** X3: the recorder previews the (blank) camera, answers zoom and flash, and refuses to record without a licence. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaRecordTest {
    private BackendServer server;
    /**
     * Every what code the handler reports, in arrival order.
     */
    private final List<Integer> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        ServerAddress.VERIFY_URL = server.getBaseUrl() + "/sdkauth/shortvideo/dynamicauth";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(int message) throws InterruptedException {
        // Polls up to 250 times at 20 ms (about 5 seconds), idling the main looper so that posted
        // handler callbacks run. The assertion message lists the codes seen if this one never
        // came.
        for (int n = 0; n < 250 && !messages.contains(message); n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("message " + message + " in " + messages, messages.contains(message));
    }

    @Test
    public void previewZoomFlashAndARecordingRefusedAtTheLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaRecord.MediaRecordPara para = new MediaRecord.MediaRecordPara();
        para.setAppKey("YOUR_APP_KEY");
        para.setContext(context);
        para.setMessageHandler((what, obj) -> messages.add(what));
        MediaRecord record = new MediaRecord(para);
        // The raw-data callback returns the texture it was given unchanged.
        record.setCaptureRawDataCB((data, texture, width, height, rotation, matrix) -> texture);
        record.startVideoPreview(new NeteaseView(context), true, MediaRecord.VideoQuality.SUPER, false);
        waitFor(4);

        record.setCameraZoomPara(3);
        // After a zoom request of 3, the reported zoom value stays 0.
        assertEquals(0, record.getCameraZoomValue());
        record.setCameraFlashPara(true);
        waitFor(8);

        File file = new File(context.getCacheDir(), "record.mp4");
        record.startRecord(file.getPath());
        waitFor(-1);
        record.stopRecord();
        // Either no file or an empty one passes.
        assertTrue(!file.exists() || file.length() == 0);

        // The preview is stopped before it is destroyed, and unInit comes last.
        record.stopVideoPreview();
        record.destroyVideoPreview();
        record.unInit();
    }
}
