/*
 * Follows the app's own chain of Activity launches under Robolectric. Each Intent that the
 * previous screen started is built and set up in turn until none arrives within the wait, so the
 * last one built is the screen the app settles on. Texts are gathered by a depth-first walk over
 * visible views, and the window's decor view is drawn into an ARGB bitmap that is written as PNG.
 */
package com.elvivio.boluobelle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

/**
 * The README's start command (mvn test -Dtest=AppStart): the app started as a user starts it,
 * with Robolectric as its host. It starts the backend stand-in and points the app's setting at
 * it, launches the manifest's launcher Activity with the Application from the manifest, opens
 * each screen the app starts in turn, then prints the texts of the screen left showing and saves
 * its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity shown = null;
			// The first pass uses the manifest's launcher Intent and later passes use the one the
			// previous screen started; the loop stops when no launch comes or the Intent names no
			// component.
			while (intent != null && intent.getComponent() != null) {
				shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get();
				// Earlier screens are not finished; they stay alive behind the new one, as on a
				// device.
				intent = nextScreen(app);
			}
			View root = shown.getWindow().getDecorView();
			System.out.println("Screen: " + shown.getClass().getName());
			printTexts(root);
			// The root is already laid out at 360x640 dp, which the xhdpi density scale of 2 turns
			// into 720x1280 pixels.
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			File file = new File("target/start-screen.png");
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + file.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** The next screen the app starts within 5 s (its requests run meanwhile), or null. */
	private static Intent nextScreen(Application app) throws InterruptedException {
		// 250 rounds with a 20 ms sleep give about 5 s. Each round first idles the main looper so
		// that posted work, such as replies handed to the main thread, can run and start the next
		// screen.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// peek leaves the Intent queued; getNext then takes it off, so the same launch is
			// never returned twice.
			if (shadowOf(app).peekNextStartedActivity() != null) {
				return shadowOf(app).getNextStartedActivity();
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so its children are not walked.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Non-empty text is printed as is; an empty EditText prints its hint in brackets
			// instead, and other empty views print nothing.
			if (text.getText().length() > 0) {
				System.out.println("  " + text.getText());
			} else if (view instanceof EditText && text.getHint() != null) {
				System.out.println("  [" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
