// Stand-in for the cocos2d engine (no registry serves it): a rectangle, with only what the game calls.
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin;
	public CGSize size;

	public CGRect(CGPoint origin, CGSize size) {
		this.origin = origin;
		this.size = size;
	}

	public static CGRect make(float x, float y, float width, float height) {
		return new CGRect(CGPoint.ccp(x, y), CGSize.make(width, height));
	}

	public static CGRect make(CGPoint origin, CGSize size) {
		return make(origin.x, origin.y, size.width, size.height);
	}

	/** Left and bottom edges are inside, right and top edges outside. */
	public static boolean containsPoint(CGRect rect, CGPoint point) {
		return point.x >= rect.origin.x && point.y >= rect.origin.y
				&& point.x < rect.origin.x + rect.size.width && point.y < rect.origin.y + rect.size.height;
	}
}
