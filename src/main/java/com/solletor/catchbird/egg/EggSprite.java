/*
 * Eggs dropped by birds, each backed by a Box2D dynamic body. sprite maps a bird type to an egg
 * texture and hands Rotten over to BombEggSprite. createBody reads getPosition, so the sprite must
 * be positioned first; it builds a six-sided polygon whose user data tags it as Tag_Egg, which
 * lets the contact listener tell eggs from catcher bodies.
 */
package com.solletor.catchbird.egg;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.solletor.catchbird.egg.CustomListener.BodyTagType;
import com.solletor.catchbird.egg.CustomListener.ContactBodyInfo;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.project.Common.Macros;

public class EggSprite extends CCSprite {

	/**
	 * Each vertex is taken relative to this center with y flipped, so (7.5, 0) becomes (-1.25,
	 * 10.75) before conversion to world units.
	 */
	private static CGPoint m_EggCenter = CGPoint.ccp(8.75f, 10.75f);
	private static CGPoint[] m_EggVertex = {
		CGPoint.ccp(7.5f, 0.0f),
		CGPoint.ccp(0.0f, 13.5f),
		CGPoint.ccp(6.5f, 21.0f),
		CGPoint.ccp(9.5f, 21.0f),
		CGPoint.ccp(17.0f, 13.5f),
		CGPoint.ccp(10.0f,  0.0f)
	};

	public BirdSprite.Type m_type;
	
	// Constructor
	public EggSprite(String strFilePath) {
		super(strFilePath);
	}
	
	public static EggSprite sprite(BirdSprite.Type type) {
		String strEggSprite = "";
		
		switch (type) {
			case Regular:
				strEggSprite = "gameplay/regular_egg-hd.png";
				break;
			case Rotten:
				// This case returns at once, so it skips the m_type assignment below.
				return BombEggSprite.sprite();
			case Slowmo:
				strEggSprite = "gameplay/blue_egg-hd.png";
				break;
			case Enlarger:
				strEggSprite = "gameplay/green_egg-hd.png";
				break;
			case Magnet:
				strEggSprite = "gameplay/gold_egg-hd.png";
				break;
		}
		
		EggSprite sprite = new EggSprite(strEggSprite);
		sprite.m_type = type;
		
		return sprite;
	}
	
	public void createBody() {
		// Get the world
		World world = GameDoc.sharedDoc().m_bxWorld;
		
		// Create a dynamic body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(Macros.REAL_TO_WORLD(this.getPosition()));
		Body body = world.createBody(bodyDef);
			
		// The contact listener reads this tag and back-reference to know which egg reached a
		// catcher.
		ContactBodyInfo info = new ContactBodyInfo(BodyTagType.Tag_Egg);
    	info.m_sprtEgg = this;
    	body.setUserData(info);

		// Define the dynamic property
		FixtureDef shapeDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();

		// Set the vertex of the collision shape
		Vector2[] aryVertex = new Vector2[6];
		for (int i = 0; i < 6; i++) {
			aryVertex[i] = Macros.LOGICAL_TO_WORLD(CGPoint.ccp(m_EggVertex[i].x - m_EggCenter.x, m_EggCenter.y - m_EggVertex[i].y));
		}
		shape.set(aryVertex);
		shapeDef.shape = shape;
		// Zero friction and restitution let the egg slide along catcher edges without gripping or
		// bouncing.
		shapeDef.density = 25.0f;
		shapeDef.friction = 0.0f;
		shapeDef.restitution = 0.0f;
		
		// Set the initial speed
		body.setLinearVelocity(new Vector2(0.0f, -3.0f));
		
		// Create fixture
		body.createFixture(shapeDef);
		// createFixture copies the shape into the fixture, so the native shape can be freed here.
		shape.dispose();
	}
}
