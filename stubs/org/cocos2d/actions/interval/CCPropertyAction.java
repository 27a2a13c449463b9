// Stand-in for the cocos2d engine (no registry serves it): calls its node's named float setter with a
// value going from one number to another over a time.
package org.cocos2d.actions.interval;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

public class CCPropertyAction extends CCIntervalAction {
	private final String setter_;
	private final float from_;
	private final float to_;
	private Method method_;

	protected CCPropertyAction(float duration, String setter, float from, float to) {
		super(duration);
		setter_ = setter;
		from_ = from;
		to_ = to;
	}

	public static CCPropertyAction action(float duration, String setter, float from, float to) {
		return new CCPropertyAction(duration, setter, from, to);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		try {
			method_ = aTarget.getClass().getMethod(setter_, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + setter_ + "(float) in " + aTarget.getClass(), e);
		}
	}

	@Override
	public void update(float t) {
		CCNode.invoke(target, method_, from_ + (to_ - from_) * t);
	}
}
