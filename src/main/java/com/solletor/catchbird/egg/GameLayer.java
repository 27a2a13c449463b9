/*
 * Runs one round of the egg-catching game on a single cocos2d layer tied to a Box2D world held by
 * GameDoc. The constructor builds the scene, buttons and wall bodies, then either hands control to
 * the tutorial layer or calls start. start plays a ready and go animation whose callbacks end in
 * startFirstLevel, which schedules the timers. Those timers, looked up by method name, spawn
 * birds, step the physics world, copy body positions onto egg sprites, score caught eggs and run
 * the timed power-up, frozen-egg and bomb effects, while touches freeze or swipe eggs. The sprite
 * lists and effect counters are shared by timers and touch handlers, and the pause, game over,
 * replay, store and menu buttons switch GameDoc's state and call updateButtons to show the
 * matching overlay.
 */
package com.solletor.catchbird.egg;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.MathUtils;
import com.solletor.catchbird.egg.CustomListener.BodyTagType;
import com.solletor.catchbird.egg.CustomListener.ContactBodyInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCPropertyAction;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.project.Common.Macros;

public class GameLayer extends CCLayer {
	private CCSprite m_sprtSpinLight;
	
	/**
	 * Full-screen dimming sprite at z 80, shown behind the pause and game-over popups;
	 * updateButtons toggles it along with them.
	 */
	private CCSprite m_sprtGrayScreen;
	private CCMenuItemImage m_btnPause;	
	private CCMenuItemImage m_btnResume;
	private CCMenuItemImage m_btnRetry;
	private CCMenuItemImage m_btnMainMenu;
	private CCMenuItemImage m_btnStore;
	private CCMenu m_menuPopup;
	
	/**
	 * Overlay layers at z 120 holding the pause and game-over artwork; updateButtons shows at most
	 * one of them, chosen from the game state.
	 */
	private CCLayer m_PauseLayer;
	private CCLayer m_GameOverLayer;
	
	CCLabel m_lblScore;
	CCLabel m_lblRemainTime;
	CCLabel m_lblRemainEgg;
	CCLabel m_lblCatchedEgg;
	
	/**
	 * Score on the game-over overlay; onGameOver rewrites it because its first text is built
	 * before any egg is caught.
	 */
	CCLabel m_lblGameOverScore;
	
	/**
	 * An effect lasts this many ticks of onEffectEggTimer, which runs every 0.25 s, so 40 ticks
	 * give 10 seconds. A counter equal to this value means the effect is off, which is why the
	 * three counters start here and catching a power-up egg sets one to 0.
	 */
	private int m_nEffectMaxCount = 40;
    private int m_nSlowmoEffectCount = m_nEffectMaxCount;
    private int m_nEnlargerEffectCount = m_nEffectMaxCount;
    private int m_nMagnetEffectCount = m_nEffectMaxCount;
    
    private GameDoc m_doc = GameDoc.sharedDoc();
    
    private ArrayList<CloudSprite> m_listClouds = new ArrayList<CloudSprite>();
    /**
     * Birds on screen; onSpriteUpdateTimer moves them and removes those flagged as away.
     */
    private ArrayList<BirdSprite> m_sprtBirds = new ArrayList<BirdSprite>();
    /**
     * Eggs handed off from a bird to this layer, each given its own physics body.
     */
    private ArrayList<EggSprite> m_sprtEggs = new ArrayList<EggSprite>();
    /**
     * Tapped eggs shown frozen with no body; onTouchedEggTimer turns each back into a falling
     * regular egg once its update returns false.
     */
    private ArrayList<FrozeEggSprite> m_sprtFrozenEggs = new ArrayList<FrozeEggSprite>();
    /**
     * Rotten eggs that reached their explode height: their bodies are gone and onRottenBombTimer
     * pushes eggs away from them until the explosion ends.
     */
    private ArrayList<BombEggSprite> m_sprtBombEggs = new ArrayList<BombEggSprite>();
    /**
     * Rotten eggs flung by a swipe; they have no body and are removed once updateSwipe returns
     * false.
     */
    private ArrayList<BombEggSprite> m_sprtSwipeEggs = new ArrayList<BombEggSprite>();
    
    /**
     * Bird spawning counts onBirdGenerateTimer ticks (24 per second) in the index until it reaches
     * a random target from 0 to the max; the max starts at 72 ticks, three seconds, and shrinks
     * over the round.
     */
    private int m_nBirdGenIndex = 0;
    private int m_nBirdGenMaxTime = 72;
    private int m_nBirdGenTime = MathUtils.random( m_nBirdGenMaxTime );

    public CatcherSprite m_sprtCatcher;
    
    public CCSprite m_sprtBlueEgg;
    public CCSprite m_sprtGreenEgg;
    public CCSprite m_sprtGoldEgg;
    
    private long m_preTouchTime = 0;			// for the velocity by swipe
    private CGPoint m_preTouchPoint = CGPoint.zero();			// for the velocity by swipe
    
    public TutorialLayer m_TutorialLayer;
	/**
	 * True while the tutorial layer drives the round; the button handlers then forward pause,
	 * resume, replay and exit to it instead of this layer's timers. start clears it.
	 */
	private boolean m_bTutorial = true;
	
	// blink pattern of the power-up icons, one entry per effect tick
	private static int[] m_nEffectVisible = new int[]{1,1,1,1,1,1,1,0,1,1,1,1,1,1,0,1,1,1,1,1,0,1,1,1,1,0,1,1,1,0,1,1,1,0,1,1,1,0,1,0};
	
	/**
	 * Track whether slow motion and the enlarged catcher are applied, so onEffectEggTimer changes
	 * gravity and the catcher only on the tick an effect starts or ends.
	 */
	private boolean m_beingSlowmo;
	private boolean m_beingEnlarge;
	
	private int m_nSavedEgg = 0;				// this round's eggs already added to PURCHASED_EGGS
	
	public GameLayer() {
		GameDoc.g_Activity.hideBanner();
		
		SparrowDash.m_Val_Ad = 1;
		// Registering with GameDoc comes before building the scene. createButtons must run before
		// the tutorial branch because it builds m_TutorialLayer, and createNotifications builds
		// the catcher that start shows.
		m_doc.m_GameLayer = this;
		
		createSprites();			// for the main scene
		createNotifications();		// for the score, effect time 
		createButtons();			// for the buttons
		createBodies();				// for the left and right wall
		
		m_beingSlowmo = false;
		m_beingEnlarge = false;
		
		SoundManager.sharedSoundManager().playMusic(R.raw.sparrow_chirp);

		// The tutorial flag defaults to true, so a player with no saved flag begins in the
		// tutorial; otherwise the round starts right away.
		if(GameSetting.getBooleanValue("TUTORIAL_FLAG", true)){
    		m_bTutorial = true;
    		m_TutorialLayer.start();
    	}
    	else {
    		start();
    	}
	}
	
	///////////////////////////////////////////////////////////////////
	////////		Create the nodes & physic bodies.
	///////////////////////////////////////////////////////////////////
	
	////		Create the main scene nodes.
	public void createSprites()
	{
		// Nodes are placed back to front: background, rotating light, score bar, the six clouds,
		// then both cliffs drawn over them.
		CCSprite sprtBackground = CCSprite.sprite("gameplay/main_bg-hd.png");
		Macros.LOCATE_NODE_CENTER(this, sprtBackground);
		
		m_sprtSpinLight = CCSprite.sprite("gameplay/shiny_light-hd.png");
		// Centred on the top-right corner; onSpinLightTimer turns it 0.3 degrees every 0.125 s.
		Macros.LOCATE_NODE_RATIO(this, m_sprtSpinLight, 1, 1);
		
		CCSprite sprtScoreBar = CCSprite.sprite("gameplay/score_bar-hd.png");
		sprtScoreBar.setAnchorPoint(0.5f, 1);
		Macros.LOCATE_NODE_RATIO(this, sprtScoreBar, 0.5f, 1);
		
		for ( int i = 0 ; i < 6 ; i++ ) {
			m_listClouds.add( CloudSprite.sprite(this) );
		}
		
		CCSprite sprtCliffLeft = CCSprite.sprite("gameplay/cliff_left-hd.png");
		sprtCliffLeft.setAnchorPoint(0, 0);
		Macros.LOCATE_NODE(this, sprtCliffLeft, 0, 0);
		
		CCSprite sprtCliffRight = CCSprite.sprite("gameplay/cliff_right-hd.png");
		sprtCliffRight.setAnchorPoint(1, 0);
		Macros.LOCATE_NODE_RATIO(this, sprtCliffRight, 1, 0);
	}
	
	////		Create the buttons
	public void createButtons() {
		// Menu callbacks are given as method names, so renaming onPause, onResume, onStore,
		// onReplay or onMainMenu breaks the buttons without a compile error.
		m_btnPause = CCMenuItemImage.item("buttons/pause_button-hd.png", "buttons/pause_button-hd.png", this, "onPause");
		m_btnPause.setAnchorPoint(1, 0.5f);
		Macros.LOCATE_NODE_RATIO(m_btnPause, 0.975f, 1f/30);
		
		///	the tutorial node.
    	m_TutorialLayer = new TutorialLayer();
    	// The tutorial sits at z 50, under the gray screen (80), the menus (110) and the popup
    	// layers (120).
    	m_TutorialLayer.setPosition(0, 0);
    	addChild(m_TutorialLayer, 50);
    	m_TutorialLayer.setVisible(false);
    	
		///	the gray screen.
		m_sprtGrayScreen = CCSprite.sprite("gameplay/screen-hd.png");
		Macros.LOCATE_NODE_CENTER(m_sprtGrayScreen);
		addChild(m_sprtGrayScreen, 80);
		m_sprtGrayScreen.setVisible(false);
		
		CCMenu menu = CCMenu.menu(m_btnPause);
		menu.setPosition(0, 0);
		addChild(menu, 110);
		
    	// Resume and Store share one position; updateButtons never shows both, since Resume
    	// appears only when paused and Store only at game over.
    	m_btnResume = CCMenuItemImage.item("gameplay/resume_button-hd.png", "gameplay/resume_button_down-hd.png", this, "onResume");
    	Macros.LOCATE_NODE_RATIO(m_btnResume, 0.5f, 0.52f);
    	
    	m_btnStore = CCMenuItemImage.item("gameplay/store_button-hd.png", "gameplay/store_button_down-hd.png", this, "onStore");
    	Macros.LOCATE_NODE_RATIO(m_btnStore, 0.5f, 0.52f);
    	
    	m_btnRetry = CCMenuItemImage.item("gameplay/retry_button-hd.png", "gameplay/retry_button_down-hd.png", this, "onReplay");
    	Macros.LOCATE_NODE_RATIO(m_btnRetry, 0.4f, 0.47f);
    	
    	m_btnMainMenu = CCMenuItemImage.item("gameplay/main_menu_button-hd.png", "gameplay/main_menu_button_down-hd.png", this, "onMainMenu");
    	Macros.LOCATE_NODE_RATIO(m_btnMainMenu, 0.6f, 0.47f);
    	
    	// One popup menu holds all four buttons; reordering inside it sets their draw order, and
    	// each button's visibility is toggled per state rather than by rebuilding the menu.
    	m_menuPopup = CCMenu.menu(m_btnResume, m_btnRetry, m_btnMainMenu, m_btnStore);
    	m_menuPopup.setPosition(0, 0);
    	addChild(m_menuPopup, 110);
    	m_menuPopup.setVisible(false);
    	m_menuPopup.reorderChild(m_btnResume, 10);
    	m_menuPopup.reorderChild(m_btnStore, 20);
    	m_menuPopup.reorderChild(m_btnRetry, 30);
    	m_menuPopup.reorderChild(m_btnMainMenu, 30);
    	
    	/////////////////////////////////////////////////////////////////////////////
    	////////////////////		Pause scene		////////////////////////////////
    	/////////////////////////////////////////////////////////////////////////////
    	m_PauseLayer = CCLayer.node();
    	m_PauseLayer.setPosition(0, 0);
    	addChild(m_PauseLayer, 120);
    	m_PauseLayer.setVisible(false);
		
    	CCSprite sprtPauseBasket = CCSprite.sprite("gameplay/sparrow_basket-hd.png");
		Macros.LOCATE_NODE_CENTER(m_PauseLayer, sprtPauseBasket);
		
		/////////////////////////////////////////////////////////////////////////////
    	////////////////////		Game Over scene		////////////////////////////
    	/////////////////////////////////////////////////////////////////////////////
    	
    	m_GameOverLayer = CCLayer.node();
    	m_GameOverLayer.setPosition(0, 0);
    	addChild(m_GameOverLayer, 120);
    	m_GameOverLayer.setVisible(false);
		
    	CCSprite sprtGameOverBasket = CCSprite.sprite("gameplay/sparrow_gameover-hd.png");
		Macros.LOCATE_NODE_CENTER(m_GameOverLayer, sprtGameOverBasket);
		
		CCLabel lblGameOverScoreCap =  Macros.MAKE_LABEL("SCORE", "Bauhaus 93", 30, ccColor3B.ccRED);
		Macros.LOCATE_NODE(m_GameOverLayer, lblGameOverScoreCap, 160, 420);
		// Score is 300 points per caught egg, the same rule used by updateScore and saveScore.
		m_lblGameOverScore =  Macros.MAKE_LABEL(String.valueOf(m_doc.m_nCatchedEgg * 300), "Bauhaus 93", 46, ccColor3B.ccRED);
		Macros.LOCATE_NODE(m_GameOverLayer, m_lblGameOverScore, 160, 388);
	}
	
	////		Create the labels, effects.
	public void createNotifications()
	{
		// HUD labels: score at the top centre, time at the left, eggs still needed for the level
		// beside a counter icon, and caught eggs at the bottom left.
		m_lblScore = Macros.MAKE_LABEL("0", "Bauhaus 93", 22, ccColor3B.ccRED);
		Macros.LOCATE_NODE(this, m_lblScore, 160, 380);
		
		m_lblRemainTime =  Macros.MAKE_LABEL("00:00", "Bauhaus 93", 33, ccColor3B.ccRED);
		m_lblRemainTime.setAnchorPoint(0, 0.5f);
		Macros.LOCATE_NODE(this, m_lblRemainTime, 2, 410);
		
		CCSprite sprtRemainEgg = CCSprite.sprite("gameplay/egg_counter-hd.png");
		Macros.LOCATE_NODE(this, sprtRemainEgg, 149, 407);
		m_lblRemainEgg = Macros.MAKE_LABEL("0", "Bauhaus 93", 22, ccColor3B.ccRED);
		Macros.LOCATE_NODE(this, m_lblRemainEgg, 171, 405);
		
		CCSprite sprtCatchedEgg = CCSprite.sprite("gameplay/egg_counter-hd.png");
		sprtCatchedEgg.setAnchorPoint(1, 0.5f);
		Macros.LOCATE_NODE(this, sprtCatchedEgg, 19.2f, 16);
		m_lblCatchedEgg = Macros.MAKE_LABEL("0", "Bauhaus 93", 18, ccColor3B.ccRED);
		m_lblCatchedEgg.setAnchorPoint(0, 0.5f);
		Macros.LOCATE_NODE(this, m_lblCatchedEgg, 20, 14);
		
		// Power-up icons for slow motion, enlarger and magnet start hidden; onEffectEggTimer
		// blinks each while its effect runs.
		m_sprtBlueEgg = CCSprite.sprite("gameplay/blue_egg_powerup-hd.png");
		Macros.LOCATE_NODE(this, m_sprtBlueEgg, 224, 457);
		m_sprtBlueEgg.setVisible(false);
		
		m_sprtGreenEgg = CCSprite.sprite("gameplay/green_egg_powerup-hd.png");
		Macros.LOCATE_NODE(this, m_sprtGreenEgg, 256, 457);
		m_sprtGreenEgg.setVisible(false);
		
		m_sprtGoldEgg = CCSprite.sprite("gameplay/gold_egg_powerup-hd.png");
		Macros.LOCATE_NODE(this, m_sprtGoldEgg, 288, 457);
		m_sprtGoldEgg.setVisible(false);
		
		// The catcher type comes from the saved CURRENT_CATCHER setting, default 0; it stays
		// hidden and has no body until start.
		m_sprtCatcher = CatcherSprite.sprite( GameSetting.getIntValue("CURRENT_CATCHER", 0) );
		Macros.LOCATE_NODE_RATIO(this, m_sprtCatcher, 0.5f, 1f/12);
		this.reorderChild(m_sprtCatcher, 50);
		m_sprtCatcher.setVisible(false);
	}
	
	/**
	 * Two static edge bodies at logical x = 25 and x = 295, each 1000 units tall, bound a 270-unit
	 * channel so falling eggs stay between the cliffs. They get no ContactBodyInfo user data, so
	 * the body sweeps in clean and end pass over them.
	 */
	public void createBodies() {
		BodyDef bodyDefBox = new BodyDef();
		bodyDefBox.type = BodyDef.BodyType.StaticBody;
		bodyDefBox.position.set(0, 0);
		Body bodyLeftWall = m_doc.m_bxWorld.createBody(bodyDefBox);
		Vector2[] verLeftWall ={
				Macros.LOGICAL_TO_WORLD( CGPoint.ccp(25, 0) ),
				Macros.LOGICAL_TO_WORLD( CGPoint.ccp(25, 1000) ),
		};
		PolygonShape shapeLeftWall = new PolygonShape();
		shapeLeftWall.setAsEdge(verLeftWall[0], verLeftWall[1]);
		bodyLeftWall.createFixture(shapeLeftWall, 0);
		
		BodyDef bodyRightWallDef = new BodyDef();
		bodyRightWallDef.type = BodyDef.BodyType.StaticBody;
		bodyRightWallDef.position.set(0, 0);
		Body bodyRightWall = m_doc.m_bxWorld.createBody(bodyRightWallDef);
		Vector2[] verRightWall ={
				Macros.LOGICAL_TO_WORLD( CGPoint.ccp(295, 0) ),
				Macros.LOGICAL_TO_WORLD( CGPoint.ccp(295, 1000) ),
		};
		PolygonShape shapeRightWall = new PolygonShape();
		shapeRightWall.setAsEdge(verRightWall[0], verRightWall[1]);
		bodyRightWall.createFixture(shapeRightWall, 0);
	}
	
	/**
	 * Score is derived rather than stored: 300 per caught egg, so 7 eggs show 2100.
	 */
	public void updateScore() {
		m_lblScore.setString( String.valueOf(m_doc.m_nCatchedEgg * 300) );
		m_lblRemainEgg.setString( String.valueOf(m_doc.m_nRemainEgg) );
		m_lblCatchedEgg.setString( String.valueOf(m_doc.m_nCatchedEgg) );
	}
	
	/**
	 * Formats whole seconds as mm:ss, so 75.4 gives 01:15. Under ten seconds the label blinks: it
	 * shows while the fractional part is below 0.5, so 9.3 shows and 9.7 hides, flashing once per
	 * second.
	 */
	public void updateTime( float ftTime ) {
		String strTime = String.format("%02d:%02d", MathUtils.floor(ftTime)/60, MathUtils.floor(ftTime)%60);
		m_lblRemainTime.setString( strTime );
		
		if ( ftTime < 10 ) {
			m_lblRemainTime.setColor( ccColor3B.ccRED );
			if ( ftTime - MathUtils.floor(ftTime) < 0.5f ) 
				m_lblRemainTime.setVisible(true);
			else
				m_lblRemainTime.setVisible(false);
		}
		else {
			m_lblRemainTime.setColor( ccColor3B.ccRED );
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	/////////////////////	Game flow				/////////////////////////
	/////////////////////////////////////////////////////////////////////////
	public void start() {		
		// Prepares a round from a clean layer: the catcher is shown and given a body, the bird
		// timer and all three effects are reset, then the ready animation starts. No timers run
		// yet; they begin only when the go animation reaches startFirstLevel.
		m_sprtCatcher.setVisible(true);
		m_sprtCatcher.createBody();
		
		m_bTutorial = false;
		// Nothing from this round has been added to PURCHASED_EGGS yet.
		m_nSavedEgg = 0;
		
		m_doc.m_GameState = GameState.STATE_BEFORE_PLAYING;
		
		// Init bird generator timer
		m_nBirdGenIndex = 0;
		m_nBirdGenMaxTime = 72;
		// The first bird comes within 0 to 72 ticks of 1/24 s, at most three seconds.
		m_nBirdGenTime = MathUtils.random( 0, m_nBirdGenMaxTime );
		
		// Init the visible of special egg
		m_nSlowmoEffectCount = m_nEffectMaxCount;
    	m_nEnlargerEffectCount = m_nEffectMaxCount;
    	m_nMagnetEffectCount = m_nEffectMaxCount;
    	
    	m_lblRemainTime.setVisible(true);
    	m_lblRemainTime.setColor( ccColor3B.ccRED );
    	
		dispSplashReadyText();
	}
	
	public void startAllTimer() {
		// Each schedule looks up the named method by reflection, so these strings must match the
		// timer method names. Physics runs at 30 Hz; birds, sprites and frozen eggs at 24 Hz;
		// bombs at 12 Hz; effects every 0.25 s; and the bird max shrinks every 10 s.
		schedule("onStep", 0.5f );
		
		schedule("onSpinLightTimer", 0.125f );
		schedule("onWorldStepTimer", 1f/30 );
		schedule("onLevelBirdGenerateTimer", 10f );
		schedule("onBirdGenerateTimer", 1f/24 );
		schedule("onSpriteUpdateTimer", 1f/24 );
		schedule("onTouchedEggTimer", 1f/24 );
		schedule("onRottenBombTimer", 1f/12 );
		schedule("onEffectEggTimer", 0.25f );
		
		// Touch and tilt input turn on only with the timers, so neither acts during the ready and
		// go animations.
		setIsTouchEnabled( true );
		setIsAccelerometerEnabled( true );
	}
	
	private void pauseAllTimer() {
		// Pauses schedules and actions on this layer and each direct child and turns input off, so
		// no touch acts while paused; resumeAllTimer undoes the same steps.
		pauseSchedulerAndActions();
		Iterator<CCNode> itrNodes = children_.iterator();
	    while( itrNodes.hasNext() ) {
            CCNode child = itrNodes.next();
            child.pauseSchedulerAndActions();
	     }
		
		setIsTouchEnabled( false );
		setIsAccelerometerEnabled( false );
	}
	
	private void resumeAllTimer() {
		resumeSchedulerAndActions();

		Iterator<CCNode> itrNodes = children_.iterator();
	    while( itrNodes.hasNext() ) {
            CCNode child = itrNodes.next();
            child.resumeSchedulerAndActions();
	     }
		
		setIsTouchEnabled( true );
		setIsAccelerometerEnabled( true );
	}
	
	private void clean() {
		// Resets the layer for a replay while keeping its fixed nodes. All schedules and actions
		// stop, every bird and egg sprite leaves its list and the scene, and only egg and box
		// bodies are destroyed. GameDoc then clears its round data so start can run again.
		stopAllActions();
		unscheduleAllSelectors();
		Iterator<CCNode> itrNodes = children_.iterator();
	    while( itrNodes.hasNext() ) {
            CCNode child = itrNodes.next();
            child.stopAllActions();
            child.unscheduleAllSelectors();
	     }
		
		// remove all the birds
		Iterator<BirdSprite> itr_bird = m_sprtBirds.iterator();
        while( itr_bird.hasNext() ) {
        	BirdSprite sprt = itr_bird.next();
        	
        	sprt.removeFromParentAndCleanup(true);
        }       
        m_sprtBirds.clear();
        
        // remove all the bombs
        Iterator<BombEggSprite> itr_bomb = m_sprtBombEggs.iterator();
        while( itr_bomb.hasNext() ) {
        	BombEggSprite sprt = itr_bomb.next();
        	
        	sprt.removeFromParentAndCleanup(true);
        }
        m_sprtBombEggs.clear();
        
        // remove all the swiped bombs
        Iterator<BombEggSprite> itr_swipe = m_sprtSwipeEggs.iterator();
        while( itr_swipe.hasNext() ) {
        	BombEggSprite sprt = itr_swipe.next();
        	
        	sprt.removeFromParentAndCleanup(true);
        }
        m_sprtSwipeEggs.clear();
        
        // remove all the eggs
        Iterator<EggSprite> itr_egg = m_sprtEggs.iterator();
        while( itr_egg.hasNext() ) {
        	EggSprite sprt = itr_egg.next();
        	
        	sprt.removeFromParentAndCleanup(true);
        }
        m_sprtEggs.clear();
             
        // remove all the frozen eggs
        Iterator<FrozeEggSprite> itr_frozen = m_sprtFrozenEggs.iterator();
        while( itr_frozen.hasNext() ) {
        	FrozeEggSprite sprt = itr_frozen.next();
        	
        	sprt.removeFromParentAndCleanup(true);
        }
        m_sprtFrozenEggs.clear();
        
        // Only bodies tagged as egg, box or box vessel are destroyed; other tagged bodies stay.
        Iterator<Body> itr = m_doc.m_bxWorld.getBodies();
	    while( itr.hasNext() ) {
	    	Body b = itr.next();
			
			Object userData = b.getUserData();
			 
			if ( null != userData && userData instanceof ContactBodyInfo ) {
				ContactBodyInfo cbi = (ContactBodyInfo) userData;
				if ( cbi.m_tagBody == BodyTagType.Tag_Egg 
						|| cbi.m_tagBody == BodyTagType.Tag_Box 
						|| cbi.m_tagBody == BodyTagType.Tag_Box_Vessel ) {
					m_doc.m_bxWorld.destroyBody(b);
				}
			}
	    }
		
		m_doc.cleanData();
	}
	
	public void end() {
		// Tears the layer down before it is replaced. Unlike clean, it removes every child node
		// and destroys every body carrying ContactBodyInfo, so this layer is not started again
		// afterward.
		stopAllActions();
		unscheduleAllSelectors();
		Iterator<CCNode> itrNodes = children_.iterator();
	    while( itrNodes.hasNext() ) {
            CCNode child = itrNodes.next();
            child.stopAllActions();
            child.unscheduleAllSelectors();
	     }

		m_sprtBirds.clear();
		m_sprtEggs.clear();
		m_sprtBombEggs.clear();
		m_sprtSwipeEggs.clear();
		m_sprtFrozenEggs.clear();
		
		removeAllChildren(true);
		
		Iterator<Body> itr = m_doc.m_bxWorld.getBodies();
	    while( itr.hasNext() ) {
	    	Body b = itr.next();
			
			Object userData = b.getUserData();
			 
			if ( null != userData && userData instanceof ContactBodyInfo ) {
				m_doc.m_bxWorld.destroyBody(b);
			}
	    }
	    
	    // In tutorial mode the tutorial layer also clears its own state.
	    if ( m_bTutorial ) {
    		m_TutorialLayer.clean();
    	}
	}
	
	private void saveScore() {
		// This adds the eggs caught since the last call of this round to the running egg total, so a
		// pause and the game over never count the same egg twice. The high score is only written
		// when the caught egg count beats the stored best.
		GameSetting.putValue("PURCHASED_EGGS", GameSetting.getIntValue("PURCHASED_EGGS", 0) + m_doc.m_nCatchedEgg - m_nSavedEgg);
		// For example, pausing at 5 caught eggs adds 5 and stores 5; a game over at 12 then adds
		// only 7.
		m_nSavedEgg = m_doc.m_nCatchedEgg;
		
		int nHighEgg = GameSetting.getIntValue("HIGH_EGGS", 0);

		if ( nHighEgg < m_doc.m_nCatchedEgg ) {
			GameSetting.putValue("HIGH_EGGS", m_doc.m_nCatchedEgg);
			// The high score follows the same 300-per-egg rule as the labels.
			GameSetting.putValue("HIGH_SCORE", m_doc.m_nCatchedEgg * 300);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	///////////////////////		Game visual results
	/////////////////////////////////////////////////////////////////////////////
	// ready text
	private void dispSplashReadyText() {
		// The ready text starts at the right edge, anchored at its left side, and slides 600
		// logical units left over one second; it then removes itself and calls dispGoSplashText by
		// name.
		CCSprite sprtReady = CCSprite.sprite("gameplay/ready-hd.png");
		sprtReady.setAnchorPoint(0, 0.5f);
		Macros.LOCATE_NODE_RATIO(this, sprtReady, 1, 0.5f);
		
		sprtReady.runAction(CCSequence.actions(CCMoveBy.action(1f, CGPoint.make(Macros.LOGICAL_TO_REAL_X(-600), 0)),
				CCCallFunc.action(sprtReady, "removeSelf"),
				CCCallFunc.action(this, "dispGoSplashText")));
	}
	
	// Go Text 
	public void dispGoSplashText () {		
		CCSprite sprtGo = CCSprite.sprite("gameplay/go-hd.png");
		Macros.LOCATE_NODE_CENTER(this, sprtGo);
		// The scale is halved before the animation reads it again, so the go text grows from a
		// quarter of its base scale to three times it over two seconds, then removes itself and
		// calls startFirstLevel.
		sprtGo.setScaleX( sprtGo.getScaleX() * 0.5f );
		sprtGo.setScaleY( sprtGo.getScaleY() * 0.5f );
		
		sprtGo.runAction(CCSequence.actions(
				CCSpawn.actions(CCPropertyAction.action(2f, "setScaleX", sprtGo.getScaleX()*0.5f, sprtGo.getScaleX()*6f),
						CCPropertyAction.action(2f, "setScaleY", sprtGo.getScaleY()*0.5f, sprtGo.getScaleY()*6f)),
				CCCallFunc.action(sprtGo, "removeSelf"),
				CCCallFunc.action(this, "startFirstLevel")));
	}
	
	// start first level after ready and go text is finished.
	public void startFirstLevel() {
		// GameDoc starts its round before the timers are scheduled, so every timer's first tick
		// acts on a started round.
		m_doc.startGame();
		
		startAllTimer();
		
		// for achievement and total score
		GameSetting.putValue("TOTAL_PLAYED_GAMES", GameSetting.getIntValue("TOTAL_PLAYED_GAMES", 0)+1);
		// Counts a played game and resets the row-catch achievement, which a missed egg also
		// resets and a caught egg sets.
		AchiveLayer.setRowCatchAchived(false);
	}
	
	// dis level notification 
	public void dispLevelNotify( int nLevel ) {		
		// Levels 1 to 10 use images named by ten times the level, so level 3 loads
		// gameplay/30eggs-hd.png; every later level shows the 1000eggs image.
		String strTexture;
		if ( nLevel <= 10) {
			strTexture = String.format("gameplay/%deggs-hd.png", nLevel * 10);
		}
		else {
			strTexture = "gameplay/1000eggs-hd.png";
		}
		
		CCSprite sprtLevelNotify = CCSprite.sprite(strTexture);
		// The animation reads the already reduced scale, so the text grows from 0.04 to 0.4 of its
		// base scale over two seconds.
		sprtLevelNotify.setScaleX( sprtLevelNotify.getScaleX() * 0.2f );
		sprtLevelNotify.setScaleY( sprtLevelNotify.getScaleY() * 0.2f );
		Macros.LOCATE_NODE_RATIO(this, sprtLevelNotify, 0.5f, 0.7f);
		
		sprtLevelNotify.runAction(CCSequence.actions(
				CCSpawn.actions(CCPropertyAction.action(2f, "setScaleX", sprtLevelNotify.getScaleX()*0.2f, sprtLevelNotify.getScaleX()*2f),
						CCPropertyAction.action(2f, "setScaleY", sprtLevelNotify.getScaleY()*0.2f, sprtLevelNotify.getScaleY()*2f)),
				CCCallFunc.action(sprtLevelNotify, "removeSelf")));
		
    	// A new level shows the timer again in case the low-time blink left it hidden.
    	m_lblRemainTime.setVisible(true);
    	m_lblRemainTime.setColor( ccColor3B.ccRED );
	}
	
	public void dispOneEggScore( CGPoint pos ) {
		// The font size is converted from a logical 16 to real units because pos is in real
		// coordinates; the label rises 50 logical units over one second, then removes itself.
		CCLabel lblOneEggScore = Macros.MAKE_LABEL("+300", "Bauhaus 93", (int)Macros.LOGICAL_TO_REAL_X(16), ccColor3B.ccRED);
		lblOneEggScore.setPosition( pos );
		addChild( lblOneEggScore );
		
		lblOneEggScore.runAction(CCSequence.actions(CCMoveBy.action(1f, CGPoint.make(0, Macros.LOGICAL_TO_REAL_X(50))),
				CCCallFunc.action(lblOneEggScore, "removeSelf")));
	}
	
	public void dispEffectText( BirdSprite.Type type ) {
		// Only the three power-up types have text images, and this layer calls it only for Slowmo,
		// Enlarger and Magnet.
		String strTexture = null;
		switch ( type ) {
		case Slowmo:
			strTexture = "gameplay/slow_mo_text-hd.png";
			break;
		case Enlarger:
			strTexture = "gameplay/enlarger_text-hd.png";
			break;
		case Magnet:
			strTexture = "gameplay/magnet_text-hd.png";
			break;
		}
		
		CCSprite sprtEffectText = CCSprite.sprite(strTexture);
		Macros.LOCATE_NODE_RATIO(this, sprtEffectText, 0.5f, 0.7f);
		// The animation reads the scale after the 0.4 reduction, so the text grows from 0.16 to 2
		// times its base scale over two seconds.
		sprtEffectText.setScaleX( sprtEffectText.getScaleX() * 0.4f );
		sprtEffectText.setScaleY( sprtEffectText.getScaleY() * 0.4f );
		sprtEffectText.setVisible( true );
		
		sprtEffectText.runAction(CCSequence.actions(
				CCSpawn.actions(CCPropertyAction.action(2f, "setScaleX", sprtEffectText.getScaleX()*0.4f, sprtEffectText.getScaleX()*5f),
						CCPropertyAction.action(2f, "setScaleY", sprtEffectText.getScaleY()*0.4f, sprtEffectText.getScaleY()*5f)),
				CCCallFunc.action(sprtEffectText, "removeSelf")));
	}
	
	/////////////////////////////////////////////////////////////////////////
	//////////////			Timer Functions				/////////////////////
	/////////////////////////////////////////////////////////////////////////
	public void onStep( float ftInterval ) {
		// Passes each half-second interval to GameDoc, which keeps the round's own timekeeping.
		m_doc.step( ftInterval );
	}
	
	public void onSpinLightTimer( float ftInterval ) {
		m_sprtSpinLight.setRotation( m_sprtSpinLight.getRotation() + 0.3f );
	}
	
	public void onLevelBirdGenerateTimer( float ftInterval ) {
		// Every 10 seconds the longest gap between birds shrinks by one tick, from 72 down to a
		// floor of 24 (one second at 24 Hz); the floor is reached after 48 calls, about eight
		// minutes.
		m_nBirdGenMaxTime --;
		
		if ( m_nBirdGenMaxTime <= 24 )
			m_nBirdGenMaxTime = 24;
	}
	
	public void onBirdGenerateTimer( float ftInterval ) {
		m_nBirdGenIndex ++;
		// A bird spawns when the tick count reaches the random target; the next target is drawn
		// from 0 to the current max, so gaps shorten as the max falls.
		if ( m_nBirdGenIndex >= m_nBirdGenTime ) {
			
			BirdSprite sprtBird = BirdSprite.sprite( m_doc.generateBirdType() );
			m_sprtBirds.add( sprtBird );
			addChild( sprtBird );
			
			m_nBirdGenTime = MathUtils.random( m_nBirdGenMaxTime );
			m_nBirdGenIndex = 0;
		}
	}
	
	public void onSpriteUpdateTimer( float ftInterval ) {
		// Clouds and birds move by the elapsed interval; birds are removed through the iterator so
		// the list can shrink inside the loop.
		Iterator<CloudSprite> itr_cld = m_listClouds.iterator();
        while( itr_cld.hasNext() ) {
        	CloudSprite sprt = itr_cld.next();
        	sprt.move( ftInterval );
        }
        
        Iterator<BirdSprite> itr2 = m_sprtBirds.iterator();
        while( itr2.hasNext() ) {
        	BirdSprite sprt = itr2.next();
        	sprt.move( ftInterval );
        	
        	if ( sprt.m_bAway ) {
    			sprt.removeAllChildren(true);
    			sprt.removeFromParentAndCleanup(true);
    			
    			itr2.remove();
    		}
        	
        	// the bird dropped its egg: move the egg to this layer and give it a body
        	if ( !sprt.m_bHasEgg && null != sprt.m_sprtEgg ) {
        		// The egg is detached from the bird, added to this layer, placed 28 logical units
        		// under the bird and rescaled to this layer before it gets a body.
        		sprt.removeChild(sprt.m_sprtEgg, true);
        		
        		addChild( sprt.m_sprtEgg );
        		sprt.m_sprtEgg.setAnchorPoint(0.5f, 0.5f);
        		
        		sprt.m_sprtEgg.setPosition(sprt.getPosition().x, sprt.getPosition().y - Macros.LOGICAL_TO_REAL_Y(28) );
        		Macros.CORRECT_SCALE( sprt.m_sprtEgg );
        		sprt.m_sprtEgg.createBody();
				
				m_sprtEggs.add( sprt.m_sprtEgg );
				sprt.removeChild(sprt.m_sprtEgg, false);
				// Clearing the bird's reference ends the handoff, so later ticks do not move the
				// egg again.
				sprt.m_sprtEgg = null;
        	}
        }
	}
	
	public void onWorldStepTimer( float ftInterval ) {
		// Move the catcher.
		m_sprtCatcher.move(ftInterval);
		
		// The catcher moves first, then the world steps with 8 velocity iterations and 1 position
		// iteration while holding the world's monitor, so other code synchronizing on the world
		// cannot run during the step.
		synchronized ( m_doc.m_bxWorld ) {
			m_doc.m_bxWorld.step( ftInterval, 8, 1);
		}
		
		m_doc.m_ftRate = 0;
		
		// Each tagged egg body is visited once after the step: its sprite is synced to the body,
		// then one outcome applies in this order: explode height for rotten eggs, falling off the
		// bottom, being caught, or else the magnet pull.
		Iterator<Body> itr = m_doc.m_bxWorld.getBodies();
	    while( itr.hasNext() ) {
	    	Body b = itr.next();
			
			Object userData = b.getUserData();
			 
			if ( null != userData && userData instanceof ContactBodyInfo ) {
				ContactBodyInfo cbi = (ContactBodyInfo) userData;
				if ( cbi.m_tagBody == BodyTagType.Tag_Egg ) {
					EggSprite sprtEgg = cbi.m_sprtEgg;
					
					sprtEgg.setPosition( Macros.WORLD_TO_REAL( b.getPosition() ) );
					// Box2D angles are counterclockwise radians and cocos2d rotation is clockwise
					// degrees, hence the sign flip.
					sprtEgg.setRotation( (-1) * ccMacros.CC_RADIANS_TO_DEGREES(b.getAngle()) );
					
					if ( sprtEgg.m_type == BirdSprite.Type.Rotten ) {
						BombEggSprite egg = (BombEggSprite) sprtEgg;
						// When a rotten egg falls to its explode height its body is destroyed and
						// its sprite joins the bomb list, where onRottenBombTimer runs the
						// explosion.
						if ( Macros.LOGICAL_TO_REAL_Y(egg.m_nExplodeHeight) >= sprtEgg.getPosition().y ) {
							m_doc.m_bxWorld.destroyBody(b);
							
							m_sprtBombEggs.add(egg);
							
							SoundManager.sharedSoundManager().playEffect(R.raw.remove);
							continue;
						}
					}
					
					// An egg that reaches the bottom edge is missed: its body and sprite go and
					// the row-catch achievement resets.
					if ( sprtEgg.getPosition().y <= 0 ) {
						m_doc.m_bxWorld.destroyBody(b);					
                        sprtEgg.removeFromParentAndCleanup(true);
						
						if ( sprtEgg instanceof BombEggSprite )
							m_sprtBombEggs.remove(sprtEgg);
						else
							m_sprtEggs.remove(sprtEgg);
						AchiveLayer.setRowCatchAchived(false);
						continue;
					}
					
					// The contact listener records the egg that entered the catcher; a match here
					// scores this egg.
					if ( null != m_doc.m_contactListener.m_sprtEnteredEgg 
							&& m_doc.m_contactListener.m_sprtEnteredEgg == sprtEgg ) {
						AchiveLayer.setRowCatchAchived(true);
						
						m_doc.m_nCatchedEgg ++;
						m_doc.m_nRemainEgg --;
						
						updateScore();
						// levelup runs as soon as the eggs still needed reach zero.
						if ( m_doc.m_nRemainEgg <= 0 )
							m_doc.levelup();
						dispOneEggScore( sprtEgg.getPosition() );
						
						// Catching a power-up egg sets its counter to 0, starting a fresh
						// 10-second effect in onEffectEggTimer; catching the same type while
						// active restarts the full duration.
						switch ( sprtEgg.m_type ) {
						case Slowmo:
							m_nSlowmoEffectCount = 0;
							dispEffectText(sprtEgg.m_type);
							break;
						case Enlarger:
							m_nEnlargerEffectCount = 0;
							dispEffectText(sprtEgg.m_type);
							break;
						case Magnet:
							m_nMagnetEffectCount = 0;
							dispEffectText(sprtEgg.m_type);
							break;
						}
						
						m_doc.m_bxWorld.destroyBody(b);
                        sprtEgg.removeFromParentAndCleanup(true);
						continue;
					}
					
					// While the magnet runs, each egg gets a force of 1000 times its offset to the
					// catcher in world units, so an egg 2 units away is pulled with 2000 and
					// farther eggs harder.
					if ( m_nMagnetEffectCount < m_nEffectMaxCount ) {
						Vector2 vecCatcherCenter = Macros.REAL_TO_WORLD( m_sprtCatcher.getPosition() );
						Vector2 vecBodyPos = b.getPosition();
						
						Vector2 vecForce = vecCatcherCenter.cpy();
						vecForce = vecForce.sub(vecBodyPos).mul(1000);
						
						b.applyForce(vecForce, vecBodyPos);
					}
				}
			}
	    }
	}
	
	public void onTouchedEggTimer( float ftInterval ) {
		Iterator<FrozeEggSprite> itr_froze = m_sprtFrozenEggs.iterator();
        while( itr_froze.hasNext() ) {
        	FrozeEggSprite sprt = itr_froze.next();
        	
        	// A frozen egg whose update returns false is replaced by a new regular egg with a body
        	// at the same spot, so it falls again from where it was tapped.
        	if ( !sprt.update(ftInterval) ) {
        		EggSprite sprtEgg = EggSprite.sprite(BirdSprite.Type.Regular);
                sprtEgg.setAnchorPoint( sprt.getAnchorPoint() );
                Macros.LOCATE_NODE(this, sprtEgg, Macros.REAL_TO_LOGICAL(sprt.getPosition()));
                sprtEgg.createBody();
                m_sprtEggs.add(sprtEgg);

                sprt.removeFromParentAndCleanup(true);
    			itr_froze.remove();
        	}
        }
        
        Iterator<BombEggSprite> itr_swipe = m_sprtSwipeEggs.iterator();
        while( itr_swipe.hasNext() ) {
        	BombEggSprite sprt = itr_swipe.next();
        	
        	// Swiped bombs only animate; once updateSwipe returns false they leave the scene.
        	if ( !sprt.updateSwipe(ftInterval) ) {
        		sprt.removeFromParentAndCleanup(true);
    			itr_swipe.remove();
        	}
        }
	}
	
	public void onRottenBombTimer( float ftInterval ) {
		Iterator<BombEggSprite> itr_rotten = m_sprtBombEggs.iterator();
		while( itr_rotten.hasNext() ) {
			BombEggSprite sprt = itr_rotten.next();
			// While updateBomb returns true the bomb keeps pushing eggs; once it returns false the
			// bomb still pushes this tick, then is removed.
			boolean bExploding = sprt.updateBomb(ftInterval);
			
			Vector2 vecCenterPos = Macros.REAL_TO_WORLD( sprt.getPosition() );
			Iterator<Body> itr = m_doc.m_bxWorld.getBodies();
		    while( itr.hasNext() ) {
		    	Body b = itr.next();
				
				Object userData = b.getUserData();
				 
				if ( null != userData && userData instanceof ContactBodyInfo ) {
					ContactBodyInfo cbi = (ContactBodyInfo) userData;
					// push every egg away from the exploding bomb
					if ( cbi.m_tagBody == BodyTagType.Tag_Egg ) {
						Vector2 vecBodyPos = b.getPosition();
						
						Vector2 vecForce = vecBodyPos.cpy();
						float ftDistance = vecCenterPos.dst(vecBodyPos);
						// The offset from the bomb is scaled by 5000 over its own length, so each
						// egg gets a push of size 5000 straight away from the bomb at any
						// distance; an egg 2 units away has its offset scaled by 2500. Each active
						// bomb repeats this every 1/12 s.
						vecForce = vecForce.sub(vecCenterPos).mul(5000f / ftDistance );
						
						b.applyForce(vecForce, vecBodyPos);
					}
				}
			}
		    
		    if ( !bExploding ) {
		    	sprt.removeFromParentAndCleanup(true);
		    	itr_rotten.remove();
		    }
		}
	}
	
	public void onEffectEggTimer( float ftInterval ) {
		// Slow motion halves gravity from -14.7 to -7.35 on its first tick and restores it once
		// the counter reaches the max; the flag keeps gravity from being set again every tick.
		if ( m_nSlowmoEffectCount >= m_nEffectMaxCount ) {
			if ( m_beingSlowmo ) {
				Vector2 vecGravity = new Vector2(0, -14.7f);
	    		m_doc.m_bxWorld.setGravity( vecGravity );
	    		
	    		m_beingSlowmo = false;
			}
		}
		else {
			// The icon follows the blink pattern at the current tick, indexed only while the
			// counter is below the max, so the pattern needs at least that many entries.
			m_sprtBlueEgg.setVisible( m_nEffectVisible[m_nSlowmoEffectCount] == 1 );
	    	m_nSlowmoEffectCount ++;
	    	
	    	if ( !m_beingSlowmo ) {
	    		Vector2 vecGravity = new Vector2(0, -7.35f);
	    		m_doc.m_bxWorld.setGravity( vecGravity );
	    		m_beingSlowmo = true;
	    	}
		}
    	
    	// The enlarger works the same way: the catcher widens and a sound plays on the first tick,
    	// and it shrinks back when the count runs out.
    	if ( m_nEnlargerEffectCount >= m_nEffectMaxCount ) {
    		if ( m_beingEnlarge ) {
    			m_sprtCatcher.setEnlarge( false );
    			m_beingEnlarge = false;
    		}
		}
		else {
			m_sprtGreenEgg.setVisible( m_nEffectVisible[m_nEnlargerEffectCount] == 1 );
	    	m_nEnlargerEffectCount ++;
	    	
	    	if ( !m_beingEnlarge ) {
	    		SoundManager.sharedSoundManager().playEffect(R.raw.wide);
	    		m_sprtCatcher.setEnlarge( true );
	    		m_beingEnlarge = true;
	    	}
		}
    	
    	// The magnet needs no on or off step here because onWorldStepTimer applies its pull while
    	// the counter is below the max; this only blinks the icon and advances the count.
    	if ( m_nMagnetEffectCount < m_nEffectMaxCount ) {
    		m_sprtGoldEgg.setVisible( m_nEffectVisible[m_nMagnetEffectCount] == 1 );
	    	m_nMagnetEffectCount ++;
		}	
	}
	
	//////////////////////////////////////////////////////////////////////////////	
	////////////////		Touch & Accelerate functions 		//////////// 
	//////////////////////////////////////////////////////////////////////////////	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// The touch is converted to GL coordinates, the same space as sprite bounding boxes, and
		// its time and logical position are kept as the start of a possible swipe.
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		
		m_preTouchTime = event.getEventTime();
		m_preTouchPoint = Macros.REAL_TO_LOGICAL(location);
		
		Iterator<Body> itr = m_doc.m_bxWorld.getBodies();
	    while( itr.hasNext() ) {
	    	Body b = itr.next();
			
			Object userData = b.getUserData();
			 
			if ( null != userData && userData instanceof ContactBodyInfo ) {
				ContactBodyInfo cbi = (ContactBodyInfo) userData;
				
				if ( cbi.m_tagBody == BodyTagType.Tag_Egg ) {
					EggSprite sprtEgg = cbi.m_sprtEgg;
					
					// Only regular eggs freeze on a tap: the body is destroyed, a bodiless frozen
					// sprite takes its place at the touch point, and the achievement gets the
					// number of eggs frozen at once.
					if ( sprtEgg.m_type ==  BirdSprite.Type.Regular ) {
						if ( CGRect.containsPoint( sprtEgg.getBoundingBox(), location) ) {
							FrozeEggSprite sprtFrozen = FrozeEggSprite.sprite();
							sprtFrozen.setAnchorPoint( cbi.m_sprtEgg.getAnchorPoint() );
							Macros.LOCATE_NODE(this, sprtFrozen, Macros.REAL_TO_LOGICAL(location));
							
							m_sprtFrozenEggs.add(sprtFrozen);
							
							AchiveLayer.setFrozeEggAchived(m_sprtFrozenEggs.size());
							
							m_doc.m_bxWorld.destroyBody(b);
							cbi.m_sprtEgg.removeFromParentAndCleanup(true);
						}
					}
				}
			}
		}
		
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		// Elapsed time runs from touch-down, not from the previous move, since m_preTouchTime is
		// set only in ccTouchesBegan.
		long dTime = event.getEventTime() - m_preTouchTime;
		
		Iterator<Body> itr = m_doc.m_bxWorld.getBodies();
	    while( itr.hasNext() ) {
	    	Body b = itr.next();
			
			Object userData = b.getUserData();
			 
			if ( null != userData && userData instanceof ContactBodyInfo ) {
				ContactBodyInfo cbi = (ContactBodyInfo) userData;
				
				if ( cbi.m_tagBody == BodyTagType.Tag_Egg ) {
					EggSprite sprtEgg = cbi.m_sprtEgg;

					
					// Only rotten eggs react to a swipe: the body is destroyed and a bodiless bomb
					// sprite takes over at the finger, with a velocity of the logical distance
					// from the touch-down point over the elapsed milliseconds, so 60 units in 120
					// ms gives 0.5 per ms.
					if ( sprtEgg.m_type == BirdSprite.Type.Rotten ) {
						
						if ( CGRect.containsPoint( sprtEgg.getBoundingBox(), location) ) {
							BombEggSprite sprtSwipe = BombEggSprite.sprite();
							sprtSwipe.setAnchorPoint( cbi.m_sprtEgg.getAnchorPoint() );
							sprtSwipe.setVelocity( (Macros.REAL_TO_LOGICAL_X(location.x)-m_preTouchPoint.x) / dTime, (Macros.REAL_TO_LOGICAL_Y(location.y)-m_preTouchPoint.y) / dTime );
							Macros.LOCATE_NODE(this, sprtSwipe, Macros.REAL_TO_LOGICAL(location));
							m_sprtSwipeEggs.add(sprtSwipe);
							
							m_doc.m_bxWorld.destroyBody(b);
							cbi.m_sprtEgg.removeFromParentAndCleanup(true);
							
							SoundManager.sharedSoundManager().playEffect(R.raw.delete);
						}
					}
				}
			}
	    }
		
		return true;
	}

	@Override
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
		// Only the X tilt steers the catcher; Y and Z are ignored.
		m_sprtCatcher.setAccelerate( accelX );
	}
	
	///////////////////////////////////////////////////////////////////////////
	///////////////////////    Button actions	/////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	public void updateButtons() {
		// Maps the game state to the overlay: during play only the pause button works; paused
		// shows resume, retry and menu over the pause artwork; game over swaps resume for store
		// and shows the game-over artwork with the score.
		switch (m_doc.m_GameState) {
            case STATE_NON_PLAYING:
            case STATE_BEFORE_PLAYING:
            case STATE_PLAYING:
            	m_btnPause.setIsEnabled(true);
            	m_btnResume.setVisible(false);
            	m_btnStore.setVisible(false);
            	m_btnMainMenu.setVisible(false);
            	m_btnRetry.setVisible(false);
            	m_sprtGrayScreen.setVisible(false);
            	m_menuPopup.setVisible(false);
            	m_PauseLayer.setVisible(false);
            	m_GameOverLayer.setVisible(false);
                break;
            case STATE_PAUSED:
            	m_btnPause.setIsEnabled(false);
            	m_btnResume.setVisible(true);
            	m_btnStore.setVisible(false);
            	m_btnMainMenu.setVisible(true);
            	m_btnRetry.setVisible(true);
            	m_sprtGrayScreen.setVisible(true);
            	m_menuPopup.setVisible(true);
            	m_PauseLayer.setVisible(true);
            	m_GameOverLayer.setVisible(false);
                break;
            case STATE_GAMEOVER:
            	m_btnPause.setIsEnabled(false);
            	m_btnResume.setVisible(false);
            	m_btnStore.setVisible(true);
            	m_btnMainMenu.setVisible(true);
            	m_btnRetry.setVisible(true);
            	m_sprtGrayScreen.setVisible(true);
            	m_menuPopup.setVisible(true);
            	m_PauseLayer.setVisible(false);
            	m_GameOverLayer.setVisible(true);
            	break;
        }
	}
	
	public void onGameOver() {
		// This does not set the game state, so the caller must set STATE_GAMEOVER first or
		// updateButtons shows the wrong overlay. Timers stop before the score is saved and shown.
		updateButtons();
		
		pauseAllTimer();
		
		saveScore();
		
		m_lblGameOverScore.setString(String.valueOf( m_doc.m_nCatchedEgg * 300 ));
	}
	
	public void onPause(Object sender) {
		// During the tutorial only the tutorial layer pauses, since this layer's timers are not
		// running.
		if (m_bTutorial)
    		m_TutorialLayer.pause();
    	else
    		pauseAllTimer();
		m_doc.m_GameState = GameState.STATE_PAUSED;
    	
    	updateButtons();

    	// Saving here does not count eggs twice, because saveScore adds only eggs caught since its
    	// last call.
    	saveScore();
	}
	
	public void onResume(Object sender) {
		// Sets STATE_PLAYING and hides the popup before resuming whichever side was paused,
		// tutorial or game.
		m_doc.m_GameState = GameState.STATE_PLAYING;
		updateButtons();
		
		if (m_bTutorial)
    		m_TutorialLayer.resume();
    	else
    		resumeAllTimer();
	}
	
	public void onStore(Object sender) {
		// The state goes to non-playing first so updateButtons hides the popup, then the round or
		// tutorial is torn down before the store layer replaces this one.
		m_doc.m_GameState = GameState.STATE_NON_PLAYING;
		updateButtons();
		
		if (m_bTutorial)
    		m_TutorialLayer.end();
		else
			end();
		
		Macros.REPLACE_LAYER(this, new StoreLayer());
	}
	
	public void onReplay(Object sender){
		m_doc.m_GameState = GameState.STATE_NON_PLAYING;
		updateButtons();
		
		if (m_bTutorial)
    		m_TutorialLayer.replay();
		else {
    		// Replay in normal play uses clean, not end, so the layer's fixed nodes and wall
    		// bodies remain for start to reuse.
    		clean();
			start();
    	}
		
	}
	
	public void onMainMenu(Object sender){
		m_doc.m_GameState = GameState.STATE_NON_PLAYING;
		updateButtons();
		
		// m_Val_Ad goes back to 0 here, where the constructor set it to 1, and ads are shown
		// before leaving for the menu.
		SparrowDash.m_Val_Ad = 0;
		GameDoc.g_Activity.showADS();
		
		if (m_bTutorial)
    		m_TutorialLayer.end();
		else
    		end();
		
		Macros.REPLACE_LAYER(this, new MenuLayer());
	}
}
