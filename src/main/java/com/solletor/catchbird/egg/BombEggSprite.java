/*
 * Rotten egg that can either explode or be swiped away. initialize must fill the shared six-frame
 * bomb animation before updateBomb is used, and setVelocity must be called before updateSwipe.
 * updateBomb shows one explosion frame per call, and updateSwipe moves the egg by its velocity on
 * each step until it reaches a screen edge.
 */
package com.solletor.catchbird.egg;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.MathUtils;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.types.CGPoint;
import org.project.Common.Macros;

public class BombEggSprite extends EggSprite {
	private static CCAnimation m_aniBomb = CCAnimation.animation("Bmob");
	
	public BombEggSprite(String strFilePath) {
		super(strFilePath);
		m_type = BirdSprite.Type.Rotten;
		m_nExplodeIndex = 0;
    	// Random whole number between 90 and 260 inclusive.
    	m_nExplodeHeight = MathUtils.random(90, 260);
	}
	
    public static void initialize() {
		for (int i = 0; i < 6; ++i) {
			m_aniBomb.addFrame(String.format("bomb/bomb%02d-hd.png", i));
		}
    }
    
    public int m_nExplodeIndex = 0;
    public int m_nExplodeHeight = 50;
	
    public static BombEggSprite sprite() 	{
    	return new BombEggSprite("gameplay/rotten_egg-hd.png");
    }
 
    public boolean updateBomb(float ftInterval) {
    	// Shows the current frame, then advances. The sixth call shows frame 5 and returns false,
    	// and the caller must stop there because only six frames exist.
    	setDisplayFrame(m_aniBomb.frames().get(m_nExplodeIndex));
    	
    	m_nExplodeIndex++;
    	return m_nExplodeIndex < 6;
    }
    
    private Vector2 m_vecVelocity = null;
    public void setVelocity(float vX, float vY) {
    	m_vecVelocity = new Vector2(vX, vY);
    }
    
    public boolean updateSwipe(float ftInterval) {
    	CGPoint ptPos = Macros.REAL_TO_LOGICAL(this.getPosition());
		// Velocity is per unit of interval: (300, 0) over an interval of 0.5 moves x by 150.
		ptPos.x += m_vecVelocity.x * ftInterval;
		ptPos.y += m_vecVelocity.y * ftInterval;
		
		Macros.POSITION_NODE(this, ptPos);
		
		// True once the egg touches or passes any edge of the logical screen.
		return ptPos.x >= Macros.m_szLogical.width || ptPos.x <= 0 || 
				ptPos.y >= Macros.m_szLogical.height || ptPos.y <= 0;
    }
}
