// Stand-in for the cocos2d engine (no registry serves it): the one macro the game calls.
package org.cocos2d.config;

public class ccMacros {
	public static float CC_RADIANS_TO_DEGREES(float radians) {
		return radians * 180.0f / (float) Math.PI;
	}
}
