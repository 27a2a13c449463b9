/*
 * Drives the game's menu screens under Robolectric through a fresh GameHost per test, each test
 * starting at the menu. Settings are stored through GameSetting before a screen opens, so the new
 * layer shows them. A screen is opened by tapping at a fraction of the screen size, then the test
 * waits for the expected layer. Checks read the layers' labels, buttons and fields, the saved
 * settings and the shadow of the current MediaPlayer.
 */
package com.solletor.catchbird.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.project.Common.FlowMenu;
import org.project.Common.Macros;
import org.robolectric.RobolectricTestRunner;

/** The screens the main menu opens: stats, store, goals, settings, and the sound on all of them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private GameHost host;

	@Before
	public void toMenu() {
		host = GameHost.launch();
		host.toMenu();
	}

	/**
	 * Only direct children are searched, in child order, so the goal buttons are found by calling
	 * it twice: on the layer, then on its first FlowMenu.
	 */
	private static <T> List<T> children(CCNode node, Class<T> type) {
		return node.getChildren().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	/** Scrolls the list from its empty left margin until the item is mid-screen, then taps it. */
	private void tapInList(FlowMenu list, CCNode item) {
		// The gap between the item's current y and logical y 240, taken in real pixels and turned
		// back into logical units for the drag; dragging by it carries the item to that height
		// before the tap.
		float dy = Macros.REAL_TO_LOGICAL_Y(Macros.LOGICAL_TO_REAL_Y(240) - GameHost.onScreen(item).y);
		host.drag(10, 240, 10, 240 + dy);
		host.tapNode(item);
	}

	@Test
	public void statsShowTheSavedBestsAndTheCatcherInUse() {
		GameSetting.putValue("HIGH_SCORE", 2400);
		GameSetting.putValue("HIGH_EGGS", 8);
		GameSetting.putValue("TOTAL_PLAYED_GAMES", 3);
		GameSetting.putValue("CURRENT_CATCHER", 2);
		host.tapRatio(0.2f, 0.25f);
		StatusLayer stats = host.waitFor(StatusLayer.class, 0.5);
		List<String> texts = children(stats, CCLabel.class).stream().map(CCLabel::getString).collect(Collectors.toList());
		// The label order is the child order: best score, best egg count, games played.
		assertEquals(List.of("2400", "8", "3"), texts);
		// The texture cache returns the same object for a path it has already loaded, so
		// assertSame shows that catcher 2 is drawn with this image.
		assertSame(CCTextureCache.sharedTextureCache().addImage("gameplay/grail-hd.png"),
				children(stats, CatcherSprite.class).get(0).getTexture());
	}

	@Test
	public void theStoreSellsUpgradesAndCatchersForEggs() {
		GameSetting.putValue("PURCHASED_EGGS", 1000);
		host.tapRatio(0.5f, 0.25f);
		StoreLayer store = host.waitFor(StoreLayer.class, 0.5);
		FlowMenu list = children(store, FlowMenu.class).get(0);
		CCLabel purse = (CCLabel) GameHost.field(store, "m_lblPurchasedEgg");
		assertEquals("1000", purse.getString());

		// Upgrade 0 costs 100 here: 1000 becomes 900, and its button is disabled once bought.
		tapInList(list, store.m_EggButtons[0]);
		assertTrue(GameSetting.getBooleanValue("EGG_UPGRADE0_FLAG", false));
		assertFalse(store.m_EggButtons[0].isEnabled());
		assertEquals("900", purse.getString());

		// Catchers 2 and 1 together cost 600 (900 down to 300); the last one bought becomes
		// current at stage 1, while catcher 2 stays at stage 2.
		tapInList(list, store.m_CatcherButtons[2]);
		tapInList(list, store.m_CatcherButtons[1]);
		assertEquals("300", purse.getString());
		assertEquals(1, GameSetting.getIntValue("CURRENT_CATCHER", 0));
		assertEquals(2, GameSetting.getIntValue("CATCHER2_STAGE", 0));
		assertEquals(1, GameSetting.getIntValue("CATCHER1_STAGE", 0));

		// Picking a catcher already owned costs nothing: catcher 2 becomes current again and
		// catcher 1 drops to stage 2.
		tapInList(list, store.m_CatcherButtons[2]);
		assertEquals(2, GameSetting.getIntValue("CURRENT_CATCHER", 0));
		assertEquals(2, GameSetting.getIntValue("CATCHER1_STAGE", 0));
		assertEquals("300", purse.getString());

		// With 300 eggs, catcher 3 is not bought: its stage stays 0, and neither the saved count
		// nor the label changes.
		tapInList(list, store.m_CatcherButtons[3]);
		assertEquals(0, GameSetting.getIntValue("CATCHER3_STAGE", 0));
		assertEquals(300, GameSetting.getIntValue("PURCHASED_EGGS", 0));
		assertEquals("300", purse.getString());
	}

	@Test
	public void goalsShowTheAchievedOnesCompleteAndWorkOutTheAutomaticOnes() {
		// Goal 0 is marked done directly; goal 10 is left for the layer to work out from the three
		// upgrade flags.
		GameSetting.putValue("GOAL_ACHIVED0_FLAG", true);
		for (int i = 0; i < 3; i++)
			GameSetting.putValue("EGG_UPGRADE" + i + "_FLAG", true);
		host.tapRatio(0.8f, 0.25f);
		AchiveLayer goals = host.waitFor(AchiveLayer.class, 0.5);
		List<AchiveLayer.AchiveGoalButton> buttons = children(children(goals, FlowMenu.class).get(0),
				AchiveLayer.AchiveGoalButton.class);
		// Done goals show as disabled buttons: goal 0 from its flag, and goal 10 from the rule the
		// layer checks on opening, which also saves its flag; goal 11 stays open.
		assertEquals(18, buttons.size());
		assertFalse(buttons.get(0).isEnabled());
		assertFalse(buttons.get(10).isEnabled());
		assertTrue(buttons.get(1).isEnabled());
		assertTrue(GameSetting.getBooleanValue("GOAL_ACHIVED10_FLAG", false));
		assertFalse(GameSetting.getBooleanValue("GOAL_ACHIVED11_FLAG", false));

		// Tapping an open goal leaves the goals screen showing half a second later.
		host.tapNode(buttons.get(1));
		host.run(0.5);
		assertTrue(host.screen() instanceof AchiveLayer);
	}

	@Test
	public void settingsSaveTheVolumesWhenTheDragEndsAndSwitchTheTutorial() {
		host.tapRatio(0.7f, 0.05f);
		SettingLayer settings = host.waitFor(SettingLayer.class, 0.5);
		// Pressing at x 160 and moving to x 210 on the music row changes the player's volume at
		// once, from 0.5 to 0.75, but the value is saved only on ACTION_UP; 50 units along x is a
		// quarter of the range.
		host.touch(MotionEvent.ACTION_DOWN, 160, 288);
		host.run(0.05);
		host.touch(MotionEvent.ACTION_MOVE, 210, 288);
		assertEquals(0.75f, shadowOf(GameHost.music()).getLeftVolume(), 0.01f);
		assertEquals(0.5f, GameSetting.getFloatValue("SOUND_VOLUME", 0.5f), 0);
		host.touch(MotionEvent.ACTION_UP, 210, 288);
		assertEquals(0.75f, GameSetting.getFloatValue("SOUND_VOLUME", 0.5f), 0.01f);

		// The same 50 units to the left on the effects row gives 0.25 and leaves the music slider
		// as it was.
		host.drag(160, 230.4f, 110, 230.4f);
		assertEquals(0.25f, GameSetting.getFloatValue("EFFECT_VOLUME", 0.5f), 0.01f);
		assertEquals(0.75f, settings.m_slideMusicVolumn.getValue(), 0.01f);

		// The toggle at x 135 (m_btnTutorialOn) ends at index 1 and clears TUTORIAL_FLAG; the one
		// at x 185 ends at index 1 and sets it again.
		host.tap(135, 144);
		assertFalse(GameSetting.getBooleanValue("TUTORIAL_FLAG", true));
		assertEquals(1, settings.m_btnTutorialOn.getSelectedIndex());
		host.tap(185, 144);
		assertTrue(GameSetting.getBooleanValue("TUTORIAL_FLAG", false));
		assertEquals(1, settings.m_btnTutorialOff.getSelectedIndex());

		host.tapRatio(0.5f, 0.05f);
		host.waitFor(MenuLayer.class, 0.5);
	}

	@Test
	public void musicFollowsTheScreensAndTheMuteToggleSilencesItOnTheNextScreensToo() {
		MediaPlayer title = GameHost.music();
		assertEquals(R.raw.background, shadowOf(title).getSourceResId());
		assertTrue(title.isPlaying() && title.isLooping());

		// The tap at 0.9, 0.05 toggles mute; the stats screen keeps the same player, still
		// stopped, and its own mute toggle shows index 1.
		host.tapRatio(0.9f, 0.05f);
		assertTrue(GameDoc.m_bSoundMute);
		assertFalse(title.isPlaying());
		host.tapRatio(0.2f, 0.25f);
		StatusLayer stats = host.waitFor(StatusLayer.class, 0.5);
		assertSame(title, GameHost.music());
		assertFalse(title.isPlaying());
		assertEquals(1, children(children(stats, org.cocos2d.menus.CCMenu.class).get(0), CCMenuItemToggle.class)
				.get(0).getSelectedIndex());

		// The same spot on the stats screen unmutes and restarts the same player.
		host.tapRatio(0.9f, 0.05f);
		assertTrue(title.isPlaying());
		host.tapRatio(0.5f, 0.05f);
		host.waitFor(MenuLayer.class, 0.5);
		// Starting a game swaps in a new player for the sparrow track, and that player plays.
		host.tapRatio(0.5f, 0.55f);
		host.waitFor(GameLayer.class, 0.5);
		assertNotSame(title, GameHost.music());
		assertEquals(R.raw.sparrow_chirp, shadowOf(GameHost.music()).getSourceResId());
		assertTrue(GameHost.music().isPlaying());
	}
}
