// Replacement of the app's backend server, part of stubs/backend: starts it for a test run.
package net.synevan.backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend replacement (Backend.start) before the first test of a run, so that
 * synevan.server is set before any test loads the app's ContextUrl. Named as the surefire
 * "listener" property.
 */
public class BackendListener extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		Backend.start();
	}
}
