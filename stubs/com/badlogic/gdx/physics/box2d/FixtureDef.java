// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.physics.box2d;

/**
 * What Body.createFixture(FixtureDef) needs. The defaults are Box2D's own.
 */
public class FixtureDef {
	public Shape shape;
	public float density = 0.0f;
	public float friction = 0.2f;
	public float restitution = 0.0f;
}
