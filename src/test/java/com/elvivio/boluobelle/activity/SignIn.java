/*
 * Static helpers for the start and sign-in tests that drive Robolectric's main looper by hand.
 * until sleeps and idles the looper so replies from background threads get delivered. The Intent
 * helpers read the screens the app started from the shadow application. as signs a phone in by
 * calling the login API directly and writing the uid and tokens to Prefs, skipping the sign-in
 * screen.
 */
package com.elvivio.boluobelle.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.storage.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Shared steps of the start and sign-in tests. */
final class SignIn {

	private SignIn() {
	}

	/** Idles the main looper while background replies arrive, until the condition holds (10 s at most). */
	static void until(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms make the 10 s bound; when time runs out the loop returns quietly, so
		// callers must assert afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The next screen started by the app, waiting for it. */
	static Intent nextStarted() throws InterruptedException {
		// Peeking waits without consuming; the get then removes the Intent, so the next call sees
		// the following one.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next start of the given screen, skipping the others the app opened meanwhile. */
	static Intent started(Class<?> screen) throws InterruptedException {
		return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
	}

	static Intent started(Predicate<Intent> wanted) throws InterruptedException {
		Intent[] found = new Intent[1];
		until(() -> {
			// Takes started Intents one at a time and drops those that do not match; it stops once
			// a match is stored, leaving later ones queued.
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				found[0] = wanted.test(i) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Starts the app from its launcher, which loads the preload; returns the screen it opens. */
	static Intent launch() throws InterruptedException {
		Robolectric.buildActivity(StartupActivity.class).setup();
		return nextStarted();
	}

	/** A signed-in user, stored as BaseActivity.dealLogin stores it. */
	static UserInfo as(String phone) {
		UserInfo self = RetrofitNetwork.retrofitAPI.create(API.UserApi.class)
				.login(phone, "123456", "0", "0", "", "", "", "", "").toBlocking().first().getSelf();
		Prefs.putInt("user_uid", self.getUid());
		Prefs.putString("user_token", self.getToken());
		Prefs.putString("netease_token", self.getNetease_token());
		return self;
	}
}
