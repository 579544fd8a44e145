package com.quaviro.heihei;

import stubserver.StubServer;

/**
 * One backend stand-in for all the tests of a run, started on first use; the app reaches it
 * through the heihei.server setting, which ApiUrls reads once.
 */
public class TestBackend {

	private static StubServer server;

	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("heihei.server", "http://127.0.0.1:" + server.port());
		}
		return server;
	}
}
