// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.physics.box2d;

/**
 * A fixture made by Body.createFixture. The jbox2d fixture's user data is this wrapper.
 */
public class Fixture {
	final org.jbox2d.dynamics.Fixture fixture;

	Fixture(org.jbox2d.dynamics.Fixture fixture) {
		this.fixture = fixture;
		fixture.setUserData(this);
	}

	/** Returns the Body wrapper the game made, not the jbox2d body. */
	public Body getBody() {
		return (Body) fixture.getBody().getUserData();
	}
}
