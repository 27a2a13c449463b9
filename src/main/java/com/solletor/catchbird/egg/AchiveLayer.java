/*
 * Shows the goals screen and keeps the goal flags it displays. Gameplay code calls the static
 * setters, which write GOAL_ACHIVED<n>_FLAG booleans into GameSetting, and m_nRowCatchEgg carries
 * a catch streak across those calls. When the layer is built, it first derives goals 10, 11, 12
 * and 17 from other stored settings. It then creates one button per goal, where a disabled button
 * shows that goal's complete image, and stacks the buttons in a vertical FlowMenu limited to the
 * band between the top and bottom strips. Back fades to MenuLayer, and the sound toggle flips the
 * shared mute flag.
 */
package com.solletor.catchbird.egg;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.project.Common.FlowMenu;
import org.project.Common.Macros;

public class AchiveLayer extends CCLayer {
	
	/**
	 * Must not exceed the length of AchiveGoalButton.m_strNames, since each index i picks both the
	 * image name and the GOAL_ACHIVED<i>_FLAG key.
	 */
	public static int m_nGoalButtons = 18;
	/**
	 * Shared by all instances; each construction overwrites every slot with fresh buttons.
	 */
	private static AchiveGoalButton[] m_GoalButtons = new AchiveGoalButton[m_nGoalButtons];
	/**
	 * Length of the current unbroken run of catches; it is static, so it outlives any one layer
	 * and is reset only when a miss is reported.
	 */
	private static int m_nRowCatchEgg = 0;
	
	public AchiveLayer() {
		GameDoc.g_Activity.hideBanner();
		SoundManager.sharedSoundManager().playMusic(R.raw.background);

		CCSprite sprtBackground = CCSprite.sprite("goals/goals_bg-hd.png");
		Macros.LOCATE_NODE_CENTER(this, sprtBackground);
		
		FlowMenu menuAchive = FlowMenu.newEmptyMenu();
		CCMenuItemImage lblAchive = CCMenuItemImage.item("goals/goals_text-hd.png", "goals/goals_text-hd.png");
		Macros.CORRECT_SCALE(lblAchive);
		menuAchive.addChild(lblAchive);

		// Runs before the buttons read their flags, so goals derived here already show as complete
		// on this same screen.
		upgradeAutoGoalAchived();
		
		for (int i = 0; i < m_nGoalButtons; ++i) {
			// A stored true flag disables the button, which then shows its _complete image.
			m_GoalButtons[i] = AchiveGoalButton.item(i, 
					GameSetting.getBooleanValue(String.format("GOAL_ACHIVED%d_FLAG", i), false));
            Macros.CORRECT_SCALE(m_GoalButtons[i]);
            menuAchive.addChild(m_GoalButtons[i]);
		}
		
        menuAchive.alignItemsVertically(Macros.LOGICAL_TO_REAL_Y(5));
        Macros.POSITION_NODE_RATIO(menuAchive, 0.5f, 0.5f);
        addChild(menuAchive);
        
        CCSprite sprtTop = CCSprite.sprite("goals/top_goals_bg-hd.png");
        sprtTop.setAnchorPoint(0.5f, 1.0f);
        Macros.LOCATE_NODE_RATIO(this, sprtTop, 0.5f, 1.0f);
        
        CCSprite sprtBottom = CCSprite.sprite("goals/bottom_goals_bg-hd.png");
        sprtBottom.setAnchorPoint(0.5f, 0.0f);
        Macros.LOCATE_NODE_RATIO(this, sprtBottom, 0.5f, 0.0f);
        
        // The visible band starts at the bottom strip's height and spans the logical height minus
        // both strips, so goal rows appear only between them.
        menuAchive.setVisibleRect(CGRect.make(0, sprtBottom.getContentSize().height, Macros.m_szLogical.width, 
        		Macros.m_szLogical.height-sprtBottom.getContentSize().height-sprtTop.getContentSize().height));
              
        CCMenuItemImage btnBack = CCMenuItemImage.item("buttons/back_button-hd.png", 
        		"buttons/back_button_down-hd.png", this, "onBack");
        Macros.LOCATE_NODE_RATIO(btnBack, 0.5f, 0.05f);
        
        CCMenuItemImage btnSoundOn = CCMenuItemImage.item("buttons/sound_button-hd.png", "buttons/sound_button-hd.png");
        CCMenuItemImage btnSoundOff = CCMenuItemImage.item("buttons/sound_buttondown-hd.png", "buttons/sound_buttondown-hd.png");
        CCMenuItemToggle btnSound = CCMenuItemToggle.item(this, "onSound", btnSoundOn, btnSoundOff);
        Macros.LOCATE_NODE_RATIO(btnSound, 0.9f, 0.05f);
        // Index 1 is the sound-off image, so the toggle matches the stored mute state when the
        // screen opens.
        btnSound.setSelectedIndex(GameDoc.m_bSoundMute ? 1 : 0);
        
        CCMenu menu = CCMenu.menu(btnBack, btnSound);
        menu.setPosition(0, 0);
        addChild(menu);
        
		setIsTouchEnabled(true);
	}
	
	public void onBack(Object sender) {
		Macros.REPLACE_LAYER_WITH_FADE(this, new MenuLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	public void onSound(Object sender) {
		// Flips the global flag and then pushes the new value to the sound manager.
		GameDoc.m_bSoundMute = !GameDoc.m_bSoundMute;
		SoundManager.sharedSoundManager().setMute(GameDoc.m_bSoundMute);
	}
	
	public static void setLevelAchived(int nLevel) {
		// Levels are 1-based while flags are 0-based: finishing level 1 sets GOAL_ACHIVED0_FLAG,
		// and level 8 sets flag 7, the last collect goal.
		GameSetting.putValue(String.format("GOAL_ACHIVED%d_FLAG", nLevel - 1), true);
	}
	
	public static void setFrozeEggAchived(int nFrozeEgg) {
		// Only exactly 3 or 5 frozen eggs record a goal (flags 8 and 9); any other count, such as
		// 4, sets nothing.
		switch(nFrozeEgg) {
		case 3:
			GameSetting.putValue("GOAL_ACHIVED8_FLAG", true);
			break;
		case 5:
			GameSetting.putValue("GOAL_ACHIVED9_FLAG", true);
			break;
		}
	}
	
	/**
	 * Each catch extends the streak; a miss ends it, records a row goal only if the streak is
	 * exactly 5, 10, 20 or 30, then resets it to 0. A run of 12 catches followed by a miss records
	 * nothing.
	 */
	public static void setRowCatchAchived(boolean bCatched) {
		if (bCatched) {
			++m_nRowCatchEgg;
		}
		else {
			switch(m_nRowCatchEgg) {
			case 5:
				GameSetting.putValue("GOAL_ACHIVED13_FLAG", true);
				break;
			case 10:
				GameSetting.putValue("GOAL_ACHIVED14_FLAG", true);
				break;
			case 20:
				GameSetting.putValue("GOAL_ACHIVED15_FLAG", true);
				break;
			case 30:
				GameSetting.putValue("GOAL_ACHIVED16_FLAG", true);
				break;
			}
			m_nRowCatchEgg = 0;
		}
	}
	
	// update goal achived of egg upgrade, catcher upgrade and all goals
	public void upgradeAutoGoalAchived() {
		// Each check starts at true and ANDs every stored flag, so one unset key leaves that goal
		// untouched; flags already set are never cleared here.
		boolean bAchived;
		
		bAchived = true;
		// Indices 0 to 2 (Slowmo, Enlarger, Magnet) are read; all three upgrade flags set earns
		// goal 10.
		for (int i = 0; i <= BirdSprite.Type.Magnet.getValue(); ++i)
			bAchived &= GameSetting.getBooleanValue(String.format("EGG_UPGRADE%d_FLAG", i), false);
		if (bAchived) GameSetting.putValue("GOAL_ACHIVED10_FLAG", true);
		
		bAchived = true;
		// Every catcher must be at stage 1 or higher, and that one condition earns both goal 11
		// and goal 12.
		for (int i = 0; i < StoreLayer.m_nCatcherButtons; ++i)
			bAchived &= GameSetting.getIntValue(String.format("CATCHER%d_STAGE", i), 0) >= 1;
		if (bAchived) {
			GameSetting.putValue("GOAL_ACHIVED11_FLAG", true);
			GameSetting.putValue("GOAL_ACHIVED12_FLAG", true);
		}
		
		bAchived = true;
		// Checks goals 0 to 16 only, after goals 10 to 12 may have been set above, so the final
		// goal can complete in the same pass.
		for (int i = 0; i < m_nGoalButtons - 1; ++i)
			bAchived &= GameSetting.getBooleanValue(String.format("GOAL_ACHIVED%d_FLAG", i), false);
		if (bAchived) GameSetting.putValue("GOAL_ACHIVED17_FLAG", true);
	}
	
	public static class AchiveGoalButton extends CCMenuItemImage {
		public static AchiveGoalButton item(int type, boolean bAchived) {
            // The image is looked up by goal index, so type must lie within m_strNames; the normal
            // and selected images are the same file.
            String strName = "goals/" + m_strNames[type];
            AchiveGoalButton itemButton = new AchiveGoalButton(strName + "-hd.png", strName + "-hd.png", 
            		strName + "_complete-hd.png");
            itemButton.m_nType = type;
            itemButton.setIsEnabled(!bAchived);
            return itemButton;
		}
		
		public AchiveGoalButton(String normalI, String selectedI, String disabledI) {
			// Passes a null target and selector, so the button carries no tap callback of its own.
			super(CCSprite.sprite(normalI), CCSprite.sprite(selectedI), CCSprite.sprite(disabledI), null, null);
		}
		
		public int m_nType;
		/**
		 * Order matches the GOAL_ACHIVED flag numbers: index 8 is freeze_3, 13 is 5_row and 17 is
		 * achieve_all.
		 */
		public static String[] m_strNames = {
			"collect_10",
			"collect_30",
			"collect_60",
			"collect_100",
			"collect_150",
			"collect_210",
			"collect_280",
			"collect_360",
			"freeze_3",
			"freeze_5",
			"buy_power",
			"buy_holy",
			"use_holy",
			"5_row",
			"10_row",
			"20_row",
			"30_row",
			"achieve_all"
		};
	}
	
}
