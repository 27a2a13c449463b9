// Stand-in for the cocos2d engine (no registry serves it): one frame of an animation.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCSpriteFrame {
	private final CCTexture2D texture_;

	public CCSpriteFrame(CCTexture2D texture) {
		texture_ = texture;
	}

	public CCTexture2D getTexture() {
		return texture_;
	}
}
