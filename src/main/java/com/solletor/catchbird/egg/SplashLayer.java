/*
 * Shows the splash image centred for one second, then fades over 0.3 s through black into
 * LoadLayer.
 */
package com.solletor.catchbird.egg;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.project.Common.Macros;

public class SplashLayer extends CCLayer {
	public SplashLayer(){
		CCSprite sprtBack = CCSprite.sprite("splash/splash_screen-hd.png");
		Macros.LOCATE_NODE_CENTER(this, sprtBack);
		
		// CCCallFunc looks callEnd up by name, so it must stay public and keep that exact name.
		runAction(CCSequence.actions(CCDelayTime.action(1.0f), 
				CCCallFunc.action(this, "callEnd")));
	}
	public void callEnd(){
		Macros.REPLACE_LAYER_WITH_FADE(this, new LoadLayer(),0.3f, ccColor3B.ccBLACK);
	}
}
