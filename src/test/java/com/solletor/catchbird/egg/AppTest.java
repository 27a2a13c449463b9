/*
 * Robolectric tests that drive the whole activity through GameHost. Each test launches afresh,
 * advances the main looper in simulated time, and acts through taps, key events and the activity
 * controller. They check the timing from splash to title to menu, and that the menu buttons reach
 * each screen and come back. They also check that the banner view stays hidden on the title, the
 * store and the game, that the back key asks before exiting, and what pausing does to the
 * director, the music and a running round.
 */
package com.solletor.catchbird.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app as a whole: launch, the main menu, the back key and the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Test
	public void splashFadesToTitleAndATapOpensTheMenu() {
		GameHost host = GameHost.launch();
		assertTrue(host.screen() instanceof SplashLayer);
		// At 0.9 s the splash is still up, and LoadLayer must appear within a further 0.6 s, so
		// the handover falls between 0.9 and 1.5 s.
		host.run(0.9);
		assertTrue(host.screen() instanceof SplashLayer);
		host.waitFor(LoadLayer.class, 0.6);
		host.tap(100, 100);
		host.waitFor(MenuLayer.class, 0.5);
	}

	@Test
	public void theMenuOpensEachScreenAndShowsTheBannerOnlyThere() {
		GameHost host = GameHost.launch();
		View banner = host.activity.adView;
		host.waitFor(LoadLayer.class, 2);
		assertEquals(View.GONE, banner.getVisibility());
		MenuLayer menu = host.toMenu();
		assertEquals(View.VISIBLE, banner.getVisibility());

		// The tap at (40, 400) must not change the screen; over the next 3 s, sampled every 0.1 s,
		// m_sprtBird must show at least once a frame other than 0.
		host.tap(40, 400);
		host.run(0.5);
		assertTrue(host.screen() instanceof MenuLayer);
		boolean blinked = false;
		for (int i = 0; i < 30; i++) {
			host.run(0.1);
			blinked |= menu.m_sprtBird.getFrameIndex() != 0;
		}
		assertTrue(blinked);

		// Each row holds a ratio x, a ratio y and the screen the button there opens. GameLayer
		// comes last because the loop does not come back from it, and the check after the loop
		// expects the banner hidden in the game.
		Object[][] buttons = { { 0.2f, 0.25f, StatusLayer.class }, { 0.5f, 0.25f, StoreLayer.class },
				{ 0.8f, 0.25f, AchiveLayer.class }, { 0.7f, 0.05f, SettingLayer.class }, { 0.5f, 0.55f, GameLayer.class } };
		for (Object[] button : buttons) {
			host.tapRatio((Float) button[0], (Float) button[1]);
			host.waitFor((Class<?>) button[2], 0.5);
			if (button[2] == StoreLayer.class)
				assertEquals(View.GONE, banner.getVisibility());
			if (button[2] != GameLayer.class) {
				// Each of the other screens has its back button at the same ratio, 0.5 by 0.05.
				host.tapRatio(0.5f, 0.05f);
				host.waitFor(MenuLayer.class, 0.5);
				assertEquals(View.VISIBLE, banner.getVisibility());
			}
		}
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void theBackKeyAsksBeforeEndingTheGame() {
		GameHost host = GameHost.launch();
		host.toMenu();
		// The back key at the menu opens a dialog instead of finishing; its negative button keeps
		// both the activity and the menu, while its positive button must finish and leave the
		// director with no running scene.
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit the Game?", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(0.5);
		assertFalse(host.activity.isFinishing());
		assertTrue(host.screen() instanceof MenuLayer);

		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(0.1);
		assertTrue(host.activity.isFinishing());
		assertNull(CCDirector.sharedDirector().getRunningScene());
	}

	@Test
	public void pausingTheActivityPausesTheDirectorReleasesSoundAndEndsTheRound() {
		GameHost host = GameHost.launch();
		LoadLayer title = host.waitFor(LoadLayer.class, 2);
		CCSprite light = (CCSprite) GameHost.field(title, "m_sprtSpinLight");
		// Pausing must drop the music player and freeze the title's spinning light exactly; after
		// resume it turns again.
		host.controller.pause();
		assertNull(GameHost.music());
		float angle = light.getRotation();
		host.run(1);
		assertEquals(angle, light.getRotation(), 0);
		host.controller.resume();
		host.run(1);
		assertTrue(light.getRotation() > angle);

		host.tap(160, 240);
		host.waitFor(MenuLayer.class, 0.5);
		// With the tutorial flag off, the play button goes straight into a round.
		GameSetting.putValue("TUTORIAL_FLAG", false);
		host.tapRatio(0.5f, 0.55f);
		GameLayer game = host.waitFor(GameLayer.class, 0.5);
		host.run(4);
		assertTrue(GameHost.music().isPlaying());
		host.controller.pause();
		// Pausing mid-round must set SparrowDash.m_Val_Ad to 1, release the music and empty the
		// game layer; the remaining time then stays unchanged across the resume.
		assertEquals(1, SparrowDash.m_Val_Ad);
		assertNull(GameHost.music());
		assertTrue(game.getChildren().isEmpty());
		float left = GameDoc.sharedDoc().m_ftRemainTime;
		host.controller.resume();
		host.run(1);
		assertEquals(left, GameDoc.sharedDoc().m_ftRemainTime, 0);
		// The controller calls chain, so pause, stop and destroy run in that order.
		host.controller.pause().stop().destroy();
		assertTrue(host.activity.isDestroyed());
	}
}
