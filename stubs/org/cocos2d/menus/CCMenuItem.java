// Stand-in for the cocos2d engine's menu item (no registry serves the engine): activation calls the
// target's public method selector(Object sender).
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
	private final Object target_;
	private final String selector_;
	private boolean isEnabled_ = true;
	private boolean isSelected_;

	protected CCMenuItem(Object target, String selector) {
		target_ = target;
		selector_ = selector;
		setAnchorPoint(0.5f, 0.5f);
	}

	public void activate() {
		if (!isEnabled_ || target_ == null || selector_ == null)
			return;
		try {
			invoke(target_, target_.getClass().getMethod(selector_, Object.class), this);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + selector_ + "(Object) in " + target_.getClass(), e);
		}
	}

	public void selected() {
		isSelected_ = true;
	}

	public void unselected() {
		isSelected_ = false;
	}

	public boolean isSelected() {
		return isSelected_;
	}

	public void setIsEnabled(boolean enabled) {
		isEnabled_ = enabled;
	}

	public boolean isEnabled() {
		return isEnabled_;
	}
}
