// Stand-in for the cocos2d engine (no registry serves it): a texture is only its image's size here.
package org.cocos2d.opengl;

public class CCTexture2D {
	private final int width;
	private final int height;

	public CCTexture2D(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
