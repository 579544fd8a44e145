package com.quaviro.heihei.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubServer;

/**
 * The README's start: the backend stand-in on 127.0.0.1, the app pointed at it, then the app's
 * launcher screen in Robolectric (StartScreen). The PNG of the screen needs Robolectric's native
 * graphics, which load on x86-64 only.
 */
public class AppStart {

	public static void main(String[] args) throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("heihei.server", "http://127.0.0.1:" + server.port());
		String arch = System.getProperty("os.arch");
		boolean x86 = arch.equals("amd64") || arch.equals("x86_64");
		Result result = JUnitCore.runClasses(x86 ? StartScreen.Native.class : StartScreen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
