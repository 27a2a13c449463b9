/*
 * Runs a staged tutorial on a cocos2d layer backed by the shared Box2D world. It starts with a
 * swinging phone prompt for tilting, then the player presses regular eggs to freeze them, waits
 * out a rotten egg's explosion, and finally swipes rotten eggs away. Each stage starts inside the
 * timer callback that finished the one before: onTiltTimer starts the bird and freeze timers,
 * onFrozeTimer starts the bomb timer, onRottenBombTimer starts the swipe timer, and onSwipeTimer
 * ends the tutorial and starts the game layer. onWorldStepTimer steps physics on every tick and
 * keeps egg sprites in step with their bodies, and the touch handlers fill lists that the timers
 * drain. pause and resume rebuild the set of timers from the current stage.
 */
package com.solletor.catchbird.egg;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.MathUtils;
import com.solletor.catchbird.egg.BirdSprite.Type;
import com.solletor.catchbird.egg.CustomListener.BodyTagType;
import com.solletor.catchbird.egg.CustomListener.ContactBodyInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.project.Common.Macros;

public class TutorialLayer extends CCLayer
{
	private GameDoc m_doc = null;
	private CatcherSprite m_sprtCatcher;
	private CCSprite m_sprtPhone;
	private CCSprite m_sprtTiltText;
	private CCSprite m_sprtPressEggText;
	private CCSprite m_sprtRottenEggText;
	private CCSprite m_sprtSwipeText;
	/**
	 * Tick limit for the phone animation, set to 120 in start; the tilt stage ends once m_nIndex
	 * passes it.
	 */
	private int m_nTiltRemainCounter = 0;
	private int m_nIndex = 0;
	private BirdSprite m_sprtBird;
	private BirdSprite.Type m_birdType;
	/**
	 * Time and logical point of the last touch-down; ccTouchesMoved measures swipe velocity from
	 * these, not from the previous move.
	 */
	private long m_preTouchTime = 0;
	private CGPoint m_preTouchPoint = CGPoint.zero();
	
	/**
	 * Order matters: onFrozeTimer compares ordinals, and resume switches on the stage to choose
	 * which timers to restart.
	 */
	enum TUTORIAL_STAGE { Start, Tilt, Regular, Bomb, Swipe, End };
	private TUTORIAL_STAGE m_stageTutorial = TUTORIAL_STAGE.Start;
	/**
	 * Frozen eggs waiting to thaw; onFrozeTimer drains this list.
	 */
	private ArrayList<FrozeEggSprite> m_sprtFrozenEggs = new ArrayList<FrozeEggSprite>();
	/**
	 * Rotten eggs whose bodies were destroyed at their explode height; onRottenBombTimer runs
	 * their explosion.
	 */
	private ArrayList<BombEggSprite> m_sprtBombEggs = new ArrayList<BombEggSprite>();
	/**
	 * Rotten eggs swiped by touch; onSwipeTimer removes each one when its swipe animation
	 * finishes.
	 */
	private ArrayList<BombEggSprite> m_sprtSwipeEggs = new ArrayList<BombEggSprite>();
	
	public TutorialLayer()
	{
		GameDoc.g_Activity.hideBanner();
		
		m_doc = GameDoc.sharedDoc();
	}
	
	public void start()
	{
		this.setVisible(true);
		m_sprtCatcher = CatcherSprite.sprite(0);
		// Catcher goes at the horizontal centre, one twelfth of the way up; its body is created
		// after it is added.
		Macros.LOCATE_NODE_RATIO(m_sprtCatcher, 0.5f, (1.0f / 12.0f));
		this.addChild(m_sprtCatcher, 60);
		m_sprtCatcher.createBody();
		
		m_sprtPhone = CCSprite.sprite("gameplay/iphone_left-hd.png");
		Macros.LOCATE_NODE_RATIO(this, m_sprtPhone, 0.5f, 0.7f);
		// Copies the X scale to Y so the phone image is scaled evenly on both axes.
		m_sprtPhone.setScaleY(m_sprtPhone.getScaleX());
		
		m_sprtTiltText = CCSprite.sprite("gameplay/tilt_your_device-hd.png");
		Macros.LOCATE_NODE_RATIO(this, m_sprtTiltText, 0.5f, 0.3f);
		
		m_nTiltRemainCounter = 120;
		m_nIndex = 0;
		m_stageTutorial = TUTORIAL_STAGE.Start;
		// Both timers run at 24 ticks per second; the world step keeps running through every stage
		// until pause.
		this.schedule("onTiltTimer", 1 / 24.0f);
		this.schedule("onWorldStepTimer", 1 / 24.0f);
		this.setIsTouchEnabled(true);
		this.setIsAccelerometerEnabled(true);
	}
	
	public void onTiltTimer(float ftInterval)
	{
		// Swings the phone between 0 and 60 degrees with a 24-tick period: index 0 gives 30, index
		// 6 gives 0, index 18 gives 60.
		m_sprtPhone.setRotation(30 * (1.0f - MathUtils.sin(2 * (float)Math.PI * m_nIndex / 24.0f)));
		
		m_nIndex++;
		// The index is incremented before the check, so with a limit of 120 the animation runs 121
		// ticks, about five seconds.
		if( m_nIndex > m_nTiltRemainCounter ) {
			this.unschedule("onTiltTimer");
			m_sprtPhone.setVisible(false);
			m_sprtTiltText.setVisible(false);
			
			m_stageTutorial = TUTORIAL_STAGE.Tilt;
			
			m_sprtPressEggText = CCSprite.sprite("gameplay/press_the_egg_text-hd.png");
			Macros.LOCATE_NODE_RATIO(this, m_sprtPressEggText, 0.5f, 0.5f);
			this.reorderChild(m_sprtPressEggText, 80);
			
			m_birdType = BirdSprite.Type.Regular;
			// The first bird carries regular eggs; later stages change m_birdType, which takes
			// effect the next time a bird is created.
			m_sprtBird = BirdSprite.sprite(m_birdType, 6);
			this.addChild(m_sprtBird);
			
			this.schedule("onBirdTimer", 1 / 24.0f);
			this.schedule("onFrozeTimer", 1 / 24.0f);
		}
	}
	
	public void onBirdTimer(float ftInterval)
	{
		m_sprtBird.move(ftInterval);
		// A bird that has flown away is replaced by a fresh one of the current m_birdType, so
		// birds keep coming.
		if( m_sprtBird.m_bAway ) {
			m_sprtBird.removeAllChildren(true);
			m_sprtBird.removeFromParentAndCleanup(true);
			m_sprtBird = BirdSprite.sprite(m_birdType, 6);
			this.addChild(m_sprtBird);
		}
		
		// When the bird drops its egg, the egg moves from the bird to this layer 28 logical units
		// below the bird and gets its own body. Nulling m_sprtEgg makes this handoff happen only
		// once.
		if( (false == m_sprtBird.m_bHasEgg) && (null != m_sprtBird.m_sprtEgg) ) {
			m_sprtBird.removeChild(m_sprtBird.m_sprtEgg, true);
			this.addChild(m_sprtBird.m_sprtEgg);
			m_sprtBird.m_sprtEgg.setAnchorPoint(0.5f, 0.5f);
			m_sprtBird.m_sprtEgg.setPosition(m_sprtBird.getPosition().x,
					m_sprtBird.getPosition().y - Macros.LOGICAL_TO_REAL_Y(28.0f));
			Macros.CORRECT_SCALE(m_sprtBird.m_sprtEgg);
			m_sprtBird.m_sprtEgg.createBody();
			m_sprtBird.m_sprtEgg = null;
		}
	}
	
	public void onWorldStepTimer(float ftInterval)
	{
		m_sprtCatcher.move(ftInterval);
		
		synchronized (m_doc.m_bxWorld) {
			// Box2D step with 8 velocity iterations and 1 position iteration, locked on the shared
			// world object.
			m_doc.m_bxWorld.step(ftInterval, 8, 1);
		}
		m_doc.m_ftRate = 0;
		
		Iterator<Body> iterBodies = m_doc.m_bxWorld.getBodies();
		while( iterBodies.hasNext() ) {
			Body b = iterBodies.next();
			Object obj = b.getUserData();
			if( null != obj && obj instanceof ContactBodyInfo ) {
				ContactBodyInfo info = (ContactBodyInfo)obj;
				if( BodyTagType.Tag_Egg == info.m_tagBody ) {
					EggSprite sprtEgg = info.m_sprtEgg;
					// Sprites follow their bodies; the angle is negated because Box2D radians turn
					// counterclockwise and cocos2d rotation turns clockwise.
					sprtEgg.setPosition(Macros.WORLD_TO_REAL(b.getPosition()));
					sprtEgg.setRotation(-1.0f * ccMacros.CC_RADIANS_TO_DEGREES(b.getAngle()));

					if( Type.Rotten == sprtEgg.m_type ) {
						BombEggSprite sprtBombEgg = (BombEggSprite)sprtEgg;
						// A rotten egg at or below its explode height loses its body but stays on
						// screen, queued for onRottenBombTimer; continue skips the other removal
						// checks.
						if( Macros.LOGICAL_TO_REAL_Y(sprtBombEgg.m_nExplodeHeight) >= sprtEgg.getPosition().y ) { // explode
							m_doc.m_bxWorld.destroyBody(b);
							
							m_sprtBombEggs.add(sprtBombEgg);
							SoundManager.sharedSoundManager().playEffect(R.raw.remove);
							continue;
						}
					}
					// remove outer egg
					if( sprtEgg.getPosition().y <= 0 ) {
						m_doc.m_bxWorld.destroyBody(b);
						sprtEgg.removeFromParentAndCleanup(true);
						continue;
					}
					
					// remove entered egg
					if( null != m_doc.m_contactListener.m_sprtEnteredEgg &&
						m_doc.m_contactListener.m_sprtEnteredEgg == sprtEgg ) {
						m_doc.m_bxWorld.destroyBody(b);
						m_doc.m_contactListener.m_sprtEnteredEgg.removeFromParentAndCleanup(true);
					}
				}
			}
		}
	}
	
	public void onFrozeTimer(float ftInterval)
	{
		Iterator<FrozeEggSprite> iterFrozen = m_sprtFrozenEggs.iterator();
		while( iterFrozen.hasNext() ) {
			FrozeEggSprite sprtFrozenEgg = iterFrozen.next();
			// update returns false once the freeze is over; a new regular egg with a fresh body
			// then replaces the frozen one at the same spot and anchor.
			if( false == sprtFrozenEgg.update(ftInterval) ) {			
				// restore egg
				EggSprite sprtEgg = EggSprite.sprite(BirdSprite.Type.Regular);
				sprtEgg.setAnchorPoint(sprtFrozenEgg.getAnchorPoint());
				Macros.LOCATE_NODE(this, sprtEgg, Macros.REAL_TO_LOGICAL(sprtFrozenEgg.getPosition()));
				sprtEgg.createBody();
				
				// remove frozenEgg
				sprtFrozenEgg.removeFromParentAndCleanup(true);
				sprtFrozenEgg.removeSelf();
				iterFrozen.remove();
				
				// Only the first thaw advances to Regular, because later thaws find the stage
				// ordinal already at Regular or beyond; birds then switch to rotten eggs.
				if( m_stageTutorial.ordinal() < TUTORIAL_STAGE.Regular.ordinal() ) {
					m_sprtPressEggText.setVisible(false);
					
					m_stageTutorial = TUTORIAL_STAGE.Regular;
					m_birdType = BirdSprite.Type.Rotten;
					
					m_sprtRottenEggText = CCSprite.sprite("gameplay/these_rotten_eggs_text-hd.png");
					Macros.LOCATE_NODE_RATIO(this, m_sprtRottenEggText, 0.5f, 0.3f);
					
					this.schedule("onRottenBombTimer", 1 / 12.0f);
				}
			}
		}
	}
	
	public void onRottenBombTimer(float ftInterval)
	{
		Iterator<BombEggSprite> iterBombs = m_sprtBombEggs.iterator();
		while( iterBombs.hasNext() ) {
			BombEggSprite sprtBombEgg = iterBombs.next();
			boolean bExploding = sprtBombEgg.updateBomb(ftInterval);
			// Explosion centre in world units, so it matches the body positions.
			Vector2 vecCenterPos = Macros.REAL_TO_WORLD(sprtBombEgg.getPosition());

			// Push every egg away from the explosion
			Iterator<Body> iterBodies = m_doc.m_bxWorld.getBodies();
			while( iterBodies.hasNext() ) {
				Body b = iterBodies.next();
				Object obj = b.getUserData();
				if( null != obj && obj instanceof ContactBodyInfo ) {
					ContactBodyInfo info = (ContactBodyInfo)obj;
					if( BodyTagType.Tag_Egg != info.m_tagBody ) continue;

					Vector2 vecBodyPos = b.getPosition();
					Vector2 vecForce = vecBodyPos.cpy();
					float ftDistance = vecCenterPos.dst(vecBodyPos);
					// Scales the offset by 5000 over its own length, so every egg gets a force of
					// 5000 pointing away from the bomb whatever its distance. For example, an egg
					// 2 units to the right gets (2,0) times 2500, which is (5000,0).
					vecForce = vecForce.sub(vecCenterPos).mul(5000 / ftDistance);
					
					b.applyForce(vecForce, vecBodyPos);
				}
			}
			
			// When updateBomb returns false, the bomb is removed and the stage moves to Bomb,
			// which enables swiping in ccTouchesMoved.
			if( !bExploding ) {
				sprtBombEgg.removeFromParentAndCleanup(true);
				sprtBombEgg.removeSelf();
				iterBombs.remove();
				
				m_sprtRottenEggText.setVisible(false);
				
				m_stageTutorial = TUTORIAL_STAGE.Bomb;
				m_birdType = BirdSprite.Type.Rotten;
				m_sprtSwipeText = CCSprite.sprite("gameplay/swipe_them_off_text-hd.png");
				Macros.LOCATE_NODE_RATIO(this, m_sprtSwipeText, 0.5f, 0.3f);
				this.schedule("onSwipeTimer", 1 / 24.0f);
			}
		}
	}
	
	public void onSwipeTimer(float ftInterval)
	{
		Iterator<BombEggSprite> iterSwipes = m_sprtSwipeEggs.iterator();
		while( iterSwipes.hasNext() ) {
			BombEggSprite sprtSwipeEgg = iterSwipes.next();
			// updateSwipe returns false when the swiped egg has gone; the first one to finish ends
			// the tutorial.
			boolean bMissing = sprtSwipeEgg.updateSwipe(ftInterval);
			if( !bMissing ) {
				sprtSwipeEgg.removeFromParentAndCleanup(true);
				sprtSwipeEgg.removeSelf();
				iterSwipes.remove();
				SoundManager.sharedSoundManager().playEffect(R.raw.delete);
				
				m_sprtSwipeText.setVisible(false);
				m_stageTutorial = TUTORIAL_STAGE.Swipe;
				
				// pause stops all timers and input, and end clears and hides the layer before the
				// game layer starts.
				this.pause();
				this.end();
				
				m_doc.m_GameLayer.start();
				// end has cleared m_sprtSwipeEggs through clean, so iteration must stop here.
				break;
			}
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		// Android reports touches with a top-left origin; convertToGL turns them into cocos2d
		// bottom-left coordinates.
		CGPoint location = CCDirector.sharedDirector().convertToGL( CGPoint.make(event.getX(), event.getY()) );
		
		m_preTouchTime = event.getEventTime();
		m_preTouchPoint = Macros.REAL_TO_LOGICAL(location);

		Iterator<Body> iterBodies = m_doc.m_bxWorld.getBodies();
		while( iterBodies.hasNext() ) {
			Body b = iterBodies.next();
			Object obj = b.getUserData();
			if( null != obj && obj instanceof ContactBodyInfo ) {
				ContactBodyInfo info = (ContactBodyInfo)obj;
				if( BodyTagType.Tag_Egg == info.m_tagBody ) {
					EggSprite sprtEgg = info.m_sprtEgg;
					// Pressing works in every stage: any regular egg under the finger loses its
					// body and is replaced by a frozen sprite at the touch point.
					if( Type.Regular == sprtEgg.m_type ) {
						if( CGRect.containsPoint(sprtEgg.getBoundingBox(), location) ) {
							FrozeEggSprite sprtFrozen = FrozeEggSprite.sprite();
							sprtFrozen.setAnchorPoint(info.m_sprtEgg.getAnchorPoint());
							Macros.LOCATE_NODE(this, sprtFrozen, Macros.REAL_TO_LOGICAL(location));
							m_sprtFrozenEggs.add(sprtFrozen);
							m_doc.m_bxWorld.destroyBody(b);
							info.m_sprtEgg.removeFromParentAndCleanup(true);
							info.m_sprtEgg.removeSelf();
						}
					}						
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		boolean bConsumed = true;
		// Outside the Bomb stage the move is not consumed and nothing is swiped.
		if( m_stageTutorial != TUTORIAL_STAGE.Bomb ) {
			bConsumed = false;
		} else {
			CGPoint location = CCDirector.sharedDirector().convertToGL( CGPoint.make(event.getX(), event.getY()) );
			long dTime = event.getEventTime() - m_preTouchTime;
			
			Iterator<Body> iterBodies = m_doc.m_bxWorld.getBodies();
			while( iterBodies.hasNext() ) {
				Body b = iterBodies.next();
				Object obj = b.getUserData();
				if( null != obj && obj instanceof ContactBodyInfo ) {
					ContactBodyInfo info = (ContactBodyInfo)obj;
					if( BodyTagType.Tag_Egg == info.m_tagBody ) {
						EggSprite sprtEgg = info.m_sprtEgg;
						if( Type.Rotten == sprtEgg.m_type ) {
							if( CGRect.containsPoint(sprtEgg.getBoundingBox(), location) ) {
								BombEggSprite sprtSwipe = BombEggSprite.sprite();
								sprtSwipe.setAnchorPoint(info.m_sprtEgg.getAnchorPoint());
								// Velocity is logical distance from the touch-down point divided
								// by milliseconds since touch-down; for example, 100 units right
								// in 50 ms gives 2 in x.
								sprtSwipe.setVelocity((Macros.REAL_TO_LOGICAL_X(location.x) - m_preTouchPoint.x) / dTime,
														(Macros.REAL_TO_LOGICAL_Y(location.y) - m_preTouchPoint.y) / dTime);
								Macros.LOCATE_NODE(this, sprtSwipe, Macros.REAL_TO_LOGICAL(location));
								m_sprtSwipeEggs.add(sprtSwipe);
								m_doc.m_bxWorld.destroyBody(b);
								info.m_sprtEgg.removeFromParentAndCleanup(true);
								info.m_sprtEgg.removeSelf();
							}
						}						
					}
				}
			}
		}

		return bConsumed;
	}
	
	@Override
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) 
	{
		// Only the X axis of the accelerometer steers the catcher.
		m_sprtCatcher.setAccelerate(accelX);
	}
	
    public void pause() 
    {
		// This removes every scheduled timer, the world step included; resume restores them by
		// stage.
		this.unscheduleAllSelectors();

		this.setIsTouchEnabled(false);
		this.setIsAccelerometerEnabled(false);
    }
    
    public void clean()
    {
		this.removeAllChildren(true);
		m_sprtFrozenEggs.clear();
		m_sprtBombEggs.clear();
		m_sprtSwipeEggs.clear();
    	
    	Iterator<Body> iterBodies = m_doc.m_bxWorld.getBodies();
		while( iterBodies.hasNext() ) {
			Body b = iterBodies.next();
			Object obj = b.getUserData();
			if( null != obj && obj instanceof ContactBodyInfo ) {
				ContactBodyInfo info = (ContactBodyInfo)obj;
				// Only egg, box and box vessel bodies are destroyed; bodies with other tags stay
				// in the shared world.
				if( BodyTagType.Tag_Egg == info.m_tagBody || 
					BodyTagType.Tag_Box == info.m_tagBody || 
					BodyTagType.Tag_Box_Vessel == info.m_tagBody ) {
					m_doc.m_bxWorld.destroyBody(b);
				}
			}
		}
    }
    
    public void resume() 
    {    	
		// Each stage restarts the timers that were running at that stage; Swipe and End restart
		// only the world step.
		switch(m_stageTutorial) {
		case Start:
			this.schedule("onTiltTimer", 1 / 24.0f);
			break;
		case Tilt:
			this.schedule("onBirdTimer", 1 / 24.0f);
			this.schedule("onFrozeTimer", 1 / 24.0f);
			break;
		case Regular:
			this.schedule("onBirdTimer", 1 / 24.0f);
			this.schedule("onFrozeTimer", 1 / 24.0f);
			this.schedule("onRottenBombTimer", 1 / 12.0f);
			break;
		case Bomb:
			this.schedule("onBirdTimer", 1 / 24.0f);
			this.schedule("onFrozeTimer", 1 / 24.0f);
			this.schedule("onRottenBombTimer", 1 / 12.0f);
			this.schedule("onSwipeTimer", 1 / 24.0f);
			break;
		default:
			break;
		}
		this.schedule("onWorldStepTimer", 1 / 24.0f);

		this.setIsTouchEnabled(true);
		this.setIsAccelerometerEnabled(true);
    }
    
    public void end()
    {
		this.clean();
    	this.setVisible(false);
    	// Stores false under TUTORIAL_FLAG in the game settings.
    	GameSetting.putValue("TUTORIAL_FLAG", false);
    }
    
    public void replay()
    {
    	this.clean();
    	// start creates a new catcher and phone prompt and resets the counters and stage to Start.
    	this.start();
    }
}
