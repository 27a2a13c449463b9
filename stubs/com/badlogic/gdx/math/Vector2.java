// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.math;

/**
 * A 2D vector with only the members the game calls. set, sub and mul change this vector and
 * return it, so calls can be chained; cpy makes a new one.
 */
public class Vector2 {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 v) {
		this.x = v.x;
		this.y = v.y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 set(Vector2 v) {
		return set(v.x, v.y);
	}

	public Vector2 cpy() {
		return new Vector2(this);
	}

	public Vector2 sub(Vector2 v) {
		x -= v.x;
		y -= v.y;
		return this;
	}

	public Vector2 mul(float scalar) {
		x *= scalar;
		y *= scalar;
		return this;
	}

	public float dst(Vector2 v) {
		float dx = v.x - x;
		float dy = v.y - y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
