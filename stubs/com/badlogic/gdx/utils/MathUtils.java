// Stand-in for the old libgdx Box2D binding: hands the work on to jbox2d.
package com.badlogic.gdx.utils;

import java.util.Random;

/**
 * The few math helpers the game calls. Both ends of the int ranges can be returned.
 */
public final class MathUtils {
	private static final Random random = new Random();

	private MathUtils() {
	}

	/** Returns 0..range, both ends included. */
	public static int random(int range) {
		return random.nextInt(range + 1);
	}

	/** Returns start..end, both ends included. */
	public static int random(int start, int end) {
		return start + random.nextInt(end - start + 1);
	}

	/** Returns a float from start up to end. */
	public static float random(float start, float end) {
		return start + random.nextFloat() * (end - start);
	}

	/**
	 * Exact here; libgdx reads it from a lookup table.
	 */
	public static float sin(float radians) {
		return (float) Math.sin(radians);
	}

	/** Rounds down, so floor(-1.5f) is -2. */
	public static int floor(float x) {
		return (int) Math.floor(x);
	}

	public static int ceil(float x) {
		return (int) Math.ceil(x);
	}
}
