// Stand-in for the cocos2d engine (no registry serves it): a text label. No font is loaded; its size
// is estimated from the text and the font size.
package org.cocos2d.nodes;

import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCNode {
	private String string_;
	private final float fontSize_;
	private ccColor3B color_ = ccColor3B.ccWHITE;
	private int opacity_ = 255;

	protected CCLabel(String text, String fontName, float fontSize) {
		fontSize_ = fontSize;
		setAnchorPoint(0.5f, 0.5f);
		setString(text);
	}

	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		return new CCLabel(text, fontName, fontSize);
	}

	public void setString(String text) {
		string_ = text;
		// The engine measures the rendered text. Here 5 characters at size 20 give 60 by 20.
		setContentSize(text.length() * fontSize_ * 0.6f, fontSize_);
	}

	public String getString() {
		return string_;
	}

	public void setColor(ccColor3B color) {
		color_ = color;
	}

	public ccColor3B getColor() {
		return color_;
	}

	public void setOpacity(int opacity) {
		opacity_ = opacity;
	}

	public int getOpacity() {
		return opacity_;
	}
}
