// Stand-in for the cocos2d engine (no registry serves it): runs its actions one after another; actions
// that take no time run in the same frame as the one before them ended.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCAction {
	private final CCAction[] actions_;
	private int index_;

	protected CCSequence(CCAction... actions) {
		actions_ = actions;
	}

	public static CCSequence actions(CCAction... actions) {
		return new CCSequence(actions);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		index_ = 0;
		actions_[0].start(aTarget);
	}

	@Override
	public void step(float dt) {
		while (index_ < actions_.length) {
			actions_[index_].step(dt);
			if (!actions_[index_].isDone())
				return;
			dt = 0;
			if (++index_ < actions_.length)
				actions_[index_].start(target);
		}
	}

	@Override
	public boolean isDone() {
		return index_ >= actions_.length;
	}
}
