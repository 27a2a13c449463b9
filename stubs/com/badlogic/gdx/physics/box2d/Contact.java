// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.physics.box2d;

/**
 * A touching pair of fixtures, handed to the ContactListener during World.step.
 */
public class Contact {
	private final org.jbox2d.dynamics.contacts.Contact contact;

	Contact(org.jbox2d.dynamics.contacts.Contact contact) {
		this.contact = contact;
	}

	public Fixture getFixtureA() {
		return (Fixture) contact.getFixtureA().getUserData();
	}

	public Fixture getFixtureB() {
		return (Fixture) contact.getFixtureB().getUserData();
	}
}
