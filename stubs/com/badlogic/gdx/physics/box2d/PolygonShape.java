// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.physics.box2d;

import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.common.Vec2;

import com.badlogic.gdx.math.Vector2;

/**
 * Either a convex polygon (set) or a two-point edge (setAsEdge), whichever was called last.
 * The points are copied, so the caller may change its vectors afterwards.
 */
public class PolygonShape extends Shape {
	private Vec2[] vertices;
	private boolean edge;

	/** A convex polygon of 3 to 8 points; jbox2d works out the hull, so order does not matter. */
	public void set(Vector2[] points) {
		vertices = new Vec2[points.length];
		for (int i = 0; i < points.length; i++)
			vertices[i] = World.vec(points[i]);
		edge = false;
	}

	/** A line segment from v1 to v2. */
	public void setAsEdge(Vector2 v1, Vector2 v2) {
		vertices = new Vec2[] { World.vec(v1), World.vec(v2) };
		edge = true;
	}

	/** Frees the shape's points; fixtures made from it keep their own copy. */
	public void dispose() {
		vertices = null;
	}

	org.jbox2d.collision.shapes.Shape toJbox2d() {
		if (edge) {
			EdgeShape shape = new EdgeShape();
			shape.set(vertices[0], vertices[1]);
			return shape;
		}
		org.jbox2d.collision.shapes.PolygonShape shape = new org.jbox2d.collision.shapes.PolygonShape();
		shape.set(vertices, vertices.length);
		return shape;
	}
}
