// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/**
 * A body made by World.createBody. It keeps the jbox2d body, whose user data is this wrapper,
 * and the game's own user data. Once destroyed, calls that would change it do nothing.
 */
public class Body {
	final org.jbox2d.dynamics.Body body;
	boolean destroyed = false;
	private Object userData;

	Body(org.jbox2d.dynamics.Body body) {
		this.body = body;
		body.setUserData(this);
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Fixture createFixture(FixtureDef def) {
		if (destroyed)
			return null;
		org.jbox2d.dynamics.FixtureDef fd = new org.jbox2d.dynamics.FixtureDef();
		fd.shape = def.shape.toJbox2d();
		fd.density = def.density;
		fd.friction = def.friction;
		fd.restitution = def.restitution;
		return new Fixture(body.createFixture(fd));
	}

	public Fixture createFixture(Shape shape, float density) {
		if (destroyed)
			return null;
		return new Fixture(body.createFixture(shape.toJbox2d(), density));
	}

	public void setLinearVelocity(Vector2 v) {
		if (!destroyed)
			body.setLinearVelocity(World.vec(v));
	}

	/** Returns a new vector each call, in metres. */
	public Vector2 getPosition() {
		// Unlike libgdx, which hands back one reused vector every call.
		return new Vector2(body.getPosition().x, body.getPosition().y);
	}

	/** Counter-clockwise, in radians. */
	public float getAngle() {
		return body.getAngle();
	}

	public void applyForce(Vector2 force, Vector2 point) {
		if (!destroyed)
			body.applyForce(World.vec(force), World.vec(point));
	}
}
