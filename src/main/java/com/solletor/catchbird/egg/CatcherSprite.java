package com.solletor.catchbird.egg;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.MathUtils;
import com.solletor.catchbird.egg.CustomListener.BodyTagType;
import com.solletor.catchbird.egg.CustomListener.ContactBodyInfo;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.project.Common.Macros;

/**
 * Catcher sprite backed by three static Box2D bodies: a solid rim polygon, open vessel edges, and
 * a bottom edge tagged Tag_Box that signals an egg has entered.
 */
public class CatcherSprite extends CCSprite {
	// Constant values
	private static String[] m_strNames = {
		"basket",
		"chinese_hat",
		"grail",
		"recycle_bin",
		"turtle_shell",
		"army_hat",
		"coconut",
		"pot",
		"doggy_bowl"
	};
	private static CGPoint m_BasketCenter = CGPoint.ccp(39.0f, 18.0f);
	/**
	 * Each shape table holds ten points in image pixels, y pointing down: indices 0..3 are the
	 * vessel outline, 4..9 the rim polygon. createBody reads them by these fixed indices, so order
	 * matters.
	 */
	private static CGPoint[] m_BasketVertex = {
		CGPoint.ccp(17.5f,  0.0f),	// Outer left bottom
		CGPoint.ccp(26.0f, 13.0f),	// Inner left bottom
		CGPoint.ccp(52.5f, 13.0f),	// Inner right bottom
		CGPoint.ccp(61.0f,  0.0f),	// Outer right bottom
		CGPoint.ccp(16.0f, 13.0f),	// Vessel left top
		CGPoint.ccp( 1.0f, 20.0f),	// Outer left top
		CGPoint.ccp(22.5f, 35.5f),	// Inner left top
		CGPoint.ccp(61.5f, 35.5f),	// Inner right top
		CGPoint.ccp(77.5f, 21.0f),	// Outer right top
		CGPoint.ccp(64.0f, 13.0f)	// Vessel right top
	};
	private static CGPoint m_ChineseCenter = CGPoint.ccp(39.0f, 18.5f);
	private static CGPoint[] m_ChineseVertex = {
		CGPoint.ccp(15.5f,  0.0f),	// Outer left bottom
		CGPoint.ccp(36.0f, 13.0f),	// Inner left bottom
		CGPoint.ccp(43.0f, 13.0f),	// Inner right bottom
		CGPoint.ccp(62.5f,  0.0f),	// Outer right bottom
		CGPoint.ccp(16.0f, 13.0f),	// Vessel left top
		CGPoint.ccp( 1.0f, 20.0f),	// Outer left top
		CGPoint.ccp(22.5f, 35.5f),	// Inner left top
		CGPoint.ccp(61.5f, 35.5f),	// Inner right top
		CGPoint.ccp(77.5f, 21.0f),	// Outer right top
		CGPoint.ccp(64.0f, 13.0f)	// Vessel right top
	};
	private static CGPoint m_GrailCenter = CGPoint.ccp(39.0f, 22.0f);
	private static CGPoint[] m_GrailVertex = {
		CGPoint.ccp(17.0f,  0.0f),	// Outer left bottom
		CGPoint.ccp(28.0f, 20.5f),	// Inner left bottom
		CGPoint.ccp(51.0f, 20.5f),	// Inner right bottom
		CGPoint.ccp(61.5f,  0.0f),	// Outer right bottom
		CGPoint.ccp(14.5f, 20.5f),	// Vessel left top
		CGPoint.ccp( 1.0f, 28.5f),	// Outer left top
		CGPoint.ccp(22.5f, 43.5f),	// Inner left top
		CGPoint.ccp(62.0f, 43.5f),	// Inner right top
		CGPoint.ccp(77.5f, 28.5f),	// Outer right top
		CGPoint.ccp(63.0f, 20.5f)	// Vessel right top
	};
	private static CGPoint m_RecycleCenter = CGPoint.ccp(39.0f, 23.5f);
	private static CGPoint[] m_RecycleVertex = {
		CGPoint.ccp(22.5f,  0.0f),	// Outer left bottom
		CGPoint.ccp(28.5f, 24.0f),	// Inner left bottom
		CGPoint.ccp(50.5f, 24.0f),	// Inner right bottom
		CGPoint.ccp(57.0f,  0.0f),	// Outer right bottom
		CGPoint.ccp(15.5f, 24.0f),	// Vessel left top
		CGPoint.ccp( 1.0f, 32.0f),	// Outer left top
		CGPoint.ccp(23.5f, 47.0f),	// Inner left top
		CGPoint.ccp(62.5f, 47.0f),	// Inner right top
		CGPoint.ccp(77.5f, 32.5f),	// Outer right top
		CGPoint.ccp(63.5f, 24.0f)	// Vessel right top
	};
	private static CGPoint m_TurtleCenter = CGPoint.ccp(39.0f, 21.5f);
	private static CGPoint[] m_TurtleVertex = {
		CGPoint.ccp(18.5f,  1.5f),	// Outer left bottom
		CGPoint.ccp(29.5f, 19.0f),	// Inner left bottom
		CGPoint.ccp(49.0f, 19.0f),	// Inner right bottom
		CGPoint.ccp(59.0f,  2.0f),	// Outer right bottom
		CGPoint.ccp(15.5f, 19.0f),	// Vessel left top
		CGPoint.ccp( 0.5f, 26.5f),	// Outer left top
		CGPoint.ccp(24.5f, 42.0f),	// Inner left top
		CGPoint.ccp(62.5f, 42.0f),	// Inner right top
		CGPoint.ccp(77.5f, 27.0f),	// Outer right top
		CGPoint.ccp(63.5f, 19.0f)	// Vessel right top
	};

	// Instance members
	public int m_nType;								// 0: Basket, 1: Chinese Hat, 2: Grail, 3: Recycle, 4: Turtle Shell

	private float m_ftSpeed = 0.0f;
	private float m_ftMaxSpeed = 240;
	private float m_ftCatcherScale = 1.0f;
	private CGPoint ptCenter;							// Center point of the catcher image, logical coord.
	private CGPoint[] ptVertex;							// Vertices around the edge

	private Body m_bodyBox;								// This body represents the box
	private Body m_bodyStay;							// This is fixed body to the screen, catch the egg
	private Body m_bodyVessel;							// Vessel of the catcher

	// Constructor
	public CatcherSprite(String strPath, int nType) {
		super(strPath);
		m_nType = nType;
		
		// Initialize the vertext addresses and center address by type
		switch (m_nType) {
		case 0:
			ptVertex = m_BasketVertex;
			ptCenter = m_BasketCenter;
			break;
		case 1:
			ptVertex = m_ChineseVertex;
			ptCenter = m_ChineseCenter;
			break;
		case 2:
			ptVertex = m_GrailVertex;
			ptCenter = m_GrailCenter;
			break;
		case 3:
			ptVertex = m_RecycleVertex;
			ptCenter = m_RecycleCenter;
			break;
		default:
			ptVertex = m_TurtleVertex;
			ptCenter = m_TurtleCenter;
			break;
		}
		m_ftCatcherScale = 1;
	}
	
	/**
	 * type indexes m_strNames, so it must lie in 0..8 or an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	public static CatcherSprite sprite(int type) {
		return new CatcherSprite("gameplay/" + m_strNames[type] + "-hd.png", type);
	}
	
	/**
	 * Builds all three bodies at the sprite's current position; the previous ones must be
	 * destroyed first or duplicates stay in the world.
	 */
	public void createBody() {
		// Get the world
		World world = GameDoc.sharedDoc().m_bxWorld;
		
		// Create the stay body
		BodyDef bodyStayDef = new BodyDef();
		bodyStayDef.type = BodyType.StaticBody;
		bodyStayDef.position.set(Macros.REAL_TO_WORLD(this.getPosition()));
		m_bodyStay = world.createBody(bodyStayDef);
		ContactBodyInfo infoStay = new ContactBodyInfo(BodyTagType.Tag_Box_Vessel);
		infoStay.m_sprtCatcher = this;
		m_bodyStay.setUserData(infoStay);
		
		// Create the stay body shape (member)
		Vector2[] aryVertex = new Vector2[6];
		for (int i = 0; i < 6; i++) {
			// Uses points 4..9 relative to the center, flipping y to point up; only x is scaled.
			// Basket point 4: (16-39, 18-13) = (-23, 5) logical.
			aryVertex[i] = Macros.LOGICAL_TO_WORLD(CGPoint.ccp((ptVertex[i + 4].x - ptCenter.x) * m_ftCatcherScale, ptCenter.y - ptVertex[i + 4].y));
		}
		
		FixtureDef shapeStayDef = new FixtureDef();
		PolygonShape shapeStay = new PolygonShape();
		// Box2D polygons allow at most 8 vertices and need a convex hull, so the six rim points
		// must stay convex.
		shapeStay.set(aryVertex);
		shapeStayDef.shape = shapeStay;
		m_bodyStay.createFixture(shapeStayDef);
		shapeStay.dispose();
		
		// Create the vessel body
		BodyDef bodyVesselDef = new BodyDef();
		bodyVesselDef.type = BodyType.StaticBody;
		bodyVesselDef.position.set(Macros.REAL_TO_WORLD(this.getPosition()));
		m_bodyVessel = world.createBody(bodyVesselDef);
		ContactBodyInfo infoVessel = new ContactBodyInfo(BodyTagType.Tag_Box_Vessel);
		infoVessel.m_sprtCatcher = this;
		m_bodyVessel.setUserData(infoVessel);
		
		// Create the vessel shape
		PolygonShape shapeVessel = new PolygonShape();
		Vector2 aryVerVessel[] = new Vector2[4];
		
		for (int i = 0; i < 4; i++) {
			aryVerVessel[i] = Macros.LOGICAL_TO_WORLD(CGPoint.ccp((ptVertex[i].x - ptCenter.x) * m_ftCatcherScale, ptCenter.y - ptVertex[i].y));
		}
		// Three edges join the four vessel points into an open cup: left wall, floor, right wall.
		for (int i = 0; i < 3; i++) {
			shapeVessel.setAsEdge(aryVerVessel[i], aryVerVessel[i + 1]);
			m_bodyVessel.createFixture(shapeVessel, 0.0f);
		}
		shapeVessel.dispose();
		
		// Create the box body
		BodyDef bodyBoxDef = new BodyDef();
		bodyBoxDef.type = BodyType.StaticBody;
		bodyBoxDef.position.set(Macros.REAL_TO_WORLD(this.getPosition()));
		m_bodyBox = world.createBody(bodyBoxDef);
		ContactBodyInfo infoBox = new ContactBodyInfo(BodyTagType.Tag_Box);
		infoBox.m_sprtCatcher = this;
		m_bodyBox.setUserData(infoBox);
		
		// Create the box fixture
		Vector2[] vecVerBottom = {
			Macros.LOGICAL_TO_WORLD(CGPoint.ccp((ptVertex[1].x - ptCenter.x + 5.0f) * m_ftCatcherScale, ptCenter.y - ptVertex[1].y + 2.0f)),
			Macros.LOGICAL_TO_WORLD(CGPoint.ccp((ptVertex[2].x - ptCenter.x - 5.0f) * m_ftCatcherScale, ptCenter.y - ptVertex[2].y + 2.0f)),
		};
		
		// Add the fixture to the body
		PolygonShape shapeBottom = new PolygonShape();
		shapeBottom.setAsEdge(vecVerBottom[0], vecVerBottom[1]);
		m_bodyBox.createFixture(shapeBottom, 0.0f);
		shapeBottom.dispose();
	}
	
	/**
	 * Bodies are static, so moving means destroying and rebuilding all three at the new position;
	 * skipped while speed is zero.
	 */
	public void move(float dt) {
		if (m_ftSpeed != 0) {
			// Get the world
			World world = GameDoc.sharedDoc().m_bxWorld;
			
			// Destroy the bodies
			world.destroyBody(m_bodyStay);
			world.destroyBody(m_bodyVessel);
			world.destroyBody(m_bodyBox);
			
			// Move the node
			CGPoint ptPos = Macros.REAL_TO_LOGICAL(this.getPosition());
			ptPos.x += m_ftSpeed * dt;
			// Clamps x to 45..275 logical and stops the catcher at either wall.
			if (ptPos.x < 45) {	// limits of moving to the left
				ptPos.x = 45;
				m_ftSpeed = 0;
			}
			if (ptPos.x > 275) { //limits of moving to the right	
				ptPos.x = 275;
				m_ftSpeed = 0;	
			}
			Macros.POSITION_NODE(this, ptPos);
			
			// Create the bodies
			this.createBody();
		}
	}
	
	public void setAccelerate(float ftAccel) {
		// ftAccel is an accelerometer reading; 19.62 is twice 9.81, so a full-gravity tilt gives
		// sin(pi/2) and full speed. The minus sign flips direction, and the speed is in real
		// pixels.
		m_ftSpeed=-Macros.LOGICAL_TO_REAL_X(m_ftMaxSpeed)*MathUtils.sin((float)Math.PI*ftAccel/19.62f);
	}
	
	public void setEnlarge(boolean bEnlarge) {
		if (bEnlarge)
			m_ftCatcherScale = 1.25f;
		else
			m_ftCatcherScale = 1.0f;
		// Width only is scaled, to match the horizontal-only scaling of the body shapes.
		this.setScaleX(m_ftCatcherScale * Macros.m_szScale.width);
		
		// Get the world
		World world = GameDoc.sharedDoc().m_bxWorld;
		
		// Destroy the bodies
		world.destroyBody(m_bodyStay);
		world.destroyBody(m_bodyVessel);
		world.destroyBody(m_bodyBox);
		
		this.createBody();
	}
}
