// Stand-in for the cocos2d engine's menu (no registry serves the engine): a layer that claims and
// swallows touches on its items. A touch down selects the visible, enabled item under it, a move
// selects the item under the finger, and lifting activates the selected item.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCMenu extends CCLayer {
	private CCMenuItem selectedItem_;

	protected CCMenu(CCMenuItem... items) {
		if (items != null)
			for (CCMenuItem item : items)
				addChild(item);
		// Unlike the engine, which centres a new menu on the screen, this stub leaves the menu at
		// the origin.
		setIsTouchEnabled(true);
	}

	public static CCMenu menu(CCMenuItem... items) {
		return new CCMenu(items);
	}

	@Override
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -128, true);
	}

	/** Stacks the items about the menu's origin, the first on top. */
	public void alignItemsVertically(float padding) {
		float height = -padding;
		for (CCNode child : children_)
			height += child.getContentSize().height * child.getScaleY() + padding;
		float y = height / 2;
		for (CCNode child : children_) {
			float h = child.getContentSize().height * child.getScaleY();
			child.setPosition(0, y - h / 2);
			y -= h + padding;
		}
	}

	private CCMenuItem itemForTouch(MotionEvent event) {
		CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		for (int i = children_.size() - 1; i >= 0; i--) {
			CCNode child = children_.get(i);
			if (!(child instanceof CCMenuItem) || !child.getVisible() || !((CCMenuItem) child).isEnabled())
				continue;
			CGPoint local = child.convertToNodeSpace(touch);
			if (CGRect.containsPoint(CGRect.make(0, 0, child.getContentSize().width, child.getContentSize().height), local))
				return (CCMenuItem) child;
		}
		return null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		for (CCNode node = this; node != null; node = node.getParent())
			if (!node.getVisible())
				return false;
		selectedItem_ = itemForTouch(event);
		if (selectedItem_ == null)
			return false;
		selectedItem_.selected();
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CCMenuItem item = itemForTouch(event);
		if (item != selectedItem_) {
			if (selectedItem_ != null)
				selectedItem_.unselected();
			selectedItem_ = item;
			if (item != null)
				item.selected();
		}
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (selectedItem_ != null) {
			selectedItem_.unselected();
			selectedItem_.activate();
			selectedItem_ = null;
		}
		return true;
	}
}
