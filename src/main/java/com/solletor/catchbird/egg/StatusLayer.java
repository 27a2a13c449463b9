/*
 * Shows the saved statistics: high score, high egg count and total games played, each read from
 * GameSetting with 0 when unset, plus the sprite of the current catcher. A back button fades to
 * MenuLayer, and a toggle flips the mute flag shared with other screens.
 */
package com.solletor.catchbird.egg;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.project.Common.Macros;

public class StatusLayer extends CCLayer {
	public StatusLayer(){
		SoundManager.sharedSoundManager().playMusic(R.raw.background);
		
		CCSprite sprtBackground = CCSprite.sprite("stats/stats_bg-hd.png");
		Macros.LOCATE_NODE_CENTER(this, sprtBackground);
		
		CCLabel lblScore = Macros.MAKE_LABEL(String.valueOf(GameSetting.getIntValue("HIGH_SCORE", 0)),
				"Bauhaus 93", 24);
		Macros.LOCATE_NODE_RATIO(this, lblScore, 0.5f, 0.59f);
		
		CCLabel lblEggs = Macros.MAKE_LABEL(String.valueOf(GameSetting.getIntValue("HIGH_EGGS", 0)),
				"Bauhaus 93", 24);
		Macros.LOCATE_NODE_RATIO(this, lblEggs, 0.5f, 0.47f);
		
		CCLabel lblGames = Macros.MAKE_LABEL(String.format("%d", GameSetting.getIntValue("TOTAL_PLAYED_GAMES", 0)),
				"Bauhaus 93", 24);
		Macros.LOCATE_NODE_RATIO(this, lblGames, 0.5f, 0.35f);
		
		CatcherSprite sprtCatcher = CatcherSprite.sprite(GameSetting.getIntValue("CURRENT_CATCHER", 0));
		Macros.LOCATE_NODE_RATIO(this, sprtCatcher, 0.5f, 0.21f);
		
		// The menu calls onBack by name, passing the item as sender.
		CCMenuItemImage btnBack = CCMenuItemImage.item("buttons/back_button-hd.png", "buttons/back_button_down-hd.png", this, "onBack");
		Macros.LOCATE_NODE_RATIO(btnBack, 0.5f, 0.05f);
		
		CCMenuItemImage btnSoundOn = CCMenuItemImage.item("buttons/sound_button-hd.png", "buttons/sound_button-hd.png");
		CCMenuItemImage btnSoundOff = CCMenuItemImage.item("buttons/sound_buttondown-hd.png", "buttons/sound_buttondown-hd.png");
		CCMenuItemToggle btnSound = CCMenuItemToggle.item(this, "onSound", btnSoundOn, btnSoundOff);
		Macros.LOCATE_NODE_RATIO(btnSound, 0.9f, 0.05f);
		// Index 1 is the sound-off image, so the toggle starts in step with the shared mute flag.
		btnSound.setSelectedIndex(GameDoc.m_bSoundMute ? 1 : 0);
		
		CCMenu menu = CCMenu.menu(btnBack, btnSound);
		// CCMenu is centred by default; placing it at the origin keeps each item at the position
		// Macros gave it.
		menu.setPosition(0, 0);
		addChild(menu);
		setIsTouchEnabled(true);
	}
	public void onBack(Object sender){
		Macros.REPLACE_LAYER_WITH_FADE(this, new MenuLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	public void onSound(Object sender){
		// Flips the flag StoreLayer also reads and applies it to SoundManager, so the setting
		// carries across screens.
		GameDoc.m_bSoundMute = !GameDoc.m_bSoundMute;
		SoundManager.sharedSoundManager().setMute(GameDoc.m_bSoundMute);
	}
}
