// Stand-in for the cocos2d engine (no registry serves it): calls a public method with no arguments.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCCallFunc extends CCAction {
	private final Object callTarget_;
	private final String selector_;
	private boolean done_;

	protected CCCallFunc(Object target, String selector) {
		callTarget_ = target;
		selector_ = selector;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		done_ = false;
	}

	@Override
	public void step(float dt) {
		done_ = true;
		try {
			CCNode.invoke(callTarget_, callTarget_.getClass().getMethod(selector_));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + selector_ + "() in " + callTarget_.getClass(), e);
		}
	}

	@Override
	public boolean isDone() {
		return done_;
	}
}
