/*
 * Main menu that shows the banner and background music. It pins an animated bird to the top-right
 * corner and offers five buttons that fade to other layers. A sixth toggle flips the shared mute
 * flag, which SettingLayer also reads and writes.
 */
package com.solletor.catchbird.egg;

import java.util.Random;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.project.Common.Macros;

public class MenuLayer extends CCLayer {
	public BirdSprite m_sprtBird;
	
	public MenuLayer(){
		GameDoc.g_Activity.showBanner();

		SoundManager.sharedSoundManager().playMusic(R.raw.background);

		CCSprite sprtBackground=CCSprite.sprite("main/mm_bg-hd.png");
		
		Macros.LOCATE_NODE_CENTER(this, sprtBackground);

		m_sprtBird=BirdSprite.sprite(BirdSprite.Type.MainMenu);
		Macros.CORRECT_SCALE(m_sprtBird);
		m_sprtBird.setAnchorPoint(1, 1);
		// Anchor (1,1) at ratio (1,1) pins the bird's top-right corner to the layer's top-right
		// corner.
		Macros.LOCATE_NODE_RATIO(this, m_sprtBird, 1, 1);

		CCMenuItemImage btnPlay=CCMenuItemImage.item("main/play_button-hd.png", "main/play_buttondown-hd.png", this, "onPlay");
		Macros.LOCATE_NODE_RATIO(btnPlay, 0.5f, 0.55f);

		CCMenuItemImage btnStatus=CCMenuItemImage.item("main/stats_button-hd.png", "main/stats_button-hd.png", this, "onStatus");
		Macros.LOCATE_NODE_RATIO(btnStatus, 0.2f, 0.25f);

		CCMenuItemImage btnStore=CCMenuItemImage.item("main/menu_store_button-hd.png", "main/menu_store_button-hd.png", this, "onStore");
		Macros.LOCATE_NODE_RATIO(btnStore, 0.5f, 0.25f);

		CCMenuItemImage btnGoals=CCMenuItemImage.item("main/goals_button-hd.png", "main/goals_button-hd.png", this, "onGoals");
		Macros.LOCATE_NODE_RATIO(btnGoals, 0.8f, 0.25f);

		CCMenuItemImage btnSetting=CCMenuItemImage.item("buttons/settings_button-hd.png", "buttons/settings_buttondown-hd.png", this, "onSetting");
		Macros.LOCATE_NODE_RATIO(btnSetting, 0.7f, 0.05f);

		CCMenuItemImage btnSoundOn=CCMenuItemImage.item("buttons/sound_button-hd.png", "buttons/sound_button-hd.png");
		CCMenuItemImage btnSoundOff=CCMenuItemImage.item("buttons/sound_buttondown-hd.png", "buttons/sound_buttondown-hd.png");
		// Index 0 shows the sound-on image and index 1 the muted image. The toggle is then synced
		// to the shared flag.
		CCMenuItemToggle btnSound=CCMenuItemToggle.item(this, "onSound", btnSoundOn, btnSoundOff);
		Macros.LOCATE_NODE_RATIO(btnSound, 0.9f, 0.05f);
		  
		btnSound.setSelectedIndex(GameDoc.m_bSoundMute ? 1 : 0);
		
		CCMenu menu=CCMenu.menu(btnPlay, btnStatus, btnStore, btnGoals, btnSetting, btnSound);
		// At (0,0) the menu's origin matches the layer's, so the ratio positions given to each
		// item hold on screen.
		menu.setPosition(0,0);
		addChild(menu, 1);
		
		schedule("birdAnimation", (1.0f / 10.0f));
	}
	
	public void birdAnimation(float ftInterval){
		Random  rand=new Random();

		// At rest on frame 0 the bird starts a flap with a one-in-four chance per 0.1 s tick. Once
		// the index is nonzero it advances every tick until it returns to 0.
		if(m_sprtBird.getFrameIndex() != 0 || rand.nextInt(4) == 0){
			m_sprtBird.setFrameIndex(m_sprtBird.getFrameIndex() + 1);
		}
	}
	
	public void onPlay(Object selSender){
		Macros.REPLACE_LAYER_WITH_FADE(this, new GameLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	public void onStatus(Object selSender){
		Macros.REPLACE_LAYER_WITH_FADE(this, new StatusLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	public void onStore(Object selSender){
		Macros.REPLACE_LAYER_WITH_FADE(this, new StoreLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	public void onGoals(Object selSender){
		Macros.REPLACE_LAYER_WITH_FADE(this, new AchiveLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	public void onSetting(Object selSender){
		Macros.REPLACE_LAYER_WITH_FADE(this, new SettingLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	public void onSound(Object selSender){
		// The flag is static, so the next MenuLayer or SettingLayer shows the toggle in the
		// matching state. The tapped toggle changes its own image.
		GameDoc.m_bSoundMute=!GameDoc.m_bSoundMute;
		SoundManager.sharedSoundManager().setMute(GameDoc.m_bSoundMute);
	}
}
