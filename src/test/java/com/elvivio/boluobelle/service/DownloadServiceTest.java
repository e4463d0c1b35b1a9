/*
 * Opens MainActivity as a signed-in seed user and searches the recorded service starts for the one
 * whose subtype is ANIM. It then runs DownloadService on that intent and waits until the zip named
 * by the target extra is unpacked beside it. The folder is the target path without its last four
 * characters, for example /x/anim.zip gives /x/anim, and config.txt must appear in it.
 */
package com.elvivio.boluobelle.service;

import static com.elvivio.boluobelle.activity.ProfileTests.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvivio.boluobelle.activity.MainActivity;
import com.elvivio.boluobelle.activity.ProfileTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** B7: the asset zip MainActivity hands to DownloadService is fetched through xUtils and unpacked. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Rule
	public ProfileTests.Backend backend = new ProfileTests.Backend();

	@Test
	public void assetZipStartedByMainIsDownloadedAndUnpacked() throws Exception {
		signIn("13800000002");
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent[] download = new Intent[1];
		// Each round pops one recorded start and keeps it only if it is the ANIM download; other
		// starts are dropped.
		waitFor(() -> {
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started != null && "ANIM".equals(started.getStringExtra("subtype"))) {
				download[0] = started;
			}
			return download[0] != null;
		});
		// The recorded intent is run by hand, since Robolectric does not start services itself.
		Robolectric.buildService(DownloadService.class, download[0]).create().startCommand(0, 1);
		String zip = download[0].getStringExtra("target");
		waitFor(() -> new File(zip.substring(0, zip.length() - 4), "config.txt").exists());
	}
}
