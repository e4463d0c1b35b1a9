/*
 * Gives VideoSelectActivity a one-row media library through a ContentProvider registered under the
 * authority "media", then checks what the screen starts after that row is selected and confirmed.
 * The test sets the static phoneVideo before the provider is registered, and the provider reads it
 * on every query. The list is measured and laid out by hand until its single row exists. The row's
 * select control and the title bar's right control are then clicked. The preview intent must carry
 * type 2, the picked path as the record path, and a video path with no file behind it.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;

import com.elvivio.boluobelle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** V2: a phone video is picked and sent to the transcoder, which stops at the refused licence. */
@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {
    @Rule
    public VideoTests.Backend backend = new VideoTests.Backend();
    /**
     * Static because Robolectric creates the Media instance itself; the test must set it before
     * any query, since a query before that would throw on the null path.
     */
    private static File phoneVideo;

    /** The phone's media library, holding one 12 s video. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and order are all ignored: every query gets the same
            // single row with these four columns, whatever the screen asks for.
            MatrixCursor rows = new MatrixCursor(new String[]{"_data", "mini_thumb_magic", "duration", "resolution"});
            // The path is the 4096-byte file the test wrote, the duration 12000 matches the 12 s
            // in the class comment, and the resolution is fixed at 1280x720.
            rows.addRow(new Object[]{phoneVideo.getPath(), "0", 12000, "1280x720"});
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void thePickedVideoGoesToThePreviewUntranscoded() throws Exception {
        phoneVideo = VideoTests.video("phone.mp4", 4096);
        // Registered before the screen opens, so the screen's first query already reaches this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoSelectActivity activity = VideoTests.open(VideoSelectActivity.class, new Intent());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Each try measures and lays out the list at 1080x1920 so that its adapter's rows become
        // child views; the wait ends once exactly one row is shown.
        VideoTests.waitUntil(() -> {
            list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1;
        });
        list.getChildAt(0).findViewById(R.id.iv_select).performClick();
        VideoTests.titleRight(activity).performClick();

        Intent preview = VideoTests.nextStarted(activity);
        assertEquals(LiveVideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Type 2 is the same value VideoTests.preview passes for a clip the app transcoded before.
        assertEquals(2, preview.getIntExtra("type", 0));
        assertEquals(phoneVideo.getPath(), preview.getStringExtra("extra_record_path"));
        // the licence was refused, so no transcoded file was written
        assertFalse(new File(preview.getStringExtra("extra_video_path").replace("file://", "")).exists());
    }
}
