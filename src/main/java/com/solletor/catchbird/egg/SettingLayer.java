/*
 * Settings screen with two volume sliders, a pair of tutorial on/off toggles, a back button and a
 * shared mute toggle. Each slider applies its value to SoundManager through one callback and
 * stores it in GameSetting through the other. Tutorial and volume choices persist under
 * TUTORIAL_FLAG, SOUND_VOLUME and EFFECT_VOLUME.
 */
package com.solletor.catchbird.egg;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.project.Common.Limit;
import org.project.Common.Macros;
import org.project.Common.SliderPaddle;

public class SettingLayer extends CCLayer {
	public SliderPaddle m_slideMusicVolumn;
	public SliderPaddle m_slideSoundVolumn;
	public CCMenuItemToggle m_btnTutorialOn;
	public CCMenuItemToggle m_btnTutorialOff;
	
	public SettingLayer(){
		GameDoc.g_Activity.hideBanner();
		  
		SoundManager.sharedSoundManager().playMusic(R.raw.background);
		
		CCSprite sprtBackground=CCSprite.sprite("settings/settings_bg-hd.png");
		Macros.LOCATE_NODE_CENTER(this, sprtBackground);

		// The slider spans 0 to 1. setCallback names two methods on this layer: setMusicVolumn
		// applies the value to SoundManager, and setMusicVolumnEnded stores it.
		m_slideMusicVolumn=SliderPaddle.make("settings/stats_bar-hd.png", "settings/stats_knob-hd.png", Limit.make(0,1));
		m_slideMusicVolumn.setCallback(this, "setMusicVolumn", "setMusicVolumnEnded");
		// The music slider reads the SOUND_VOLUME key and drives setSoundVolume. It starts at 0.5
		// when nothing is stored.
		m_slideMusicVolumn.setValue(GameSetting.getFloatValue("SOUND_VOLUME", 0.5f));
		Macros.POSITION_NODE_RATIO(m_slideMusicVolumn, 0.5f, 0.6f);
		addChild(m_slideMusicVolumn);
		
		m_slideSoundVolumn=SliderPaddle.make("settings/stats_bar-hd.png", "settings/stats_knob-hd.png", Limit.make(0,1));
		m_slideSoundVolumn.setCallback(this, "setSoundVolumn", "setSoundVolumnEnded");
		// The effect slider pairs the EFFECT_VOLUME key with setEffectVolume, and also defaults to
		// 0.5.
		m_slideSoundVolumn.setValue(GameSetting.getFloatValue("EFFECT_VOLUME", 0.5f));
		Macros.POSITION_NODE_RATIO(m_slideSoundVolumn, 0.5f, 0.48f);
		addChild(m_slideSoundVolumn);
		
		// A missing key counts as tutorial on.
		boolean bTutorial=GameSetting.getBooleanValue("TUTORIAL_FLAG", true);
		
		CCMenuItemImage btnTutorialOn1=CCMenuItemImage.item("settings/on_button1-hd.png", "settings/on_button1-hd.png");
		CCMenuItemImage btnTutorialOn2=CCMenuItemImage.item("settings/on_button2-hd.png", "settings/on_button2-hd.png");
		// Both toggles route to onTutorialOnOff, so tapping either one flips the same flag.
		m_btnTutorialOn=CCMenuItemToggle.item(this, "onTutorialOnOff", btnTutorialOn1, btnTutorialOn2);
		// Both toggles sit at the same point. The on toggle is anchored at its right edge and the
		// off toggle at its left, so they meet side by side at the center.
		m_btnTutorialOn.setAnchorPoint(1.0f, 0.5f);
		Macros.LOCATE_NODE_RATIO(m_btnTutorialOn, 0.5f, 0.3f);
		
		CCMenuItemImage btnTutorialOff1=CCMenuItemImage.item("settings/off_button2-hd.png", "settings/off_button2-hd.png");
		CCMenuItemImage btnTutorialOff2=CCMenuItemImage.item("settings/off_button1-hd.png", "settings/off_button1-hd.png");
		m_btnTutorialOff=CCMenuItemToggle.item(this, "onTutorialOnOff", btnTutorialOff1, btnTutorialOff2);
		m_btnTutorialOff.setAnchorPoint(0.0f, 0.5f);
		Macros.LOCATE_NODE_RATIO(m_btnTutorialOff, 0.5f, 0.3f);
		
		// Each toggle's index is the opposite of the other's. Which pair is shown follows the
		// stored flag.
		if(bTutorial){
			m_btnTutorialOn.setSelectedIndex(0);
			m_btnTutorialOff.setSelectedIndex(1);
		}
		else{
			m_btnTutorialOn.setSelectedIndex(1);
			m_btnTutorialOff.setSelectedIndex(0);
		}
		
		CCMenuItemImage btnBack=CCMenuItemImage.item("buttons/back_button-hd.png", "buttons/back_button_down-hd.png", this, "onBack");
		Macros.LOCATE_NODE_RATIO(btnBack, 0.5f, 0.05f);
		
		CCMenuItemImage btnSoundOn=CCMenuItemImage.item("buttons/sound_button-hd.png", "buttons/sound_button-hd.png");
		CCMenuItemImage btnSoundOff=CCMenuItemImage.item("buttons/sound_buttondown-hd.png", "buttons/sound_buttondown-hd.png");
		CCMenuItemToggle btnSound = CCMenuItemToggle.item(this, "onSound", btnSoundOn, btnSoundOff);
		Macros.LOCATE_NODE_RATIO(btnSound, 0.9f, 0.05f);
		  
		btnSound.setSelectedIndex(GameDoc.m_bSoundMute ? 1 : 0);
		
		CCMenu menu=CCMenu.menu(m_btnTutorialOn, m_btnTutorialOff, btnBack, btnSound);
		menu.setPosition(0,0);
		addChild(menu);
		
		setIsTouchEnabled(true);
	}
	
	public void onTutorialOnOff(Object selSender){
		// Reads the stored flag instead of the tapped toggle, which has already advanced its own
		// index by then. Setting both indices explicitly keeps the pair opposite whichever toggle
		// was tapped.
		boolean bTutorial=GameSetting.getBooleanValue("TUTORIAL_FLAG", true);
		if(bTutorial){
			GameSetting.putValue("TUTORIAL_FLAG", false);
			m_btnTutorialOn.setSelectedIndex(1);
			m_btnTutorialOff.setSelectedIndex(0);
		}
		else{
			GameSetting.putValue("TUTORIAL_FLAG", true);
			m_btnTutorialOn.setSelectedIndex(0);
			m_btnTutorialOff.setSelectedIndex(1);
		}
	}
	
	public void onBack(Object selSender){
		Macros.REPLACE_LAYER_WITH_FADE(this, new MenuLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	public void setMusicVolumn(float ftValue){
		// Applies the volume while the slider moves. Nothing is stored until the matching Ended
		// callback.
		SoundManager.sharedSoundManager().setSoundVolume(ftValue);
	}

	public void setMusicVolumnEnded(float ftValue){
		// Persists the final music value, which is read back when the screen is built again.
		GameSetting.putValue("SOUND_VOLUME", ftValue);
	}

	public void setSoundVolumn(float ftValue){
		// Sets effect volume, kept apart from the music level.
		SoundManager.sharedSoundManager().setEffectVolume(ftValue);
	}

	public void setSoundVolumnEnded(float ftValue){
		GameSetting.putValue("EFFECT_VOLUME", ftValue);
	}
	
	public void onSound(Object selSender){
		// Same flip as in MenuLayer, so the mute state carries between the two screens.
		GameDoc.m_bSoundMute=!GameDoc.m_bSoundMute;
		SoundManager.sharedSoundManager().setMute(GameDoc.m_bSoundMute);
	}
}
