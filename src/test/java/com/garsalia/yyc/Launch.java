package com.garsalia.yyc;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import backend.Servers;

/**
 * The README's start: `mvn -q test -Dtest=Launch` launches SplashActivity under Robolectric against the
 * replacement servers and prints the screen it lands on. Not part of the test run (its name matches no test pattern).
 */
public class Launch extends JobTestSupport {

	@Test
	public void launch() {
		Servers.start();
		Robolectric.buildActivity(SplashActivity.class).setup();
		await("the splash screen to move on", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("LANDED ON: " + next.getComponent().getClassName());
	}
}
