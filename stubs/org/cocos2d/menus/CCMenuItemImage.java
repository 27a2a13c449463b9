// Stand-in for the cocos2d engine's image menu item (no registry serves the engine): shows its normal,
// selected or (while disabled) disabled image.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItem {
	private CCSprite normalImage_;
	private CCSprite selectedImage_;
	private CCSprite disabledImage_;

	public CCMenuItemImage(CCSprite normal, CCSprite selected, CCSprite disabled, Object target, String selector) {
		super(target, selector);
		setNormalImage(normal);
		setSelectedImage(selected);
		disabledImage_ = place(disabled);
		showImage();
	}

	public static CCMenuItemImage item(String normal, String selected) {
		return item(normal, selected, null, null);
	}

	public static CCMenuItemImage item(String normal, String selected, Object target, String selector) {
		return new CCMenuItemImage(CCSprite.sprite(normal), CCSprite.sprite(selected), null, target, selector);
	}

	public void setNormalImage(CCSprite image) {
		if (normalImage_ != null)
			removeChild(normalImage_, true);
		normalImage_ = place(image);
		setContentSize(image.getContentSize().width, image.getContentSize().height);
		showImage();
	}

	public void setSelectedImage(CCSprite image) {
		if (selectedImage_ != null)
			removeChild(selectedImage_, true);
		selectedImage_ = place(image);
		showImage();
	}

	private CCSprite place(CCSprite image) {
		if (image != null) {
			image.setAnchorPoint(0, 0);
			image.setPosition(0, 0);
			addChild(image);
		}
		return image;
	}

	/** The image on show. */
	private CCSprite shownImage() {
		if (!isEnabled() && disabledImage_ != null)
			return disabledImage_;
		if (isSelected() && selectedImage_ != null)
			return selectedImage_;
		return normalImage_;
	}

	private void showImage() {
		CCSprite shown = shownImage();
		for (CCSprite image : new CCSprite[] { normalImage_, selectedImage_, disabledImage_ })
			if (image != null)
				image.setVisible(image == shown);
	}

	@Override
	public void selected() {
		super.selected();
		showImage();
	}

	@Override
	public void unselected() {
		super.unselected();
		showImage();
	}

	@Override
	public void setIsEnabled(boolean enabled) {
		super.setIsEnabled(enabled);
		showImage();
	}
}
