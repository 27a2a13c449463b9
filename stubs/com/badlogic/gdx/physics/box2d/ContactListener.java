// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.physics.box2d;

/**
 * Called by World.step when two fixtures start and stop touching.
 */
public interface ContactListener {
	void beginContact(Contact contact);

	void endContact(Contact contact);
}
