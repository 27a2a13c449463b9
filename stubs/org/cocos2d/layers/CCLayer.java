// Stand-in for the cocos2d engine's layer (no registry serves the engine): a screen-sized node that
// takes touches and accelerometer readings while it runs, if enabled.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCLayer extends CCNode {
	private boolean isTouchEnabled_;
	private boolean isAccelerometerEnabled_;

	public CCLayer() {
		isRelativeAnchorPoint_ = false;
		setAnchorPoint(0.5f, 0.5f);
		CGSize size = CCDirector.sharedDirector().winSize();
		setContentSize(size.width, size.height);
	}

	public static CCLayer node() {
		return new CCLayer();
	}

	public void setIsTouchEnabled(boolean enabled) {
		if (isTouchEnabled_ == enabled)
			return;
		isTouchEnabled_ = enabled;
		if (isRunning()) {
			if (enabled)
				registerWithTouchDispatcher();
			else
				CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		}
	}

	public void setIsAccelerometerEnabled(boolean enabled) {
		if (isAccelerometerEnabled_ == enabled)
			return;
		isAccelerometerEnabled_ = enabled;
		if (isRunning()) {
			if (enabled)
				CCDirector.sharedDirector().addAccelerometerLayer(this);
			else
				CCDirector.sharedDirector().removeAccelerometerLayer(this);
		}
	}

	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		if (isTouchEnabled_)
			registerWithTouchDispatcher();
		if (isAccelerometerEnabled_)
			CCDirector.sharedDirector().addAccelerometerLayer(this);
	}

	@Override
	public void onExit() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCDirector.sharedDirector().removeAccelerometerLayer(this);
		super.onExit();
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	/** The raw accelerometer values, in m/s². */
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
	}
}
