// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.physics.box2d;

/**
 * Base of the shapes. Each createFixture call asks for a new jbox2d shape, so one shape
 * object may be changed and used again.
 */
public abstract class Shape {
	abstract org.jbox2d.collision.shapes.Shape toJbox2d();
}
