/*
 * Sprite that shows one frame of a CCAnimation at a time, stepped by the caller rather than by an
 * action: setFrameIndex swaps in the chosen frame's texture, and the current index and frame count
 * are kept alongside the animation.
 */
package com.solletor.catchbird.egg;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

public class AnimationSprite extends CCSprite {
	private CCAnimation m_animation = CCAnimation.animation("ANIMATION");
	private int m_nCurrentIndex = 0;
	private int m_nFrameCount = 0;

	
	public AnimationSprite(CCAnimation animation) {
		super(animation.frames().get(0).getTexture());
		m_animation = animation;
		m_nCurrentIndex = 0;
		m_nFrameCount = animation.frames().size();
	}
	
    public static AnimationSprite sprite(CCAnimation animation) {
    	return new AnimationSprite(animation);
    }
    
    public void setAnimation(CCAnimation animation) {
    	m_animation = animation;
    	m_nCurrentIndex = 0;
    	m_nFrameCount = animation.frames().size();
    }
    
    public int getFrameIndex() {
    	return m_nCurrentIndex;
    }
    
    public void setFrameIndex(int nFrameIndex) {
    	// An index at or past the frame count wraps to 0; with two frames, setFrameIndex(2) shows
    	// frame 0.
    	m_nCurrentIndex = nFrameIndex < m_nFrameCount ? nFrameIndex : 0;
    	setTexture(m_animation.frames().get(m_nCurrentIndex).getTexture());
    }
}
