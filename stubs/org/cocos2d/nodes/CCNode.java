// Stand-in for the cocos2d engine's scene-graph node (no registry serves the engine). It draws
// nothing, but keeps the tree, the transforms, the timers and the actions that the game runs through.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	protected List<CCNode> children_ = new ArrayList<CCNode>();
	private CCNode parent_;
	private int zOrder_;
	private CGPoint position_ = CGPoint.zero();
	private CGPoint anchorPoint_ = CGPoint.zero();
	private CGSize contentSize_ = CGSize.zero();
	private float scaleX_ = 1;
	private float scaleY_ = 1;
	private float rotation_;
	private boolean visible_ = true;
	/** Sprites and menu items put their anchor point at their position; layers, scenes and menus do not. */
	protected boolean isRelativeAnchorPoint_ = true;
	private boolean isRunning_;
	/** Kept apart, as the engine keeps them with the node's timers and with its actions. */
	private boolean timersPaused_, actionsPaused_;
	private final List<Timer> timers_ = new ArrayList<Timer>();
	private final List<CCAction> actions_ = new ArrayList<CCAction>();

	// ---- tree ----
	public CCNode addChild(CCNode child) {
		return addChild(child, child.zOrder_);
	}

	public CCNode addChild(CCNode child, int z) {
		if (child.parent_ != null)
			child.parent_.removeChild(child, false);
		insertChild(child, z);
		child.parent_ = this;
		if (isRunning_)
			child.onEnter();
		return this;
	}

	private void insertChild(CCNode child, int z) {
		child.zOrder_ = z;
		int i = 0;
		while (i < children_.size() && children_.get(i).zOrder_ <= z)
			i++;
		children_.add(i, child);
	}

	public void reorderChild(CCNode child, int z) {
		if (children_.remove(child))
			insertChild(child, z);
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (!children_.contains(child))
			return;
		if (child.isRunning_)
			child.onExit();
		if (cleanup)
			child.cleanup();
		children_.remove(child);
		child.parent_ = null;
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode child : new ArrayList<CCNode>(children_))
			removeChild(child, cleanup);
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent_ != null)
			parent_.removeChild(this, cleanup);
	}

	public void removeSelf() {
		removeFromParentAndCleanup(true);
	}

	public CCNode getParent() {
		return parent_;
	}

	public List<CCNode> getChildren() {
		return children_;
	}

	public void cleanup() {
		stopAllActions();
		unscheduleAllSelectors();
		for (CCNode child : new ArrayList<CCNode>(children_))
			child.cleanup();
	}

	public void onEnter() {
		isRunning_ = true;
		for (CCNode child : new ArrayList<CCNode>(children_))
			child.onEnter();
	}

	public void onExit() {
		for (CCNode child : new ArrayList<CCNode>(children_))
			child.onExit();
		isRunning_ = false;
	}

	public boolean isRunning() {
		return isRunning_;
	}

	// ---- geometry ----
	public void setPosition(float x, float y) {
		position_ = CGPoint.ccp(x, y);
	}

	public void setPosition(CGPoint pt) {
		setPosition(pt.x, pt.y);
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position_.x, position_.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint_ = CGPoint.ccp(x, y);
	}

	public void setAnchorPoint(CGPoint pt) {
		setAnchorPoint(pt.x, pt.y);
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.ccp(anchorPoint_.x, anchorPoint_.y);
	}

	public void setContentSize(float width, float height) {
		contentSize_ = CGSize.make(width, height);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	public void setScaleX(float s) {
		scaleX_ = s;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public void setScaleY(float s) {
		scaleY_ = s;
	}

	public float getScaleY() {
		return scaleY_;
	}

	/** Degrees, clockwise. */
	public void setRotation(float degrees) {
		rotation_ = degrees;
	}

	public float getRotation() {
		return rotation_;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	public boolean getVisible() {
		return visible_;
	}

	/** {a, b, c, d, tx, ty}: x' = a*x + c*y + tx, y' = b*x + d*y + ty. */
	private float[] nodeToParentTransform() {
		double r = -Math.toRadians(rotation_);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		float a = cos * scaleX_, b = sin * scaleX_, c = -sin * scaleY_, d = cos * scaleY_;
		float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
		float tx = position_.x - (a * ax + c * ay), ty = position_.y - (b * ax + d * ay);
		if (!isRelativeAnchorPoint_) {
			tx += ax;
			ty += ay;
		}
		return new float[] { a, b, c, d, tx, ty };
	}

	private float[] nodeToWorldTransform() {
		float[] t = nodeToParentTransform();
		for (CCNode p = parent_; p != null; p = p.parent_) {
			float[] q = p.nodeToParentTransform();
			t = new float[] { q[0] * t[0] + q[2] * t[1], q[1] * t[0] + q[3] * t[1],
					q[0] * t[2] + q[2] * t[3], q[1] * t[2] + q[3] * t[3],
					q[0] * t[4] + q[2] * t[5] + q[4], q[1] * t[4] + q[3] * t[5] + q[5] };
		}
		return t;
	}

	public CGPoint convertToNodeSpace(CGPoint world) {
		float[] t = nodeToWorldTransform();
		float det = t[0] * t[3] - t[1] * t[2];
		float x = world.x - t[4], y = world.y - t[5];
		return CGPoint.ccp((t[3] * x - t[2] * y) / det, (t[0] * y - t[1] * x) / det);
	}

	/** The content rectangle in the parent's space. */
	public CGRect getBoundingBox() {
		float[] t = nodeToParentTransform();
		float w = contentSize_.width, h = contentSize_.height;
		float[] xs = { t[4], t[0] * w + t[4], t[2] * h + t[4], t[0] * w + t[2] * h + t[4] };
		float[] ys = { t[5], t[1] * w + t[5], t[3] * h + t[5], t[1] * w + t[3] * h + t[5] };
		float minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
		float maxX = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
		float minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
		float maxY = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
		return CGRect.make(minX, minY, maxX - minX, maxY - minY);
	}

	// ---- timers and actions ----
	/** Calls the public method selector(float dt) every interval seconds, dt being the time since its last call. */
	public void schedule(String selector, float interval) {
		unschedule(selector);
		try {
			timers_.add(new Timer(selector, getClass().getMethod(selector, float.class), interval));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + selector + "(float) in " + getClass(), e);
		}
	}

	public void unschedule(String selector) {
		for (Timer t : new ArrayList<Timer>(timers_))
			if (t.selector.equals(selector))
				timers_.remove(t);
	}

	public void unscheduleAllSelectors() {
		timers_.clear();
		timersPaused_ = false;
	}

	public void pauseSchedulerAndActions() {
		timersPaused_ = actionsPaused_ = true;
	}

	public void resumeSchedulerAndActions() {
		timersPaused_ = actionsPaused_ = false;
	}

	public CCAction runAction(CCAction action) {
		actions_.add(action);
		CCActionManager.sharedManager().addTarget(this);
		action.start(this);
		return action;
	}

	public void stopAllActions() {
		actions_.clear();
		actionsPaused_ = false;
	}

	/** One frame of the director: this node's timers and actions, then its children's. */
	public void tick(float dt) {
		// Timers and actions are stepped here by walking the running node tree each frame, whereas
		// the engine's scheduler and action manager step them apart from the tree.
		if (!timersPaused_)
			for (Timer t : new ArrayList<Timer>(timers_)) {
				if (!isRunning_ || timersPaused_)
					return;
				if (timers_.contains(t))
					t.tick(dt);
			}
		if (!actionsPaused_)
			for (CCAction a : new ArrayList<CCAction>(actions_)) {
				if (!isRunning_ || actionsPaused_)
					return;
				if (actions_.contains(a)) {
					a.step(dt);
					if (a.isDone())
						actions_.remove(a);
				}
			}
		for (CCNode child : new ArrayList<CCNode>(children_))
			if (isRunning_ && child.parent_ == this && child.isRunning_)
				child.tick(dt);
	}

	/** Calls target.selector(args), handing on what the called method throws. */
	public static Object invoke(Object target, Method m, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private class Timer {
		final String selector;
		final Method method;
		final float interval;
		float elapsed;

		Timer(String selector, Method method, float interval) {
			this.selector = selector;
			this.method = method;
			this.interval = interval;
		}

		void tick(float dt) {
			elapsed += dt;
			if (elapsed >= interval) {
				float passed = elapsed;
				elapsed = 0;
				invoke(CCNode.this, method, passed);
			}
		}
	}
}
