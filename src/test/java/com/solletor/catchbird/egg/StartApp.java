package com.solletor.catchbird.egg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): runs the app under Robolectric in real time for
 * -Dseconds=N (10 by default) and prints each screen it shows. Surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() throws InterruptedException {
		// Android log output goes to the console along with the screen names.
		ShadowLog.stream = System.out;
		GameHost host = GameHost.launch();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 10);
		String shown = null;
		while (System.currentTimeMillis() < end) {
			// 16 ms of looper time per 16 ms slept, so the game keeps pace with the clock at about
			// 60 steps a second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(16);
			Object screen = host.screen();
			// A null screen is printed as "(fade)".
			String name = screen == null ? "(fade)" : screen.getClass().getSimpleName();
			// Printed only when the name changes.
			if (!name.equals(shown))
				System.out.println("screen: " + name);
			shown = name;
		}
	}
}
