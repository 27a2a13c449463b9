// Stand-in for the cocos2d engine (no registry serves it): a named list of frames.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final ArrayList<CCSpriteFrame> frames_ = new ArrayList<CCSpriteFrame>();

	/**
	 * The name is ignored here, while the engine keeps it.
	 */
	public CCAnimation(String name) {
	}

	public static CCAnimation animation(String name) {
		return new CCAnimation(name);
	}

	public void addFrame(String path) {
		frames_.add(new CCSpriteFrame(CCTextureCache.sharedTextureCache().addImage(path)));
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames_;
	}
}
