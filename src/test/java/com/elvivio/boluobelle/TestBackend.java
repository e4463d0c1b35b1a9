/*
 * start() runs BackendServer on port 0, so the system picks a free port. It writes that host and
 * port both to Prefs and straight into ApiConfig's static fields, because ApiConfig reads Prefs
 * only once and may already hold older values. It then uses reflection to clear static state left
 * by earlier tests in the same process, and returns the server, which the caller must stop.
 */
package com.elvivio.boluobelle;

import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.storage.ApiConfig;
import com.elvivio.boluobelle.storage.Prefs;
import com.elvivio.boluobelle.utils.ClickGuard;
import com.netease.nimlib.sdk.NimRelay;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;

/**
 * Starts the backend stand-in (stubs/server) in the test process on a free localhost port and
 * points the app's server setting at it: Prefs "api"/"api_port" and ApiConfig, which reads them once.
 */
public final class TestBackend {

	private TestBackend() {
	}

	public static BackendServer start() throws Exception {
		BackendServer server = new BackendServer(0).start();
		// Prefs has to be initialised with this test's Application before the putString calls can
		// store anything.
		Prefs.init(RuntimeEnvironment.getApplication());
		Prefs.putString("api", server.getHost());
		Prefs.putString("api_port", String.valueOf(server.getPort()));
		ApiConfig.HOST = server.getHost();
		ApiConfig.PORT = String.valueOf(server.getPort());
		ApiConfig.NODE_LOOKUP = server.getNodeLookupUrl();
		// The IM relay, the bus's subscribers and ClickGuard's last tap are static and outlive a
		// test; Robolectric's clock starts over in each test.
		NimRelay.reset();
		Field subscribers = EventBus.class.getDeclaredField("SUBSCRIBERS");
		subscribers.setAccessible(true);
		((List<?>) subscribers.get(null)).clear();
		Field lastClick = ClickGuard.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0L);
		return server;
	}
}
