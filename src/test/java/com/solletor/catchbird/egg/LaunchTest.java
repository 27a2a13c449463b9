package com.solletor.catchbird.egg;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashFadesToTitleAndATapOpensTheMenu() {
		GameHost host = GameHost.launch();
		assertTrue(host.screen() instanceof SplashLayer);
		host.run(0.9);
		assertTrue(host.screen() instanceof SplashLayer);
		host.waitFor(LoadLayer.class, 0.6);
		host.tap(100, 100);
		host.waitFor(MenuLayer.class, 0.5);
	}
}
