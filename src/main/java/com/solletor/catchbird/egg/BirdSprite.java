/*
 * Flying bird that crosses the screen on a sine path and may carry an egg. initialize must run
 * first, because every constructor reads from the list it builds: one two-frame animation per
 * Type, stored at the index of the type's value. At construction each bird gets a random
 * direction, speed, height and wave shape, and starts just off-screen on the side it flies from.
 * Each move call advances it one step, alternates its wing frame, counts down its egg drop time
 * and sets m_bAway once it has left the far edge.
 */
package com.solletor.catchbird.egg;

import com.badlogic.gdx.utils.MathUtils;

import java.util.ArrayList;
import java.util.Random;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.types.CGPoint;
import org.project.Common.Macros;

public class BirdSprite extends AnimationSprite {
	public enum Type {
		Slowmo(0),
        Enlarger(1),
        Magnet(2),
        Regular(3),
        Rotten(4),
		TopRed(5),
		MainMenu(6),
		TYPE_COUNT(7);
		public final int value;
		private Type(int value) {
			this.value = value;
		}
		public int getValue() { return value; }
	}
	
	private static ArrayList<CCAnimation> m_listBirdAnimation = new ArrayList<CCAnimation>();
	
    public static void initialize() {
		// Creates TYPE_COUNT (7) empty animations for values 0 to 6; the list indices line up with
		// Type values only when the list starts empty.
		for (int i = 0; i < BirdSprite.Type.TYPE_COUNT.getValue(); ++i) {
			CCAnimation anim = CCAnimation.animation(String.format("Type%d", i));
			m_listBirdAnimation.add(anim);
		}
		
		for (int i = 1; i <= 2; ++i) {
			m_listBirdAnimation.get(Type.Regular.getValue()).addFrame(String.format("gameplay/red_sparrow%d-hd.png", i));
			m_listBirdAnimation.get(Type.Slowmo.getValue()).addFrame(String.format("gameplay/blue_sparrow%d-hd.png", i));
			m_listBirdAnimation.get(Type.Enlarger.getValue()).addFrame(String.format("gameplay/green_sparrow%d-hd.png", i)); 
			m_listBirdAnimation.get(Type.Magnet.getValue()).addFrame(String.format("gameplay/gold_sparrow%d-hd.png", i)); 
			m_listBirdAnimation.get(Type.Rotten.getValue()).addFrame(String.format("gameplay/rotten_sparrow%d-hd.png", i));
			m_listBirdAnimation.get(Type.TopRed.getValue()).addFrame(String.format("top/top_red_sparrow%d-hd.png", i));
			m_listBirdAnimation.get(Type.MainMenu.getValue()).addFrame(String.format("main/menu_sparrow%d-hd.png", i));
		}
    }
    
    public static BirdSprite sprite(int nType) {
        // Maps a numeric type: 0 to 2 are power-up birds with a fixed speed of 6, 3 and 4 get a
        // random speed, and any other number falls back to Regular.
        switch(nType) {
        case 0:
        	return BirdSprite.sprite(Type.Slowmo, 6);
        case 1:
        	return BirdSprite.sprite(Type.Enlarger, 6);
        case 2:
        	return BirdSprite.sprite(Type.Magnet, 6);
        case 3:
        	return BirdSprite.sprite(Type.Regular);
        case 4:
        	return BirdSprite.sprite(Type.Rotten);
        default:
        	return BirdSprite.sprite(Type.Regular);
        }
    }
    
    public static BirdSprite sprite(Type type, int nSpeed) {
    	return new BirdSprite(type, nSpeed);
    }
    
    public static BirdSprite sprite(Type type) {
    	return new BirdSprite(type, 0);
    }
    
    public BirdSprite(Type type, int nSpeed) {
    	super(m_listBirdAnimation.get(type.getValue()));
    	m_type = type;
    	final Random rand = new Random();
    	// A zero speed means random, giving 2 to 5; the sign then carries the direction, so speed
    	// 3 flying left becomes -3.
    	m_nSpeed = nSpeed == 0 ? rand.nextInt(4) + 2 : nSpeed;
    	m_nDirection = rand.nextBoolean() ? -1 : 1;
    	m_nSpeed *= m_nDirection;
    	// Base height lies in (410 - 2.8*height, 410]; for a 30-unit-tall bird, nextInt(84) gives
    	// 327 to 410.
    	m_nOffsetY = 410 - rand.nextInt((int)(getContentSize().height*2.8f));
    	m_ftAmplitude = rand.nextInt(120) / 8.0f;                  // [0~15)
    	m_ftK = MathUtils.random(1.0f, 2.0f);                // [1~2]
    	m_ftAlpha = rand.nextFloat() * 2 * (float)Math.PI;  // [0~2PI)
    	
    	// Leftward birds start past the right edge and are mirrored; rightward birds start one
    	// width left of the screen.
    	if (m_nDirection == -1) { 
    		Macros.LOCATE_NODE(this, Macros.m_szLogical.width + getContentSize().width, m_nOffsetY);
    		this.setScaleX(-1.0f * this.getScaleX());
    	}
    	else {
    		Macros.LOCATE_NODE(this, -getContentSize().width, m_nOffsetY);
    	}
    	
    	m_bHasEgg = false;
    	// Only values 0 to 4 get an egg; TopRed and MainMenu birds keep m_bHasEgg false.
    	if (m_type.getValue() <= Type.Rotten.getValue()) {
        	m_sprtEgg = EggSprite.sprite(m_type);
    		// Dividing by the signed speed and multiplying by the direction gives a positive tick
    		// count: for speed -4, 160/-4*-1 = 40 and 120/-4*-1 = 30, so the egg drops after 30 to
    		// 69 move calls. Integer division applies, so speed 3 gives 53 and 40.
    		m_ftDropTime = rand.nextInt(160 / m_nSpeed * m_nDirection) + 120 / m_nSpeed * m_nDirection;
    		addChild(m_sprtEgg);
    		m_sprtEgg.setAnchorPoint(0.5f, 1.0f);
    		m_sprtEgg.setPosition(22, 0);
    		m_bHasEgg = true;
    	}
    	
    	m_bAway = false;
    }
    
    public Type m_type;
    public int m_nTimer;
    public EggSprite m_sprtEgg = null;
    public boolean m_bHasEgg = true;
    public float m_ftDropTime = 1.0f;
    public boolean m_bAway = false;
    
    public int m_nSpeed;
    public int m_nDirection;
    public int m_nOffsetY;
    public float m_ftAmplitude;
    public float m_ftK;
    public float m_ftAlpha;
    
    public void move(float ftInterval) {
    	CGPoint ptPos = Macros.REAL_TO_LOGICAL(this.getPosition());
    	ptPos.x += m_nSpeed;
    	// Height is a sine of the new x, scaled by m_ftK and shifted by m_ftAlpha, around
    	// m_nOffsetY with amplitude m_ftAmplitude.
    	ptPos.y = m_nOffsetY + m_ftAmplitude * MathUtils.sin(m_ftK * ptPos.x / Macros.m_szLogical.width * (2 * (float)Math.PI + m_ftAlpha));
    	// Decremented once per call, so drop time is measured in move steps, not in seconds.
    	m_ftDropTime--;
    	
    	float width = this.getContentSize().width;
    	// The right-hand exit allows half a width past the screen, while the left-hand exit allows
    	// a full width.
    	if (m_nDirection == -1 && ptPos.x < - width || 
    		m_nDirection == 1 && ptPos.x > Macros.m_szLogical.width + width / 2) {
    		m_bAway = true;
    	}
    	else {
    		// Stepping past the last frame wraps to 0, so the two frames alternate and the bird
    		// bobs up one unit on frame 0.
    		setFrameIndex(getFrameIndex() + 1);
    		
    		if (getFrameIndex() == 0) {
    			Macros.POSITION_NODE(this, ptPos.x, ptPos.y + 1);
    		}
    		else {
    			Macros.POSITION_NODE(this, ptPos.x, ptPos.y);
    		}
    		
    		// Once the drop time runs out, the bird reports no egg, and nothing here sets the flag
    		// back.
    		if (m_ftDropTime <= 0) {
    			m_bHasEgg = false;
    		}
    	}
    }
}
