package com.elvivio.boluobelle;

import com.elvivio.boluobelle.storage.ApiConfig;
import com.elvivio.boluobelle.storage.Prefs;

import org.robolectric.RuntimeEnvironment;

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
		Prefs.init(RuntimeEnvironment.getApplication());
		Prefs.putString("api", server.getHost());
		Prefs.putString("api_port", String.valueOf(server.getPort()));
		ApiConfig.HOST = server.getHost();
		ApiConfig.PORT = String.valueOf(server.getPort());
		ApiConfig.NODE_LOOKUP = server.getNodeLookupUrl();
		return server;
	}
}
