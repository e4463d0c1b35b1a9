/*
 * Robolectric test that drives FaceAuthenticator on a CameraPreview whose frames hold no face. The
 * callback records start, finish, error and images calls, the status maps and the last result map,
 * and the test polls them with waitFor. It checks four things: a finish with no face ends in a
 * no-face-image error, cancel ends in a cancelled error, each session gives exactly one start and
 * one finish and nothing else, and encryption with an absent certificate returns null.
 */
package com.elvetia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.elvivio.boluobelle.activity.WalletTestSupport.waitFor;

import android.app.Application;
import android.content.Context;

import com.elvetia.lib.ui.view.CameraPreview;
import com.elvetia.lib.util.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** X1: the capture's calls and callbacks over the camera stand-in's blank frames; the certificate check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceAuthenticatorTest {

	private final List<String> calls = new ArrayList<>();
	private final List<Map<String, Object>> statuses = new ArrayList<>();
	private Map<String, Object> result;

	@Test
	public void blankFramesGiveStatusesAndEndWithoutAPhotoOrWhenCancelled() {
		Context context = RuntimeEnvironment.getApplication();
		CameraPreview preview = new CameraPreview(context);
		preview.configure(false, false);
		FaceAuthenticator face = new FaceAuthenticator(context, preview, new HashMap<String, Object>());
		face.setCallback(new FaceAuthenticator.Callback() {
			public void onStart() { calls.add("start"); }
			public void onFaceStatus(Map<String, Object> status) { statuses.add(status); }
			public void onFinish() { calls.add("finish"); }
			public void onError(FaceError error) { calls.add("error"); }
			public void onResult(Map<String, Object> map) { result = map; }
			public void onCollectImages(List<byte[]> images) { calls.add("images"); }
		});

		face.startWorking();
		// Waiting for two statuses makes sure capture is running before finishWorking is called;
		// the first status reports zero faces.
		waitFor(() -> statuses.size() >= 2);
		assertEquals(0, statuses.get(0).get(ParamKeys.KEY_FACE_COUNT));
		assertEquals(false, statuses.get(0).get(ParamKeys.KEY_IS_DETECTED_FACE));
		face.finishWorking();
		waitFor(() -> result != null);
		assertEquals(FaceError.ERROR_NO_FACE_IMAGE, ((FaceError) result.get(ParamKeys.KEY_ERROR)).code);

		// result is cleared so that the next waitFor sees only the cancel's result and not the
		// first session's.
		result = null;
		face.startWorking();
		face.cancel();
		waitFor(() -> result != null);
		assertEquals(FaceError.ERROR_CANCELLED, ((FaceError) result.get(ParamKeys.KEY_ERROR)).code);
		// The exact string shows that onError and onCollectImages never fired, so both failures
		// arrived only through onResult's KEY_ERROR.
		assertEquals("[start, finish, start, finish]", calls.toString());

		// No merchant certificate here: nothing gets encrypted.
		assertNull(CryptoUtils.encrypt(context, "ktfosafer_pri.pfx", "password", "data"));
	}
}
