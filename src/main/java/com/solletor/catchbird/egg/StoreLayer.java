/*
 * Runs the egg-spending store: a scrolling list offers three one-time power-ups at 100 eggs each
 * and nine catchers priced 300 to 400 eggs, with ownership and the purchased-egg balance kept in
 * GameSetting. The constructor rebuilds every button from the saved flags and stages, and the menu
 * callbacks charge the balance, save the change and refresh the balance label. Choosing a catcher
 * puts it in use and moves the one previously in use to the sold stage.
 */
package com.solletor.catchbird.egg;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.project.Common.FlowMenu;
import org.project.Common.Macros;

public class StoreLayer extends CCLayer {
	public static class UpgradeCatcherButton extends CCMenuItemImage {
		public int m_nType;
		/**
		 * Stage 2 means owned but not in use: setInUseStage charges eggs only from stage 0, so
		 * going from 2 back to 1 is free.
		 */
		public int m_nStage; //0-normal, 1-in-use, 2-sold
		public int m_nValue;
		
		public static String[] m_strNames = {
			"basket_upgrade", "chinese_hat_upgrade", "holy_grail_upgrade",
			"recycle_bin_upgrade", "turtle_shell_upgrade", "army_hat_upgrade",
			"coconut_upgrade", "cooking_pot_upgrade", "doggy_bowl_upgrade"	
		};
		/**
		 * Builds the button for catcher type 0-8 with the images for its saved stage; any stage
		 * other than 1 or 2 uses the plain images.
		 */
		public static UpgradeCatcherButton item(int type, int stage, CCNode target, String sel){
			String strName = "store/" + m_strNames[type];
			switch(stage){
			case 1:
				strName += "_inuse";
				break;
			case 2:
				strName += "_sold";
				break;
			}			
			UpgradeCatcherButton item = new UpgradeCatcherButton(strName + "-hd.png", strName + "_down-hd.png", target, sel);
			item.m_nType = type;
			item.m_nStage = stage;
			// Price rises every three types by integer division: types 0-2 cost 300, 3-5 cost 350,
			// 6-8 cost 400; type 7 gives 7 / 3 = 2, so 300 + 100 = 400.
			item.m_nValue = 300 + type / 3 * 50;
			return item;
		}
		public UpgradeCatcherButton(String normalI, String selectedI, CCNode t, String sel) {
			super(CCSprite.sprite(normalI), CCSprite.sprite(selectedI), null, t, sel);
		}
		/**
		 * Returns false and changes nothing when already in use or when a stage-0 catcher costs
		 * more than the balance, e.g. 320 eggs against a 350 price. Otherwise it charges only from
		 * stage 0, swaps to the in-use images and saves stage 1.
		 */
		public boolean setInUseStage(){
			if(m_nStage == 1)
				return false;
			if(m_nStage == 0){
				int nEggs = GameSetting.getIntValue("PURCHASED_EGGS", 0);
				if(nEggs < m_nValue)
					return false;
				else
					GameSetting.putValue("PURCHASED_EGGS", nEggs - m_nValue);
			}			
			String strName = "store/" + m_strNames[m_nType] + "_inuse";
			setNormalImage(CCSprite.sprite(strName + "-hd.png"));
			setSelectedImage(CCSprite.sprite(strName + "_down-hd.png"));
			
			GameSetting.putValue(String.format("CATCHER%d_STAGE", m_nType), 1);
			m_nStage = 1;
			return true;
		}
		/**
		 * Only a button in stage 1 changes; stages 0 and 2 return at once, so the caller can run
		 * this over all other buttons.
		 */
		public void setSoldStage(){
			if(m_nStage != 1) return;
			String strName = "store/" + m_strNames[m_nType] + "_sold";
			setNormalImage(CCSprite.sprite(strName + "-hd.png"));
			setSelectedImage(CCSprite.sprite(strName + "_down-hd.png"));
			GameSetting.putValue(String.format("CATCHER%d_STAGE", m_nType), 2);
			m_nStage = 2;
		}
	}
	public static class UpgradeEggButton extends CCMenuItemImage {
		public int m_nType;
		public int m_nValue;
		
		/**
		 * type must be 0, 1 or 2, the only cases given images. Each power-up costs 100; one
		 * already bought is built disabled, which shows its sold image and ignores taps.
		 */
		public static UpgradeEggButton item(int type, boolean bUpgraded, CCNode target, String sel){
			UpgradeEggButton item = null;
			switch(type){
			case 0:
				item = new UpgradeEggButton("store/slow_mo_upgrade-hd.png", 
						"store/slow_mo_upgrade_down-hd.png", "store/slow_mo_upgrade_sold-hd.png", target, sel);
				break;
			case 1:
				item = new UpgradeEggButton("store/enlarger_upgrade-hd.png", 
						"store/enlarger_upgrade_down-hd.png", "store/enlarger_upgrade_sold-hd.png", target, sel);
				break;
			case 2:
				item = new UpgradeEggButton("store/magnet_upgrade-hd.png", 
						"store/magnet_upgrade_down-hd.png", "store/magnet_upgrade_sold-hd.png", target, sel);
				break;
			}
			item.m_nType = type;
			item.m_nValue = 100;
			item.setIsEnabled(!bUpgraded);
			return item;
		}
		public UpgradeEggButton(String normalI, String selectedI, String disabledI, CCNode t, String sel) {
			super(CCSprite.sprite(normalI), CCSprite.sprite(selectedI), CCSprite.sprite(disabledI), t, sel);
		}
	}
	/**
	 * Array sizes; they match the three power-up cases and the nine catcher names.
	 */
	public static int m_nEggButtons = 3;
	public static int m_nCatcherButtons = 9;
	
	public UpgradeEggButton[] m_EggButtons = new UpgradeEggButton[m_nEggButtons];		
	public UpgradeCatcherButton[] m_CatcherButtons = new UpgradeCatcherButton[m_nCatcherButtons];
	
	/**
	 * Kept so the purchase callbacks can refresh the balance shown on screen.
	 */
	private CCLabel m_lblPurchasedEgg;
	
	public StoreLayer(){
		GameDoc.g_Activity.hideBanner();
		SoundManager.sharedSoundManager().playMusic(R.raw.background);
		
		CCSprite sprtBackground = CCSprite.sprite("store/store_menu_bg-hd.png");
		Macros.LOCATE_NODE_CENTER(this, sprtBackground);
		
		int i;
		// Items go into one FlowMenu in order: power-up heading, three power-ups, catcher heading,
		// nine catchers.
		FlowMenu menuUpgrade = FlowMenu.newEmptyMenu();
		
		CCMenuItemImage lblPowerUp = CCMenuItemImage.item("store/power_upgrade_text-hd.png", "store/power_upgrade_text-hd.png");
		Macros.CORRECT_SCALE(lblPowerUp);
		menuUpgrade.addChild(lblPowerUp);
		
		for(i = 0; i < m_nEggButtons; ++i){
			boolean flag = GameSetting.getBooleanValue(String.format("EGG_UPGRADE%d_FLAG", i), false);
			m_EggButtons[i] = UpgradeEggButton.item(i, flag, this, "onUpgradeEgg" );
			Macros.CORRECT_SCALE(m_EggButtons[i]);
			menuUpgrade.addChild(m_EggButtons[i]);
		}
		
		CCMenuItemImage lblCatcher = CCMenuItemImage.item("store/holy_catcher_text-hd.png", "store/holy_catcher_text-hd.png");
		Macros.CORRECT_SCALE(lblCatcher);
		menuUpgrade.addChild(lblCatcher);
		
		for(i = 0; i < m_nCatcherButtons; ++i){
			int nStage = GameSetting.getIntValue(String.format("CATCHER%d_STAGE", i), 0);
			m_CatcherButtons[i] = UpgradeCatcherButton.item(i, nStage, this, "onUpgradeCatcher");
			Macros.CORRECT_SCALE(m_CatcherButtons[i]);
			menuUpgrade.addChild(m_CatcherButtons[i]);
		}	
		
		menuUpgrade.alignItemsVertically(Macros.LOGICAL_TO_REAL_Y(5));		
		Macros.POSITION_NODE_RATIO(menuUpgrade, 0.5f, 0.5f);
		addChild(menuUpgrade);
		
		// Both bars are anchored at their outer edge and pinned to the layer's top and bottom, so
		// their heights bound the visible rect below: with a 480 logical height, a 60 bottom bar
		// and an 80 top bar, the list shows from y = 60 over 480 − 60 − 80 = 340.
		CCSprite sprtTop = CCSprite.sprite("store/store_menu_bg_top-hd.png");
		sprtTop.setAnchorPoint(0.5f, 1);
		Macros.LOCATE_NODE_RATIO(this, sprtTop, 0.5f, 1);
		
		CCSprite sprtBottom = CCSprite.sprite("store/store_menu_bg_bottom-hd.png");
		sprtBottom.setAnchorPoint(0.5f, 0);
		Macros.LOCATE_NODE_RATIO(this, sprtBottom, 0.5f, 0);
		// only the area between the top and bottom bars shows the scrolling menu
		menuUpgrade.setVisibleRect(CGRect.make(0, sprtBottom.getContentSize().height, 
				Macros.m_szLogical.width, Macros.m_szLogical.height - sprtBottom.getContentSize().height - 
				sprtTop.getContentSize().height));
		
		m_lblPurchasedEgg = Macros.MAKE_LABEL(String.valueOf(GameSetting.getIntValue("PURCHASED_EGGS", 0)),
				"Arial Rounded MT Bold", 24);
		Macros.LOCATE_NODE_RATIO(this, m_lblPurchasedEgg, 0.23f, 0.05f);
		
		CCMenuItemImage btnBack = CCMenuItemImage.item("buttons/back_button-hd.png", "buttons/back_button_down-hd.png", this, "onBack");
		Macros.LOCATE_NODE_RATIO(btnBack, 0.5f, 0.05f);
		
		CCMenuItemImage btnSoundOn = CCMenuItemImage.item("buttons/sound_button-hd.png", "buttons/sound_button-hd.png");
		CCMenuItemImage btnSoundOff = CCMenuItemImage.item("buttons/sound_buttondown-hd.png", "buttons/sound_buttondown-hd.png");
		CCMenuItemToggle btnSound = CCMenuItemToggle.item(this, "onSound", btnSoundOn, btnSoundOff);
		Macros.LOCATE_NODE_RATIO(btnSound, 0.9f, 0.05f);
		btnSound.setSelectedIndex(GameDoc.m_bSoundMute ? 1 : 0);
		
		CCMenu menu = CCMenu.menu(btnBack, btnSound);
		menu.setPosition(0, 0);
		addChild(menu);
		
		setIsTouchEnabled(true);
	}
	public void onBack(Object sender){
		Macros.REPLACE_LAYER_WITH_FADE(this, new MenuLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	public void onSound(Object sender){
		GameDoc.m_bSoundMute = !GameDoc.m_bSoundMute;
		SoundManager.sharedSoundManager().setMute(GameDoc.m_bSoundMute);
	}
	public void onUpgradeEgg(Object sender){
		UpgradeEggButton btnEgg = (UpgradeEggButton) sender;
		int nEggs = GameSetting.getIntValue("PURCHASED_EGGS", 0);
		// The menu passes the tapped item as sender. Too few eggs leaves everything unchanged;
		// otherwise the button is disabled, the flag saved and the price deducted, so 250 eggs
		// become 150 and the label shows 150.
		if(nEggs >= btnEgg.m_nValue){
			btnEgg.setIsEnabled(false);
			GameSetting.putValue(String.format("EGG_UPGRADE%d_FLAG", btnEgg.m_nType), true);
			GameSetting.putValue("PURCHASED_EGGS", nEggs - btnEgg.m_nValue);
			m_lblPurchasedEgg.setString(String.valueOf(nEggs - btnEgg.m_nValue));
		}
	}
	public void onUpgradeCatcher(Object sender){
		UpgradeCatcherButton btnCurrentCatcher = (UpgradeCatcherButton) sender;
		// setInUseStage does the charging and saving; when it returns false nothing else happens.
		if(btnCurrentCatcher.setInUseStage()){
			GameSetting.putValue("CURRENT_CATCHER", btnCurrentCatcher.m_nType);			
			// Reads the balance setInUseStage just saved; the default only matters if the key is
			// missing.
			m_lblPurchasedEgg.setString(String.valueOf(GameSetting.getIntValue("PURCHASED_EGGS", btnCurrentCatcher.m_nValue)));
			
			// setSoldStage affects only the button previously in use, so after this loop the
			// tapped catcher is the only one shown in use.
			for(UpgradeCatcherButton btnCatcher : m_CatcherButtons){
				if(btnCatcher != btnCurrentCatcher)
					btnCatcher.setSoldStage();
			}
		}
	}
}
