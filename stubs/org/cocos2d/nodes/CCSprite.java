// Stand-in for the cocos2d engine (no registry serves it): a sprite is a node the size of its image.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCSprite extends CCNode {
	private CCTexture2D texture_;

	public CCSprite(String path) {
		this(CCTextureCache.sharedTextureCache().addImage(path));
	}

	public CCSprite(CCTexture2D texture) {
		setAnchorPoint(0.5f, 0.5f);
		setTexture(texture);
	}

	public static CCSprite sprite(String path) {
		return new CCSprite(path);
	}

	public void setTexture(CCTexture2D texture) {
		texture_ = texture;
		setContentSize(texture.getWidth(), texture.getHeight());
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		setTexture(frame.getTexture());
	}
}
