// Stand-in for the cocos2d engine (no registry serves it): runs its actions side by side.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCAction {
	private final CCAction[] actions_;

	protected CCSpawn(CCAction... actions) {
		actions_ = actions;
	}

	public static CCSpawn actions(CCAction... actions) {
		return new CCSpawn(actions);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		for (CCAction a : actions_)
			a.start(aTarget);
	}

	@Override
	public void step(float dt) {
		for (CCAction a : actions_)
			if (!a.isDone())
				a.step(dt);
	}

	@Override
	public boolean isDone() {
		for (CCAction a : actions_)
			if (!a.isDone())
				return false;
		return true;
	}
}
