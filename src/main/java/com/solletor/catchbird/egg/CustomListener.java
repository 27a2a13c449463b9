package com.solletor.catchbird.egg;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * Tracks eggs that touch a catcher's Tag_Box bottom edge and plays the enter sound.
 */
public class CustomListener implements ContactListener {
	// Instance member
	EggSprite	m_sprtEnteredEgg = null;			// The entered egg sprite
	
	enum BodyTagType {
		Tag_Egg,
		Tag_Box_Vessel,
		Tag_Box
	} ;
	
	// Implementation of ContactListener
	@Override
	public void beginContact(Contact contact) {
		// Get the fixture
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		
		// Get the body
		Body bodyA = fixtureA.getBody();
		Body bodyB = fixtureB.getBody();
		
		// Get the tag of the body
		ContactBodyInfo bodyInfoA = (ContactBodyInfo) bodyA.getUserData();
		ContactBodyInfo bodyInfoB = (ContactBodyInfo) bodyB.getUserData();
		// The walls carry no ContactBodyInfo: an egg touching one has not entered a catcher.
		if (bodyInfoA == null || bodyInfoB == null)
			return;
		
		// Fixture order in a contact is unspecified, so both orders are checked.
		if (bodyInfoA.m_tagBody == BodyTagType.Tag_Egg && bodyInfoB.m_tagBody == BodyTagType.Tag_Box) {
			// Only the most recent egg is kept; a second entry in the same step overwrites it.
			m_sprtEnteredEgg = bodyInfoA.m_sprtEgg;
			SoundManager.sharedSoundManager().playEffect(R.raw.enter);
		}
		if (bodyInfoA.m_tagBody == BodyTagType.Tag_Box && bodyInfoB.m_tagBody == BodyTagType.Tag_Egg) {
			m_sprtEnteredEgg = bodyInfoB.m_sprtEgg;
			SoundManager.sharedSoundManager().playEffect(R.raw.enter);
		}		
	}
	
	@Override
	public void endContact(Contact contact) {
	}
	
	// User data structure
	public static class ContactBodyInfo {
		// Body tag
    	public BodyTagType m_tagBody;
    	
    	// Related sprites
    	public EggSprite m_sprtEgg;
    	public CatcherSprite m_sprtCatcher;
    	
    	// Eggshell action controller
    	public int m_nExplodeHeight;
    	
    	// Constructor
    	public ContactBodyInfo(BodyTagType tag) {
    		this.m_tagBody = tag;
    		m_sprtEgg = null;
    		m_sprtCatcher = null;
    		m_nExplodeHeight = 0;
    	}
    }
}
