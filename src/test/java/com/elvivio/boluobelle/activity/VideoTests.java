/*
 * Shared tools for the video tests. A JUnit rule starts the backend and signs user 10002 in before
 * each test, and stops the server after it. The rest are screen openers, a polling wait that pumps
 * the main looper, readers for started intents, the title bar control and the app's toast, and a
 * writer of test files. Tests chain these helpers: nextStarted returns the intent a screen
 * started, and open or Robolectric turns that intent into the next screen.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.BaseApplication;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.TestBackend;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.storage.Prefs;
import com.netease.transcoding.util.ServerAddress;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Helpers of the short-video tests (V1-V6). */
final class VideoTests {

    /** The backend stand-in (app server, licence server, upload server) with 10002 signed in as the app's login keeps it. */
    static class Backend extends ExternalResource {
        /**
         * Set in before; tests use it to build URLs against the running server.
         */
        BackendServer server;

        @Override
        protected void before() throws Throwable {
            server = TestBackend.start();
            // Points the transcoding library's licence check at this server before any screen that
            // uses it opens.
            ServerAddress.VERIFY_URL = server.getBaseUrl() + "/sdkauth/shortvideo/dynamicauth";
            // Signs in through the app's own Retrofit API, so the token comes from the backend;
            // the empty strings fill the login call's remaining parameters.
            UserInfo self = RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
                    .login("13800000002", "123456", "0", "0", "", "", "", "", "").toBlocking().first().getSelf();
            BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
            // The user and the preload are set on the application, and the token and uid in Prefs,
            // matching how the app keeps a login.
            app.mUserInfo = self;
            app.mPreload = RetrofitNetwork.retrofitAPI.create(API.PreloadApi.class).getPreload("1").toBlocking().first();
            Prefs.putString("user_token", self.getToken());
            Prefs.putInt("user_uid", self.getUid());
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * setClass fills in the component, so callers may pass a bare new Intent() that carries only
     * extras; setup runs the activity through its lifecycle up to resumed.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The preview as the picker opens it for a clip the app transcoded before; its controls. */
    static LiveVideoPreviewActivity preview(File clip) {
        return open(LiveVideoPreviewActivity.class, new Intent().putExtra("extra_video_path", "file://" + clip.getPath())
                .putExtra("extra_record_path", clip.getPath()).putExtra("type", 2));
    }

    /**
     * The preview's controls live in a popup window rather than in the activity's views, so they
     * are found through the latest popup the application shadow recorded.
     */
    static View controller() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Idles the main looper before each check so that posted work runs. It tries 400 times with 20
     * ms sleeps, at least 8 s in all, and then fails the test.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int n = 0; n < 400; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static Intent nextStarted(Activity activity) throws Exception {
        // Peeks first so the intent stays queued while waiting, then takes it off the queue, so
        // the next call returns the next intent started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static View titleRight(Activity activity) {
        // The right title control sits in the action bar's custom view, so the activity must be a
        // BaseActivity with that view set.
        return ((BaseActivity) activity).getSupportActionBar().getCustomView().findViewById(R.id.tv_title_right);
    }

    /** The text of the app's last custom toast. */
    static String toast() {
        // Returns an empty string when no toast has been shown, so startsWith checks stay false
        // while waiting instead of throwing.
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Writes size bytes, where byte i is the low 8 bits of i*31+size; for size 100 the first bytes
     * are 100, 131, 162 and 193. An existing file with the same name in the files directory is
     * overwritten.
     */
    static File video(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < size; i++) {
            out.write(i * 31 + size);
        }
        out.close();
        return file;
    }
}
