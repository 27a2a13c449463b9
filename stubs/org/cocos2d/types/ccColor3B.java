// Stand-in for the cocos2d engine (no registry serves it): an RGB colour and the named colours the game uses.
package org.cocos2d.types;

public class ccColor3B {
	public static final ccColor3B ccRED = new ccColor3B(255, 0, 0);
	public static final ccColor3B ccBLACK = new ccColor3B(0, 0, 0);
	public static final ccColor3B ccWHITE = new ccColor3B(255, 255, 255);

	public int r;
	public int g;
	public int b;

	public ccColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
