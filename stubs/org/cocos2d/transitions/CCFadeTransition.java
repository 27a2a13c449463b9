// Stand-in for the cocos2d engine's fade transition (no registry serves the engine): nothing is drawn;
// the new scene takes over once the fade's time has passed.
package org.cocos2d.transitions;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.ccColor3B;

public class CCFadeTransition extends CCScene {
	private final CCScene inScene_;

	protected CCFadeTransition(float duration, CCScene scene, ccColor3B color) {
		inScene_ = scene;
		// The colour is ignored here, while the engine fades through it.
		runAction(CCSequence.actions(CCDelayTime.action(duration), CCCallFunc.action(this, "finish")));
	}

	public static CCFadeTransition transition(float duration, CCScene scene, ccColor3B color) {
		return new CCFadeTransition(duration, scene, color);
	}

	public void finish() {
		CCDirector.sharedDirector().replaceScene(inScene_);
	}
}
