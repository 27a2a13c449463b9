/*
 * Robolectric tests of the rules, each starting at the menu after a fresh launch. playing() opens
 * a round past its lead-in and stops the bird spawn timer, so only eggs placed by drop() fall. The
 * tests call the game's methods or set its fields directly. They then read the outcome from node
 * state, saved settings and the sounds the effect pool has played, and some reach the store, goals
 * and settings screens through menu taps.
 */
package com.solletor.catchbird.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Set;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.project.Common.FlowMenu;
import org.project.Common.Macros;
import org.robolectric.RobolectricTestRunner;

/** The game rules behind the screens: levels, the clock, eggs, power-ups, goals, the store and the helpers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private GameHost host;
	private GameDoc doc;

	@Before
	public void launch() {
		host = GameHost.launch();
		host.toMenu();
		doc = GameDoc.sharedDoc();
	}

	/** A round with no birds, so that only the test's own eggs fall. */
	private GameLayer playing() {
		GameSetting.putValue("TUTORIAL_FLAG", false);
		host.tapRatio(0.5f, 0.55f);
		GameLayer game = host.waitFor(GameLayer.class, 0.5);
		host.run(3.2);
		game.unschedule("onBirdGenerateTimer");
		return game;
	}

	/** An egg of the game's own making, falling from a logical point of the round. */
	private EggSprite drop(GameLayer game, BirdSprite.Type type, float x, float y) {
		EggSprite egg = EggSprite.sprite(type);
		// The physics body is created only after the egg is scaled, placed and attached.
		Macros.LOCATE_NODE(game, egg, x, y);
		egg.createBody();
		return egg;
	}

	private boolean shows(GameLayer game, String image) {
		// Textures are compared by identity: addImage returns the cached texture for a file
		// already loaded, so a sprite showing that image holds the same object.
		return game.getChildren().stream().anyMatch(c -> c instanceof CCSprite
				&& ((CCSprite) c).getTexture() == CCTextureCache.sharedTextureCache().addImage(image));
	}

	@Test
	public void levelsGrowToTenThenStayWithAThousandEggs() {
		GameLayer game = playing();
		float time = doc.m_ftRemainTime;
		// The first levelup raises the eggs to catch to 20, adds 60 s to the clock and sets goal
		// 0.
		doc.levelup();
		assertEquals(20, doc.m_nRemainEgg);
		assertEquals(time + 60, doc.m_ftRemainTime, 0.01f);
		assertTrue(GameSetting.getBooleanValue("GOAL_ACHIVED0_FLAG", false));
		// Nine more calls add 10 each, 20 + 9 × 10 = 110, and by then the 1000-eggs image shows,
		// with goal 7 set but not goal 8; two further calls leave 1000 eggs to catch.
		for (int level = 2; level <= 10; level++)
			doc.levelup();
		assertEquals(110, doc.m_nRemainEgg);
		assertTrue(shows(game, "gameplay/1000eggs-hd.png"));
		assertTrue(GameSetting.getBooleanValue("GOAL_ACHIVED7_FLAG", false));
		assertFalse(GameSetting.getBooleanValue("GOAL_ACHIVED8_FLAG", false));
		doc.levelup();
		doc.levelup();
		assertEquals(1000, doc.m_nRemainEgg);
		assertEquals("1000", game.m_lblRemainEgg.getString());
	}

	@Test
	public void theClockBlinksUnderTenSecondsAndEndsTheRoundAtZero() {
		GameLayer game = playing();
		// 75.3 s is 1 min 15 s, shown as 01:15.
		game.updateTime(75.3f);
		assertEquals("01:15", game.m_lblRemainTime.getString());
		// Below 10 s the label's visibility changes within a second: shown at 7.2 s, hidden at 7.7
		// s.
		game.updateTime(7.2f);
		assertTrue(game.m_lblRemainTime.getVisible());
		game.updateTime(7.7f);
		assertFalse(game.m_lblRemainTime.getVisible());

		// 0.3 s runs out within 0.6 s; from then on the clock stays fixed and shows 00:00.
		doc.m_ftRemainTime = 0.3f;
		host.run(0.6);
		assertEquals(GameState.STATE_GAMEOVER, doc.m_GameState);
		assertEquals("00:00", game.m_lblRemainTime.getString());
		float over = doc.m_ftRemainTime;
		host.run(1);
		assertEquals(over, doc.m_ftRemainTime, 0);
	}

	@Test
	public void aTappedEggFreezesForThreeSecondsThenFallsAgain() {
		GameLayer game = playing();
		// Dropped at logical (100, 420), then given 0.1 s to start falling before the touch.
		EggSprite egg = drop(game, BirdSprite.Type.Regular, 100, 420);
		host.run(0.1);
		host.touchAt(MotionEvent.ACTION_DOWN, egg.getPosition());
		host.touchAt(MotionEvent.ACTION_UP, egg.getPosition());
		// Freezing replaces the egg with a separate FrozeEggSprite, which must hold still for 2.8
		// s and be gone by 3.2 s.
		assertFalse(game.getChildren().contains(egg));
		FrozeEggSprite frozen = (FrozeEggSprite) game.getChildren().stream()
				.filter(c -> c instanceof FrozeEggSprite).findFirst().get();
		float y = frozen.getPosition().y;
		host.run(2.8);
		assertTrue(game.getChildren().contains(frozen));
		assertEquals(y, frozen.getPosition().y, 0);
		host.run(0.4);
		assertFalse(game.getChildren().contains(frozen));
		// The thawed egg is matched as a plain EggSprite within 1 real pixel of the frozen one's
		// x, and it must then fall.
		EggSprite thawed = (EggSprite) game.getChildren().stream()
				.filter(c -> c.getClass() == EggSprite.class && Math.abs(c.getPosition().x - frozen.getPosition().x) < 1)
				.findFirst().get();
		host.run(0.2);
		assertTrue(thawed.getPosition().y < y);
	}

	@Test
	public void aRottenEggIsSweptAwayOrExplodesAtItsHeightPushingEggsAway() {
		GameLayer game = playing();
		BombEggSprite swiped = (BombEggSprite) drop(game, BirdSprite.Type.Rotten, 100, 420);
		host.run(0.1);
		// A touch down and then, 0.05 s later, a move on the egg count as a swipe: the rotten egg
		// goes at once, with the delete sound.
		host.touchAt(MotionEvent.ACTION_DOWN, swiped.getPosition());
		host.run(0.05);
		host.touchAt(MotionEvent.ACTION_MOVE, swiped.getPosition());
		assertFalse(game.getChildren().contains(swiped));
		assertTrue(GameHost.effects().wasResourcePlayed(R.raw.delete));

		BombEggSprite rotten = (BombEggSprite) drop(game, BirdSprite.Type.Rotten, 160, 300);
		// Setting its explosion height to 290, just under its start at 300, makes it explode
		// within 0.3 s. The regular egg 30 units to its right must be pushed past logical x 200,
		// and the rotten egg must be gone 0.5 s later.
		rotten.m_nExplodeHeight = 290;
		EggSprite near = drop(game, BirdSprite.Type.Regular, 190, 300);
		host.run(0.3);
		assertTrue(GameHost.effects().wasResourcePlayed(R.raw.remove));
		assertTrue(rotten.m_nExplodeIndex > 0);
		assertTrue(Macros.REAL_TO_LOGICAL_X(near.getPosition().x) > 200);
		host.run(0.5);
		assertFalse(game.getChildren().contains(rotten));
	}

	@Test
	public void caughtPowerUpEggsTakeEffect() {
		GameLayer game = playing();
		CCSprite catcher = game.m_sprtCatcher;
		// Both eggs fall straight above the catcher, from logical heights 120 and 160, and both
		// must be caught within 1.5 s.
		float x = Macros.REAL_TO_LOGICAL_X(catcher.getPosition().x);
		drop(game, BirdSprite.Type.Enlarger, x, 120);
		drop(game, BirdSprite.Type.Slowmo, x, 160);
		host.run(1.5);
		assertEquals(2, doc.m_nCatchedEgg);
		assertTrue(GameHost.effects().wasResourcePlayed(R.raw.wide));
		// The catcher widens to 1.25 times its normal scale, m_szScale.width, and is back to
		// normal 10 s later.
		assertEquals(1.25f * Macros.m_szScale.width, catcher.getScaleX(), 0.001f);
		boolean blueShown = false;
		// At least one of eight samples, 0.25 s apart, must find m_sprtBlueEgg visible.
		for (int i = 0; i < 8; i++) {
			host.run(0.25);
			blueShown |= game.m_sprtBlueEgg.getVisible();
		}
		assertTrue(blueShown);
		host.run(10);
		assertEquals(Macros.m_szScale.width, catcher.getScaleX(), 0.001f);
	}

	@Test
	public void theCatcherInUseGetsTheBodyShapeOfItsOwnImage() {
		// Saved before the round opens, so the catcher is built as catcher 2; its active vertex
		// array must be that very m_GrailVertex object.
		GameSetting.putValue("CURRENT_CATCHER", 2);
		CatcherSprite catcher = playing().m_sprtCatcher;
		assertSame(GameHost.field(catcher, "m_GrailVertex"), GameHost.field(catcher, "ptVertex"));
	}

	@Test
	public void upgradeBirdsOnlyComeOnceTheirUpgradeIsBought() {
		// With no upgrade bought, 3000 draws give only types 3 and 4; once EGG_UPGRADE0 is set,
		// type 0 joins them.
		Set<Integer> types = new HashSet<Integer>();
		for (int i = 0; i < 3000; i++)
			types.add(doc.generateBirdType());
		assertEquals(Set.of(3, 4), types);
		GameSetting.putValue("EGG_UPGRADE0_FLAG", true);
		for (int i = 0; i < 3000; i++)
			types.add(doc.generateBirdType());
		assertEquals(Set.of(0, 3, 4), types);
	}

	@Test
	public void catchStreaksAndFrozenEggsEarnGoalsOnlyAtTheirExactCounts() {
		// Five catches in a row earn goal 13 only when the miss ends the streak; 12 in a row
		// followed by a miss do not earn goal 14.
		for (int i = 0; i < 5; i++)
			AchiveLayer.setRowCatchAchived(true);
		assertFalse(GameSetting.getBooleanValue("GOAL_ACHIVED13_FLAG", false));
		AchiveLayer.setRowCatchAchived(false);
		assertTrue(GameSetting.getBooleanValue("GOAL_ACHIVED13_FLAG", false));
		for (int i = 0; i < 12; i++)
			AchiveLayer.setRowCatchAchived(true);
		AchiveLayer.setRowCatchAchived(false);
		assertFalse(GameSetting.getBooleanValue("GOAL_ACHIVED14_FLAG", false));

		// A count of 4 earns no frozen-egg goal, while after 3 and then 5, goals 8 and 9 are both
		// set.
		AchiveLayer.setFrozeEggAchived(4);
		assertFalse(GameSetting.getBooleanValue("GOAL_ACHIVED8_FLAG", false));
		AchiveLayer.setFrozeEggAchived(3);
		AchiveLayer.setFrozeEggAchived(5);
		assertTrue(GameSetting.getBooleanValue("GOAL_ACHIVED8_FLAG", false));
		assertTrue(GameSetting.getBooleanValue("GOAL_ACHIVED9_FLAG", false));
	}

	@Test
	public void theAutomaticGoalsAreWorkedOutOnEntry() {
		// Catcher 0 is at stage 1 and every other catcher at stage 2, and goals 0 to 9 and 13 to
		// 16 are set. Entering the goals screen must then add 11 and 12, but neither 10 nor 17.
		for (int i = 0; i < StoreLayer.m_nCatcherButtons; i++)
			GameSetting.putValue("CATCHER" + i + "_STAGE", i == 0 ? 1 : 2);
		for (int i = 0; i < 17; i++)
			if (i < 10 || i > 12)
				GameSetting.putValue("GOAL_ACHIVED" + i + "_FLAG", true);
		host.tapRatio(0.8f, 0.25f);
		host.waitFor(AchiveLayer.class, 0.5);
		assertTrue(GameSetting.getBooleanValue("GOAL_ACHIVED11_FLAG", false));
		assertTrue(GameSetting.getBooleanValue("GOAL_ACHIVED12_FLAG", false));
		assertFalse(GameSetting.getBooleanValue("GOAL_ACHIVED10_FLAG", false));
		assertFalse(GameSetting.getBooleanValue("GOAL_ACHIVED17_FLAG", false));

		// After all three egg upgrades are bought, entering the screen again earns goal 17, so
		// these goals are worked out on each entry.
		for (int i = 0; i < 3; i++)
			GameSetting.putValue("EGG_UPGRADE" + i + "_FLAG", true);
		host.tapRatio(0.5f, 0.05f);
		host.waitFor(MenuLayer.class, 0.5);
		host.tapRatio(0.8f, 0.25f);
		host.waitFor(AchiveLayer.class, 0.5);
		assertTrue(GameSetting.getBooleanValue("GOAL_ACHIVED17_FLAG", false));
	}

	@Test
	public void catchersCostByTheirRowAndOnlyTheFirstBuyIsCharged() {
		host.tapRatio(0.5f, 0.25f);
		StoreLayer store = host.waitFor(StoreLayer.class, 0.5);
		int[] prices = new int[StoreLayer.m_nCatcherButtons];
		for (int i = 0; i < prices.length; i++)
			prices[i] = store.m_CatcherButtons[i].m_nValue;
		// Nine catchers in rows of three, costing 300, 350 and 400 eggs by row.
		assertEquals("[300, 300, 300, 350, 350, 350, 400, 400, 400]", java.util.Arrays.toString(prices));

		// 400 eggs buy the 300-egg catcher 2, leaving 100. A second setInUseStage on it returns
		// false, and after setSoldStage, putting it in use again costs nothing.
		GameSetting.putValue("PURCHASED_EGGS", 400);
		StoreLayer.UpgradeCatcherButton grail = store.m_CatcherButtons[2];
		assertTrue(grail.setInUseStage());
		assertEquals(100, GameSetting.getIntValue("PURCHASED_EGGS", 0));
		assertFalse(grail.setInUseStage());
		grail.setSoldStage();
		assertTrue(grail.setInUseStage());
		assertEquals(100, GameSetting.getIntValue("PURCHASED_EGGS", 0));
		// setSoldStage on catcher 0 saves stage 0 for it.
		store.m_CatcherButtons[0].setSoldStage();
		assertEquals(0, GameSetting.getIntValue("CATCHER0_STAGE", 0));

		// 99 eggs cannot pay for egg upgrade 1, so its button stays enabled and its flag stays
		// unset.
		GameSetting.putValue("PURCHASED_EGGS", 99);
		store.onUpgradeEgg(store.m_EggButtons[1]);
		assertTrue(store.m_EggButtons[1].isEnabled());
		assertFalse(GameSetting.getBooleanValue("EGG_UPGRADE1_FLAG", false));
	}

	@Test
	public void theVolumeSliderKeepsItsValueWithinTheBar() {
		host.tapRatio(0.7f, 0.05f);
		SettingLayer settings = host.waitFor(SettingLayer.class, 0.5);
		// Drags run along logical y 288. Past the right end the value is pinned at 1 and saved as
		// SOUND_VOLUME, and the drag from x 40 to 200 leaves it at 1. setValue clamps -2 to 0, and
		// from there a drag of 40 units starting at x 60 reads as 0.2.
		host.drag(160, 288, 300, 288);
		assertEquals(1f, settings.m_slideMusicVolumn.getValue(), 0);
		assertEquals(1f, GameSetting.getFloatValue("SOUND_VOLUME", 0.5f), 0);
		host.drag(40, 288, 200, 288);
		assertEquals(1f, settings.m_slideMusicVolumn.getValue(), 0);
		settings.m_slideMusicVolumn.setValue(-2);
		assertEquals(0f, settings.m_slideMusicVolumn.getValue(), 0);
		host.drag(60, 288, 100, 288);
		assertEquals(0.2f, settings.m_slideMusicVolumn.getValue(), 0.01f);
	}

	@Test
	public void theStoreListScrollsOnlyBetweenItsEnds() {
		host.tapRatio(0.5f, 0.25f);
		StoreLayer store = host.waitFor(StoreLayer.class, 0.5);
		// The list is the store's FlowMenu child, and its y at rest is the top limit.
		FlowMenu list = (FlowMenu) store.getChildren().stream().filter(c -> c instanceof FlowMenu).findFirst().get();
		float top = list.getPosition().y;
		// A drag down at the top must not move the list. Three upward drags of 300 units overshoot
		// the end, where the last catcher button's bottom edge must rest at logical y 70, within
		// half a pixel.
		host.drag(10, 240, 10, 100);
		assertEquals(top, list.getPosition().y, 0);
		host.drag(10, 100, 10, 400);
		host.drag(10, 100, 10, 400);
		host.drag(10, 100, 10, 400);
		CCNode last = store.m_CatcherButtons[StoreLayer.m_nCatcherButtons - 1];
		// The bottom edge is the button's centre on screen minus half its scaled height.
		float bottomEdge = GameHost.onScreen(last).y - last.getContentSize().height * last.getScaleY() / 2;
		assertEquals(Macros.LOGICAL_TO_REAL_Y(70), bottomEdge, 0.5f);
		host.drag(10, 300, 10, 250);
		assertTrue(list.getPosition().y < GameHost.onScreen(list).y + 1);
	}
}
