/*
 * Holds one game session's state as a lazily created shared instance: level, seconds left, eggs
 * left and caught, and a Box2D world whose contacts go to a CustomListener. startGame sets level
 * 1, levelup raises the level and adds time, and step counts the clock down each frame, calling
 * gameOver and then the layer's onGameOver at zero. startGame, cleanData, levelup, step and
 * uninitialize all call m_GameLayer, so it must be set before any of them runs.
 */
package com.solletor.catchbird.egg;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.MathUtils;

import org.cocos2d.nodes.CCDirector;

public class GameDoc {
	public static boolean m_bSoundMute=false;
	public static SparrowDash g_Activity;
	
	// Weighted table of bird types, picked at random by generateBirdType()
	private static int m_nBirdTypes[]={
		3, 3, 3, 3, 4,
		3, 3, 4, 3, 3,
		3, 0, 3, 3, 3,
		4, 3, 3, 3, 3,
		3, 3, 3, 1, 3,
		3, 4, 3, 3, 4,
		3, 3, 3, 4, 3,
		2, 3, 3, 3, 3,
		3, 3, 3, 3, 4,
		3, 3, 4, 3, 3,
		3, 4, 3, 3, 3,
		4, 3, 3, 3, 4
	};
	
	private static GameDoc _sharedDoc=null;
	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static GameDoc sharedDoc(){
		if(_sharedDoc == null){
			_sharedDoc=new GameDoc();
		}
		return _sharedDoc;
	}
	
	public int m_nCatchedEgg=0;
	public int m_nRemainEgg=0;
	public float m_ftRemainTime=0;
	public GameLayer m_GameLayer;
	
	private int m_nLevel;
	public float m_ftFPS;
	public float m_ftRate;
	public GameState m_GameState;
	public Vector2 m_vGravity;
	public World m_bxWorld;
	
	public GameDoc(){
		m_nLevel=1;
		m_ftFPS=0;
		m_ftRate=0;
		m_GameState=GameState.STATE_NON_PLAYING;
		
		// Gravity points straight down the y axis. The second World argument lets resting bodies
		// sleep.
		m_vGravity=new Vector2(0, -14.7f);
		
		m_bxWorld=new World(m_vGravity, true);
		
		m_bxWorld.setContinuousPhysics(true);
		
		// Holds the director's animation interval, in seconds per frame, not a frame count.
		m_ftFPS=(float)CCDirector.sharedDirector().getAnimationInterval();
		
		m_contactListener=new CustomListener();
		
		m_bxWorld.setContactListener(m_contactListener);
	}
	
	/**
	 * Static, so it needs no GameDoc instance. It prepares settings and sound before the bird and
	 * bomb-egg sprite classes.
	 */
	public static void initialize(){
		GameSetting.initialize();
		SoundManager.initialize();
		
		BirdSprite.initialize();
		BombEggSprite.initialize();
	}
	
	public void uninitialize(){
		SoundManager.release();
		m_GameLayer.end();
	}

	public int generateBirdType(){
		// MathUtils.random(59) is inclusive, so any of the 60 entries can be drawn.
		int nBirdType=m_nBirdTypes[MathUtils.random(59)];
		
		// A value below Regular survives only when its stored flag is true. For example, a drawn 1
		// looks up "EGG_UPGRADE1_FLAG", and if that is false or missing the result becomes
		// Regular's value.
		if(nBirdType < BirdSprite.Type.Regular.value && !GameSetting.getBooleanValue(String.format("EGG_UPGRADE%d_FLAG", nBirdType), false))
			nBirdType=BirdSprite.Type.Regular.value;
		
		return nBirdType;
	}
	
	public CustomListener m_contactListener;
	
	public void startGame(){
		m_nLevel=1;
		m_ftRemainTime=(1*60);
		   
		// The egg target is ten per level, so level 1 needs 10.
		m_nRemainEgg=m_nLevel * 10;
		m_nCatchedEgg=0;
		m_GameLayer.dispLevelNotify(m_nLevel);
		m_GameLayer.updateScore();
		m_GameState=GameState.STATE_PLAYING;
	}
	
	public void cleanData(){
		// With level 0 the egg target works out to 0 * 10 = 0. Both labels are then refreshed.
		m_nLevel=0;
		m_ftRemainTime=0;
		m_nRemainEgg=m_nLevel * 10;
		m_nCatchedEgg=0;
		m_GameLayer.updateScore();
		m_GameLayer.updateTime(m_ftRemainTime);
	}
	
	public void levelup(){
		// Levels 1 to 10 each advance, so the level can reach 11. From then on the level stays put
		// and the target is fixed at 1000. Time is added to what remains: leaving level 3 with 12
		// s left gives level 4, 72 s and 40 eggs.
		if(m_nLevel <= 10){
			if(m_nLevel <= 8){
				AchiveLayer.setLevelAchived(m_nLevel);
			}
			
			m_nLevel++;  
			m_ftRemainTime+=(1*60);
			m_nRemainEgg=m_nLevel*10;  
			m_GameLayer.dispLevelNotify(m_nLevel);
		}
		else{
			m_ftRemainTime+=(1*60);
			m_nRemainEgg=100 * 10;
			m_GameLayer.dispLevelNotify(m_nLevel);
		}
		
		m_GameLayer.updateScore();
		m_GameState=GameState.STATE_PLAYING;
	}

	/**
	 * Only resets data and state. The layer is told separately by step.
	 */
	public void gameOver(){
		m_nLevel=1;
		m_ftRemainTime=0;
		m_nRemainEgg=0;
	      
		m_GameState=GameState.STATE_GAMEOVER;
	}

	public void step(float ftInterval){
		m_ftRemainTime=m_ftRemainTime-ftInterval;
		// Clamping to exactly 0 lets the equality test below fire. For example, 0.02 s left minus
		// a 0.033 s frame gives -0.013, which becomes 0 and ends the game.
		if(m_ftRemainTime < 0)
			m_ftRemainTime=0;
		m_GameLayer.updateTime(m_ftRemainTime);
		
		if(m_ftRemainTime == 0){
			gameOver();
	      
			m_GameLayer.onGameOver();
		}
	}
}
