/*
 * Runs one upload end to end against the test backend, which setUp starts and tearDown stops
 * around each test. A login stores the user token in Prefs before the plugin call that yields the
 * upload token. Then 150000 seeded random bytes go through UploadEntity into a raw POST. The reply
 * is parsed by a FileInfoHandler into a FileInfo2, and the file at its URL must match the bytes
 * sent.
 */
package com.pridelix.wcs.android.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.storage.Prefs;
import com.pridelix.wcs.android.callback.FileInfoHandler;
import com.pridelix.wcs.android.entity.ErrorInfo;
import com.pridelix.wcs.android.entity.FileInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import backend.BackendServer;
import okio.Okio;

/** X4: a file goes to the upload server in 64 KiB chunks, with progress, and comes back whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadEntityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFileGoesUpInChunksAndIsServedBack() throws Exception {
        Prefs.putString("user_token", RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                .login("13800000002", "123456", "0", "0", "", "", "", "", "").toBlocking().first().getSelf().getToken());
        String token = RetrofitNetwork.retrofitAPI.create(API.PluginApi.class).prideLix().toBlocking().first().getUpload_token();
        byte[] data = new byte[150000];
        // A fixed seed keeps the bytes the same on every run.
        new Random(7).nextBytes(data);
        File file = File.createTempFile("upload", ".mp4");
        Files.write(file.toPath(), data);

        List<Long> chunks = new ArrayList<>();
        UploadEntity entity = new UploadEntity(new UploadSource(file), (written, total) -> {
            assertEquals(150000, total);
            // The asserted list below shows that each report carries the bytes of one chunk, not a
            // running total.
            chunks.add(written);
        });
        HttpURLConnection post = (HttpURLConnection) new URL(server.getBaseUrl() + "/file/upload").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/octet-stream");
        post.setRequestProperty("Authorization", token);
        // The body is written before the response is read, because HttpURLConnection sends the
        // request once its response is asked for and takes no more output after that.
        entity.writeTo(post.getOutputStream());
        FileInfo2[] info = new FileInfo2[1];
        // If handleFileInfo is not called, info[0] stays null and the download below fails.
        new FileInfoHandler() {
            @Override
            public void handleFileInfo(int statusCode, FileInfo2 fileInfo) {
                info[0] = fileInfo;
            }

            @Override
            public void handleError(int statusCode, ErrorInfo error) {
            }
        }.onSuccess(post.getResponseCode(), null, Okio.buffer(Okio.source(post.getInputStream())).readByteArray());

        // 150000 bytes in 65536-byte chunks: 65536 + 65536 = 131072, which leaves 18928 for the
        // last chunk.
        assertEquals(Arrays.asList(65536L, 65536L, 18928L), chunks);
        assertArrayEquals(data, Okio.buffer(Okio.source(new URL(info[0].getUrl()).openStream())).readByteArray());
    }
}
