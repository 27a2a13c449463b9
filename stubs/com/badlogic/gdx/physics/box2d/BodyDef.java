// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/**
 * What World.createBody needs: the body type and its position in metres.
 */
public class BodyDef {
	public enum BodyType {
		StaticBody(org.jbox2d.dynamics.BodyType.STATIC),
		DynamicBody(org.jbox2d.dynamics.BodyType.DYNAMIC);

		private final org.jbox2d.dynamics.BodyType type;

		BodyType(org.jbox2d.dynamics.BodyType type) {
			this.type = type;
		}

		org.jbox2d.dynamics.BodyType toJbox2d() {
			return type;
		}
	}

	public BodyType type = BodyType.StaticBody;
	public final Vector2 position = new Vector2();
}
