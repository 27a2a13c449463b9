// Stand-in for the cocos2d engine's toggle menu item (no registry serves the engine): shows one of its
// items; activation moves to the next one, then calls the selector.
package org.cocos2d.menus;

public class CCMenuItemToggle extends CCMenuItem {
	private final CCMenuItem[] subItems_;
	private int selectedIndex_ = -1;

	protected CCMenuItemToggle(Object target, String selector, CCMenuItem... items) {
		super(target, selector);
		subItems_ = items;
		setSelectedIndex(0);
	}

	public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items) {
		return new CCMenuItemToggle(target, selector, items);
	}

	public void setSelectedIndex(int index) {
		if (index == selectedIndex_)
			return;
		if (selectedIndex_ >= 0)
			removeChild(subItems_[selectedIndex_], false);
		selectedIndex_ = index;
		CCMenuItem item = subItems_[index];
		item.setAnchorPoint(0, 0);
		item.setPosition(0, 0);
		addChild(item);
		setContentSize(item.getContentSize().width, item.getContentSize().height);
	}

	public int getSelectedIndex() {
		return selectedIndex_;
	}

	@Override
	public void activate() {
		if (isEnabled())
			setSelectedIndex((selectedIndex_ + 1) % subItems_.length);
		super.activate();
	}

	@Override
	public void selected() {
		super.selected();
		subItems_[selectedIndex_].selected();
	}

	@Override
	public void unselected() {
		super.unselected();
		subItems_[selectedIndex_].unselected();
	}
}
