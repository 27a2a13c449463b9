/*
 * An egg variant that shows a countdown from 3: update, called with elapsed time, subtracts it,
 * shows the remaining time rounded up, and returns false once none is left.
 */
package com.solletor.catchbird.egg;

import com.badlogic.gdx.utils.MathUtils;

import org.cocos2d.nodes.CCLabel;
import org.project.Common.Macros;

public class FrozeEggSprite extends EggSprite {

	private CCLabel m_lblNumber = Macros.MAKE_LABEL("3", "Arial", 18);

	// Member values
	private float m_ftLeftTime = 3.0f;

	// Constructor
	public FrozeEggSprite(String strFilePath) {
		super(strFilePath);
		this.m_lblNumber.setPosition(this.getContentSize().width / 2, this.getContentSize().height / 2);
		this.addChild(this.m_lblNumber);
		this.m_ftLeftTime = 3.0f;
	}

	public static FrozeEggSprite sprite() {
		return new FrozeEggSprite("gameplay/frozen_egg-hd.png");
	}

	public boolean update(float dt) {
		this.m_ftLeftTime -= dt;
		// Rounding up keeps a whole number on screen; 2.4 seconds left shows 3.
		this.m_lblNumber.setString(String.valueOf(MathUtils.ceil(this.m_ftLeftTime)));

		// Return whether time is still left
		return !(this.m_ftLeftTime <= 0);
	}
}
