/*
 * Opens the certification screen with toLive set and taps certify, then waits for the
 * unfinished-certification toast. The screen must stay open and start no further Activity, so an
 * answer that is not confirmed never leads on to going live.
 */
package com.elvivio.boluobelle.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvivio.boluobelle.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A2: the signed request reaches the Alipay stand-in, which leaves it unconfirmed: no going live. */
public class AliPayCertificationActivityTest extends WalletTestSupport {

	@Test
	public void anUnconfirmedCertificationStaysOnTheScreen() {
		AliPayCertificationActivity cert = Robolectric.buildActivity(AliPayCertificationActivity.class,
				new Intent(app, AliPayCertificationActivity.class).putExtra("share", false).putExtra("toLive", true)).setup().get();
		cert.findViewById(R.id.btn_certify).performClick();
		waitFor(() -> app.getString(R.string.alipay_cert_unfinished).equals(toast()));
		assertFalse(cert.isFinishing());
		// getNextStartedActivity returns null when nothing has been started since the screen was
		// built.
		assertNull(shadowOf(cert).getNextStartedActivity());
	}
}
