/*
 * Converts points and rects between logical units, real pixels and world metres, and uses that to
 * place, scale and swap cocos2d nodes. INIT_SIZE_SCALE must run with the display metrics before
 * any conversion; until then m_szScale is 1x1 and logical equals real. The placing helpers stack:
 * a ratio becomes logical units, LOCATE_NODE adds the scale correction, and the forms taking a
 * parent then attach the node.
 */
package org.project.Common;

import android.util.DisplayMetrics;

import com.badlogic.gdx.math.Vector2;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The game is laid out on a logical 320x480 screen; nodes sit at real pixels, so every logical
 * value goes through m_szScale. The Box2D world works in metres of PTM_RATIO logical units.
 */
public class Macros {
	public static CGSize m_szLogical = CGSize.make(320, 480);
	/** Real pixels per logical unit, per axis. */
	public static CGSize m_szScale = CGSize.make(1, 1);
	public static final float PTM_RATIO = 32.0f;

	public static void INIT_SIZE_SCALE(DisplayMetrics dm) {
		// Each axis gets its own factor, so a 720x1280 display gives 2.25 by about 2.667, and a
		// square image is stretched unevenly.
		m_szScale = CGSize.make(dm.widthPixels / m_szLogical.width, dm.heightPixels / m_szLogical.height);
	}

	public static float LOGICAL_TO_REAL_X(float x) {
		return x * m_szScale.width;
	}

	public static float LOGICAL_TO_REAL_Y(float y) {
		return y * m_szScale.height;
	}

	public static float REAL_TO_LOGICAL_X(float x) {
		return x / m_szScale.width;
	}

	public static float REAL_TO_LOGICAL_Y(float y) {
		return y / m_szScale.height;
	}

	public static CGRect LOGICAL_TO_REAL(CGRect rect) {
		return CGRect.make(LOGICAL_TO_REAL_X(rect.origin.x), LOGICAL_TO_REAL_Y(rect.origin.y),
				LOGICAL_TO_REAL_X(rect.size.width), LOGICAL_TO_REAL_Y(rect.size.height));
	}

	public static CGPoint REAL_TO_LOGICAL(CGPoint pt) {
		return CGPoint.ccp(REAL_TO_LOGICAL_X(pt.x), REAL_TO_LOGICAL_Y(pt.y));
	}

	public static Vector2 LOGICAL_TO_WORLD(CGPoint pt) {
		// Logical units, not real ones, go into the world, so logical (64, 96) is (2, 3) metres on
		// any screen.
		return new Vector2(pt.x / PTM_RATIO, pt.y / PTM_RATIO);
	}

	public static Vector2 REAL_TO_WORLD(CGPoint pt) {
		// On a 2.25x2.25 screen, real (144, 216) gives logical (64, 96) and then world (2, 3).
		return LOGICAL_TO_WORLD(REAL_TO_LOGICAL(pt));
	}

	public static CGPoint WORLD_TO_REAL(Vector2 vec) {
		// Inverse of REAL_TO_WORLD: metres times PTM_RATIO give logical units, which are then
		// scaled per axis.
		return CGPoint.ccp(LOGICAL_TO_REAL_X(vec.x * PTM_RATIO), LOGICAL_TO_REAL_Y(vec.y * PTM_RATIO));
	}

	public static void CORRECT_SCALE(CCNode node) {
		// Sets the scale outright instead of multiplying, so any scale the node had before is
		// lost.
		node.setScaleX(m_szScale.width);
		node.setScaleY(m_szScale.height);
	}

	public static void POSITION_NODE(CCNode node, float x, float y) {
		node.setPosition(LOGICAL_TO_REAL_X(x), LOGICAL_TO_REAL_Y(y));
	}

	public static void POSITION_NODE(CCNode node, CGPoint pt) {
		POSITION_NODE(node, pt.x, pt.y);
	}

	public static void POSITION_NODE_RATIO(CCNode node, float rx, float ry) {
		// rx and ry are fractions of the logical screen: 0.5 and 0.25 give logical (160, 120).
		POSITION_NODE(node, m_szLogical.width * rx, m_szLogical.height * ry);
	}

	public static void LOCATE_NODE(CCNode node, float x, float y) {
		CORRECT_SCALE(node);
		POSITION_NODE(node, x, y);
	}

	public static void LOCATE_NODE(CCNode parent, CCNode node, float x, float y) {
		// Scale and position are set before the node is attached to parent.
		LOCATE_NODE(node, x, y);
		parent.addChild(node);
	}

	public static void LOCATE_NODE(CCNode parent, CCNode node, CGPoint pt) {
		LOCATE_NODE(parent, node, pt.x, pt.y);
	}

	public static void LOCATE_NODE_RATIO(CCNode node, float rx, float ry) {
		LOCATE_NODE(node, m_szLogical.width * rx, m_szLogical.height * ry);
	}

	public static void LOCATE_NODE_RATIO(CCNode parent, CCNode node, float rx, float ry) {
		LOCATE_NODE(parent, node, m_szLogical.width * rx, m_szLogical.height * ry);
	}

	public static void LOCATE_NODE_CENTER(CCNode node) {
		LOCATE_NODE_RATIO(node, 0.5f, 0.5f);
	}

	public static void LOCATE_NODE_CENTER(CCNode parent, CCNode node) {
		LOCATE_NODE_RATIO(parent, node, 0.5f, 0.5f);
	}

	public static CCLabel MAKE_LABEL(String text, String font, int size) {
		return CCLabel.makeLabel(text, font, size);
	}

	public static CCLabel MAKE_LABEL(String text, String font, int size, ccColor3B color) {
		CCLabel label = MAKE_LABEL(text, font, size);
		label.setColor(color);
		return label;
	}

	/** The running scene gives way to a new one holding newLayer. */
	public static void REPLACE_LAYER(CCLayer layer, CCLayer newLayer) {
		CCDirector.sharedDirector().replaceScene(sceneWith(newLayer));
	}

	public static void REPLACE_LAYER_WITH_FADE(CCLayer layer, CCLayer newLayer, float duration, ccColor3B color) {
		// The fade lasts duration seconds and passes through color before the new scene shows.
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(duration, sceneWith(newLayer), color));
	}

	private static CCScene sceneWith(CCLayer layer) {
		// A fresh scene whose only child is the layer; the tests' screen() reads it back as child
		// 0.
		CCScene scene = CCScene.node();
		scene.addChild(layer);
		return scene;
	}
}
