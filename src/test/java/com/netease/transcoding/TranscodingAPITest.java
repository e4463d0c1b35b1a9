/*
 * Points the transcoding SDK's licence check at the backend and checks the results. init must
 * return false, and both VODProcess and snapShot must return 1. VERIFY_URL is a static field, so
 * it is set in setUp, before getInstance and init run.
 */
package com.netease.transcoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.elvivio.boluobelle.TestBackend;
import com.netease.transcoding.util.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import backend.BackendServer;

/** X2: the transcoding API asks the licence server (which refuses) and then declines every job. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TranscodingAPITest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        ServerAddress.VERIFY_URL = server.getBaseUrl() + "/sdkauth/shortvideo/dynamicauth";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRefusedLicenceStopsTranscodeAndSnapshot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a token cached from an earlier licence does not stand in for the server's answer
        context.getSharedPreferences("verify", Context.MODE_PRIVATE).edit().putString("token", "cached-token").commit();
        TranscodingAPI api = TranscodingAPI.getInstance();
        // init must fail even with that cached token present.
        assertFalse(api.init(context, "YOUR_APP_KEY"));

        // An empty temporary file serves as the source; the checks only need the job to be
        // declined.
        File source = File.createTempFile("source", ".mp4");
        TranscodingAPI.TranSource tranSource = new TranscodingAPI.TranSource();
        tranSource.setFilePaths(new String[]{source.getPath()});
        TranscodingAPI.TranOut out = new TranscodingAPI.TranOut();
        out.setFilePath(new File(source.getParent(), "out.mp4").getPath());
        TranscodingAPI.TranscodePara para = new TranscodingAPI.TranscodePara();
        para.setSource(tranSource);
        para.setOut(out);
        // The transcode job returns 1, and the snapshot below returns the same.
        assertEquals(1, api.VODProcess(para));

        TranscodingAPI.SnapshotPara snapshot = new TranscodingAPI.SnapshotPara();
        snapshot.setFile(source.getPath());
        assertEquals(1, api.snapShot(snapshot));
    }
}
