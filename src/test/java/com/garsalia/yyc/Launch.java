package com.garsalia.yyc;

import org.junit.Test;

/**
 * The README's start: `mvn -q test -Dtest=Launch` launches SplashActivity under Robolectric against the
 * replacement servers and prints the screen it lands on. Not part of the test run (its name matches no test pattern).
 */
public class Launch extends JobTestSupport {

	@Test
	public void launch() {
		System.out.println("LANDED ON: " + launchApp());
	}
}
