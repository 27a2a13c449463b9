// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.physics.box2d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.collision.Manifold;
import org.jbox2d.common.Vec2;

import com.badlogic.gdx.math.Vector2;

/**
 * The physics world. It keeps a jbox2d world and a list of the live Body wrappers, so
 * getBodies() can hand out the game's own Body objects.
 */
public class World {
	final org.jbox2d.dynamics.World world;
	private final ArrayList<Body> bodies = new ArrayList<Body>();

	public World(Vector2 gravity, boolean doSleep) {
		world = new org.jbox2d.dynamics.World(vec(gravity));
		world.setAllowSleep(doSleep);
	}

	public void setContinuousPhysics(boolean flag) {
		world.setContinuousPhysics(flag);
	}

	public void setContactListener(final ContactListener listener) {
		world.setContactListener(new org.jbox2d.callbacks.ContactListener() {
			public void beginContact(org.jbox2d.dynamics.contacts.Contact contact) {
				listener.beginContact(new Contact(contact));
			}

			public void endContact(org.jbox2d.dynamics.contacts.Contact contact) {
				listener.endContact(new Contact(contact));
			}

			public void preSolve(org.jbox2d.dynamics.contacts.Contact contact, Manifold oldManifold) {
			}

			public void postSolve(org.jbox2d.dynamics.contacts.Contact contact, ContactImpulse impulse) {
			}
		});
	}

	public void setGravity(Vector2 gravity) {
		world.setGravity(vec(gravity));
	}

	public void step(float timeStep, int velocityIterations, int positionIterations) {
		world.step(timeStep, velocityIterations, positionIterations);
	}

	public Body createBody(BodyDef def) {
		org.jbox2d.dynamics.BodyDef bd = new org.jbox2d.dynamics.BodyDef();
		bd.type = def.type.toJbox2d();
		bd.position.set(def.position.x, def.position.y);
		Body body = new Body(world.createBody(bd));
		bodies.add(body);
		return body;
	}

	/** Destroying a body that is already destroyed does nothing. */
	public void destroyBody(Body body) {
		if (body.destroyed || world.isLocked())
			return;
		body.destroyed = true;
		bodies.remove(body);
		world.destroyBody(body.body);
	}

	/**
	 * Iterates over a copy of the body list taken now, so the caller may destroy bodies in its
	 * loop. Bodies destroyed after the copy was taken are skipped.
	 */
	public Iterator<Body> getBodies() {
		final ArrayList<Body> snapshot = new ArrayList<Body>(bodies);
		return new Iterator<Body>() {
			private int index = 0;

			public boolean hasNext() {
				while (index < snapshot.size() && snapshot.get(index).destroyed)
					index++;
				return index < snapshot.size();
			}

			public Body next() {
				if (!hasNext())
					throw new NoSuchElementException();
				return snapshot.get(index++);
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	static Vec2 vec(Vector2 v) {
		return new Vec2(v.x, v.y);
	}
}
