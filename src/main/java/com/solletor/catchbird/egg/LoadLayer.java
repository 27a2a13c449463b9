/*
 * Title screen that stacks a background, a spinning light, six clouds, hills, a cliff, a catcher
 * image and a pulsing "Tap to Start" label. It then drives them with five scheduled timers. Birds
 * spawn past the right edge at random tick intervals, fly left, bob one unit per frame and are
 * removed once off screen. Any touch fades to MenuLayer.
 */
package com.solletor.catchbird.egg;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Random;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.project.Common.Macros;

public class LoadLayer extends CCLayer {
	private CCSprite m_sprtBackground;
	private CCSprite m_sprtSpinLight;
	private CCLabel  m_lblTap;
	private int m_nSignLabelOpacity;
	private ArrayList<CloudSprite> m_listClouds;
	private int m_nBirdCounter;
	private int m_nGenerateBirdTime;
	private ArrayList<BirdSprite> m_listBird;
	private int m_nMaxLabelOpacity;
	
	public LoadLayer(){ 
		// Direction of the label's fade: -1 dims it and +1 brightens it.
		m_nSignLabelOpacity=-1;
		m_listClouds=new ArrayList<CloudSprite>();
		m_nBirdCounter=0;
		// Number of birdTimer ticks until the next bird. The first comes after 48 ticks, about 2 s
		// at 24 ticks a second.
		m_nGenerateBirdTime=48;
		m_listBird=new ArrayList<BirdSprite>();

		GameDoc.g_Activity.hideBanner();

		SoundManager.sharedSoundManager().playMusic(R.raw.background);

		m_sprtBackground=CCSprite.sprite("top/bg-hd.png");
		Macros.LOCATE_NODE_CENTER(this, m_sprtBackground);

		m_sprtSpinLight=CCSprite.sprite("top/spinning_light-hd.png");
		Macros.LOCATE_NODE_CENTER(this, m_sprtSpinLight);

		for (int i=0; i < 6; ++i){
			m_listClouds.add(CloudSprite.sprite(this));
		}

		CCSprite sprtHills=CCSprite.sprite("top/hills-hd.png");
		sprtHills.setAnchorPoint(0.5f, 0);
		Macros.LOCATE_NODE_RATIO(this, sprtHills, 0.5f, 0.0f);

		CCSprite sprtCliff=CCSprite.sprite("top/cliff-hd.png");
		sprtCliff.setAnchorPoint(0, 0);
		Macros.LOCATE_NODE_RATIO(this, sprtCliff, 0.0f, -0.1f);
		// Z-order 1000 draws the cliff in front of children at lower z.
		reorderChild(sprtCliff, 1000);

		CCSprite sprtHolyCatcher=CCSprite.sprite("top/holy_catcher-hd.png");
		Macros.LOCATE_NODE(this, sprtHolyCatcher, 220.0f, 80.0f);
		
		m_lblTap=Macros.MAKE_LABEL("Tap to Start", "Arial Rounded MT Bold", 24);
		Macros.LOCATE_NODE_CENTER(this, m_lblTap);
		
		// The label's starting opacity becomes the upper bound of the pulse.
		m_nMaxLabelOpacity=m_lblTap.getOpacity();
		m_nSignLabelOpacity=-1;
		  
		setIsTouchEnabled(true);

		schedule("shiningLightTimer", (1.0f / 24.0f));
		schedule("cloudTimer", (1.0f / 24.0f));
		// The label ticks about 102 times a second at 5 opacity per tick. If the start opacity is
		// 255, a full fade takes 51 ticks, about half a second.
		schedule("labelTimer", (1.0f / 102.0f));
		schedule("birdTimer", (1.0f / 24.0f));
		schedule("birdAnimationTimer", (1.0f / 24.0f));
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		Macros.REPLACE_LAYER_WITH_FADE(this, new MenuLayer(), 0.3f, ccColor3B.ccBLACK);
		return true;
	}
	
	public void labelTimer(float ftInterval){
		m_lblTap.setOpacity(m_lblTap.getOpacity() + m_nSignLabelOpacity * 5);
		  
		// On reaching either bound, opacity is clamped and the direction flips, so the label
		// swings back and forth.
		if(m_lblTap.getOpacity() <= 0){
			m_lblTap.setOpacity(0);
			m_nSignLabelOpacity=1;
		}
		else if(m_lblTap.getOpacity() >= m_nMaxLabelOpacity){
			m_lblTap.setOpacity(m_nMaxLabelOpacity);
			m_nSignLabelOpacity=-1;
		}
	}
	
	public void shiningLightTimer(float ftInterval){
		m_sprtSpinLight.setRotation(m_sprtSpinLight.getRotation() + 0.3f);
	}
	
	public void cloudTimer(float ftInterval){
		for (CloudSprite sprtCloud : m_listClouds){
			sprtCloud.move(ftInterval);
		}
	}
	
	public void birdTimer(float ftInterval){
		m_nBirdCounter += 1;
		    
		if(m_nBirdCounter >= m_nGenerateBirdTime){
			m_nBirdCounter=0;
			Random rand=new Random();
			// The next gap is drawn from 0 to 47 ticks. A draw of 0 or 1 spawns on the very next
			// tick, because the counter then reads 1.
			m_nGenerateBirdTime=rand.nextInt(48);
		      
			BirdSprite sprtBird=BirdSprite.sprite(BirdSprite.Type.TopRed);
		    
			sprtBird.setAnchorPoint(0.0f, 1.0f);
		      
			// The cast truncates the height before tripling it. The spawn y falls randomly between
			// 36 units below the top and that much lower.
			int height=(int)sprtBird.getContentSize().height * 3;

			// Speed is -2 to -5 logical units per tick. It is negative so the bird moves left.
			sprtBird.m_nSpeed=-(rand.nextInt(4) + 2);

			// With a top-left anchor at the logical width, the bird starts just past the right
			// edge.
			Macros.LOCATE_NODE(this, sprtBird, Macros.m_szLogical.width, Macros.m_szLogical.height - 36 - rand.nextInt(height));
			m_listBird.add(sprtBird);
		}
	}
	
	public void birdAnimationTimer(float ftInterval){
		for (int i=0; i < m_listBird.size(); i++){
			BirdSprite sprtBird=m_listBird.get(i);

			// Position is moved into logical units because the speed and the bounds are logical.
			CGPoint ptPos=Macros.REAL_TO_LOGICAL(sprtBird.getPosition());
			ptPos.x += sprtBird.m_nSpeed;
			sprtBird.setPosition(ptPos);

			float width=sprtBird.getContentSize().width;
			if(ptPos.x < -width || ptPos.x > Macros.m_szLogical.width + width / 2){
				// After removal the next bird shifts into slot i. The decrement keeps that bird
				// from being skipped.
				m_listBird.remove(sprtBird);
				sprtBird.removeFromParentAndCleanup(true);
				i--;
			}
			else{
				// The ±1 offset is written back and read again on the next tick, so it
				// accumulates. Frame 0 lifts the bird a unit and every other frame lowers it one.
				sprtBird.setFrameIndex(sprtBird.getFrameIndex() + 1);
	
		        if(sprtBird.getFrameIndex() == 0)
		  	      Macros.POSITION_NODE(sprtBird, ptPos.x, ptPos.y + 1);
		        else
		  	      Macros.POSITION_NODE(sprtBird, ptPos.x, ptPos.y - 1);
			}
		}
	}
}
