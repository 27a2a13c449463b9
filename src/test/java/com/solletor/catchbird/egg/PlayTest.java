/*
 * Robolectric play-throughs of a round, driven through GameHost by taps, tilts and direct touches.
 * startRound skips the tutorial by clearing its saved flag, opens the game from the menu and waits
 * out the 3.2 s lead-in. catchAnEgg steers the catcher by tilting toward the lowest falling egg.
 * The tests check scoring and saving when time runs out, the pause and game-over buttons, and each
 * step of the tutorial.
 */
package com.solletor.catchbird.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;
import org.robolectric.shadows.ShadowLog;
import org.project.Common.Macros;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private GameHost host;
	private GameDoc doc;

	private GameLayer startRound() {
		host = GameHost.launch();
		host.toMenu();
		// With the flag left at its default, the tutorial plays first, as the tutorial test below
		// shows.
		GameSetting.putValue("TUTORIAL_FLAG", false);
		host.tapRatio(0.5f, 0.55f);
		GameLayer game = host.waitFor(GameLayer.class, 1);
		doc = GameDoc.sharedDoc();
		// 3.2 s covers the lead-in; the assert below fails if that lead-in grows.
		host.run(3.2);
		assertEquals(GameState.STATE_PLAYING, doc.m_GameState);
		return game;
	}

	/** Steers the catcher under the lowest falling egg until one is caught. */
	private void catchAnEgg(GameLayer game) {
		// Steps of 0.05 s, for up to 40 s of game time, ending at the first catch.
		for (double t = 0; t < 40 && doc.m_nCatchedEgg == 0; t += 0.05) {
			EggSprite lowest = null;
			// Frozen eggs are skipped, and among the rest the lowest is the one nearest to
			// landing.
			for (CCNode child : game.getChildren())
				if (child instanceof EggSprite && !(child instanceof FrozeEggSprite)
						&& (lowest == null || child.getPosition().y < lowest.getPosition().y))
					lowest = (EggSprite) child;
			float dx = lowest == null ? 0 : lowest.getPosition().x - game.m_sprtCatcher.getPosition().x;
			// dx is in real pixels, and within 3 pixels no tilt is sent so the catcher settles. An
			// egg more than 3 pixels to the right gets a tilt of -6, one more than 3 to the left
			// gets 6.
			host.tilt(dx > 3 ? -6 : dx < -3 ? 6 : 0);
			host.run(0.05);
		}
		// Level again, so the catcher does not keep drifting in later steps.
		host.tilt(0);
	}

	@Test
	public void aRoundCountsCaughtEggsAndSavesTheScoreWhenTimeRunsOut() {
		GameLayer game = startRound();
		// A round starts with 10 eggs to catch and the clock at 60 s or just under.
		assertEquals("10", game.m_lblRemainEgg.getString());
		assertTrue(doc.m_ftRemainTime > 55 && doc.m_ftRemainTime <= 60);

		catchAnEgg(game);
		int caught = doc.m_nCatchedEgg;
		assertTrue(caught >= 1);
		// Each catch adds 300 and takes one off the remaining count: 2 catches show 600 and 8.
		assertEquals(String.valueOf(caught * 300), game.m_lblScore.getString());
		assertEquals(String.valueOf(10 - caught), game.m_lblRemainEgg.getString());
		assertTrue(GameHost.effects().wasResourcePlayed(R.raw.enter));
		// (294, 16) is the pause button and ratio 0.5, 0.52 resumes, so the round is running again
		// before the clock is cut.
		host.tap(294, 16);
		host.tapRatio(0.5f, 0.52f);

		// With only 0.5 s left, the round must end within the next second.
		doc.m_ftRemainTime = 0.5f;
		host.run(1);
		assertEquals(GameState.STATE_GAMEOVER, doc.m_GameState);
		// Read again, since eggs may have been caught after the first count.
		caught = doc.m_nCatchedEgg;
		assertEquals(String.valueOf(caught * 300), game.m_lblGameOverScore.getString());
		// Robolectric gives each test empty preferences, so one round sets these saved totals to
		// exactly its own tally.
		assertEquals(caught, GameSetting.getIntValue("PURCHASED_EGGS", 0));
		assertEquals(caught, GameSetting.getIntValue("HIGH_EGGS", 0));
		assertEquals(caught * 300, GameSetting.getIntValue("HIGH_SCORE", 0));
		assertEquals(1, GameSetting.getIntValue("TOTAL_PLAYED_GAMES", 0));
	}

	@Test
	public void pauseResumeRetryMainMenuAndStoreButtons() {
		startRound();
		host.tap(294, 16);
		assertEquals(GameState.STATE_PAUSED, doc.m_GameState);
		float left = doc.m_ftRemainTime;
		host.run(1);
		assertEquals(left, doc.m_ftRemainTime, 0);

		host.tapRatio(0.5f, 0.52f);
		assertEquals(GameState.STATE_PLAYING, doc.m_GameState);
		host.run(1);
		assertTrue(doc.m_ftRemainTime < left);

		host.tap(294, 16);
		// Ratio 0.4, 0.47 on the pause menu retries: the round goes back to its lead-in and the
		// clock to above 59 s.
		host.tapRatio(0.4f, 0.47f);
		assertEquals(GameState.STATE_BEFORE_PLAYING, doc.m_GameState);
		host.run(3.2);
		assertEquals(GameState.STATE_PLAYING, doc.m_GameState);
		assertTrue(doc.m_ftRemainTime > 59);
		host.run(1);
		assertTrue(doc.m_ftRemainTime < 59);

		host.tap(294, 16);
		// Ratio 0.6, 0.47 returns to the menu, and must also log "shown" under the InterstitialAd
		// tag.
		host.tapRatio(0.6f, 0.47f);
		host.waitFor(MenuLayer.class, 0.5);
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(l -> l.msg.equals("shown")));

		host.tapRatio(0.5f, 0.55f);
		host.waitFor(GameLayer.class, 1);
		host.run(3.2);
		doc.m_ftRemainTime = 0.5f;
		host.run(1);
		assertEquals(GameState.STATE_GAMEOVER, doc.m_GameState);
		// On the game-over screen the same 0.4, 0.47 spot retries; 4.2 s is the lead-in plus about
		// 1 s of play.
		host.tapRatio(0.4f, 0.47f);
		host.run(4.2);
		assertTrue(doc.m_ftRemainTime < 59);
		doc.m_ftRemainTime = 0.5f;
		host.run(1);
		// Ratio 0.5, 0.52 on the game-over screen opens the store.
		host.tapRatio(0.5f, 0.52f);
		host.waitFor(StoreLayer.class, 0.5);
	}

	/** The first falling egg of that type in the layer, waiting up to maxSeconds for one. */
	private EggSprite waitForEgg(CCNode layer, Class<? extends EggSprite> type, BirdSprite.Type kind, double maxSeconds) {
		// An egg counts only while still high, so there is time to act on it: above logical y 150,
		// or for a rotten egg 40 units above its m_nExplodeHeight.
		for (double t = 0; t < maxSeconds; t += 0.05) {
			for (CCNode child : layer.getChildren())
				if (type.isInstance(child) && ((EggSprite) child).m_type == kind
						&& child.getPosition().y > Macros.LOGICAL_TO_REAL_Y(kind == BirdSprite.Type.Rotten ? 
								((BombEggSprite) child).m_nExplodeHeight + 40 : 150))
					return (EggSprite) child;
			host.run(0.05);
		}
		throw new AssertionError("no falling " + kind + " egg");
	}

	@Test
	public void theTutorialTeachesTiltFreezeBombAndSwipeThenStartsTheRound() {
		host = GameHost.launch();
		host.toMenu();
		// The tutorial flag is left at its default, so the play button shows the tutorial layer
		// over the game.
		host.tapRatio(0.5f, 0.55f);
		GameLayer game = host.waitFor(GameLayer.class, 1);
		doc = GameDoc.sharedDoc();
		TutorialLayer tutorial = game.m_TutorialLayer;
		assertTrue(tutorial.getVisible());
		host.run(5);
		assertEquals(GameState.STATE_NON_PLAYING, doc.m_GameState);

		EggSprite egg = waitForEgg(tutorial, EggSprite.class, BirdSprite.Type.Regular, 10);
		// Touching a regular egg must freeze it at once, and the frozen egg must be gone 3.2 s
		// later.
		host.touchAt(MotionEvent.ACTION_DOWN, egg.getPosition());
		assertTrue(tutorial.getChildren().stream().anyMatch(c -> c instanceof FrozeEggSprite));
		host.run(3.2);
		assertTrue(tutorial.getChildren().stream().noneMatch(c -> c instanceof FrozeEggSprite));

		// The first rotten egg is left alone: no remove sound yet, then up to 10 s pass until it
		// starts exploding, with m_nExplodeIndex above 0.
		waitForEgg(tutorial, BombEggSprite.class, BirdSprite.Type.Rotten, 10);
		assertFalse(GameHost.effects().wasResourcePlayed(R.raw.remove));
		for (double t = 0; t < 10 && tutorial.getChildren().stream().noneMatch(c -> c instanceof BombEggSprite
				&& ((BombEggSprite) c).m_nExplodeIndex > 0); t += 0.05)
			host.run(0.05);
		host.run(1);

		EggSprite rotten = waitForEgg(tutorial, BombEggSprite.class, BirdSprite.Type.Rotten, 10);
		host.touchAt(MotionEvent.ACTION_DOWN, rotten.getPosition());
		host.run(0.05);
		// A second rotten egg is placed 40 logical units right of the first, at logical height
		// 440, so the swipe can run over both.
		EggSprite second = EggSprite.sprite(BirdSprite.Type.Rotten);
		Macros.LOCATE_NODE(tutorial, second, Macros.REAL_TO_LOGICAL(rotten.getPosition()).x + 40, 440);
		second.createBody();
		// The move passes over both eggs and the finger lifts back on the first. Then the tutorial
		// must hide, save its flag as false, and start the real round after a 3.2 s lead-in as the
		// first game played.
		host.touchAt(MotionEvent.ACTION_MOVE, rotten.getPosition());
		host.touchAt(MotionEvent.ACTION_MOVE, second.getPosition());
		host.touchAt(MotionEvent.ACTION_UP, rotten.getPosition());
		host.run(0.2);
		assertTrue(GameHost.effects().wasResourcePlayed(R.raw.remove));
		assertTrue(GameHost.effects().wasResourcePlayed(R.raw.delete));
		assertFalse(tutorial.getVisible());
		assertFalse(GameSetting.getBooleanValue("TUTORIAL_FLAG", true));
		host.run(3.2);
		assertEquals(GameState.STATE_PLAYING, doc.m_GameState);
		assertEquals(1, GameSetting.getIntValue("TOTAL_PLAYED_GAMES", 0));
	}
}
