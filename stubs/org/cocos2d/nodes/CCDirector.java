// Stand-in for the cocos2d engine's director (no registry serves the engine). No GL: a frame loop on
// the main looper ticks the running scene's timers and actions, and the accelerometer is handed on to
// the layers that enabled it.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector implements SensorEventListener {
	private static final CCDirector _sharedDirector = new CCDirector();
	private static final double ANIMATION_INTERVAL = 1.0 / 60;

	private Activity activity_;
	private CGSize winSize_ = CGSize.zero();
	private CCScene runningScene_;
	private CCScene nextScene_;
	private boolean paused_;
	private long lastFrame_;
	private Handler handler_;
	private final List<CCLayer> accelerometerLayers_ = new ArrayList<CCLayer>();
	/**
	 * Frames come from a main-looper Handler about every 1/60 s and draw nothing, whereas the
	 * engine's director is driven by its GL view's renderer.
	 */
	private final Runnable frame_ = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame_) / 1000.0f;
			lastFrame_ = now;
			if (!paused_) {
				if (nextScene_ != null)
					setScene(nextScene_);
				if (runningScene_ != null)
					runningScene_.tick(dt);
			}
			handler_.postDelayed(this, (long) (ANIMATION_INTERVAL * 1000));
		}
	};

	public static CCDirector sharedDirector() {
		return _sharedDirector;
	}

	/** Called by CCGLSurfaceView: a new surface starts a new run of the director. */
	public void setActivity(Activity activity) {
		end();
		activity_ = activity;
	}

	public Activity getActivity() {
		return activity_;
	}

	public void attachInView(View view) {
		DisplayMetrics dm = new DisplayMetrics();
		activity_.getWindowManager().getDefaultDisplay().getMetrics(dm);
		winSize_ = CGSize.make(dm.widthPixels, dm.heightPixels);
		SensorManager sm = (SensorManager) activity_.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			sm.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public CGSize winSize() {
		return CGSize.make(winSize_.width, winSize_.height);
	}

	/**
	 * Fixed at 1/60 s in this stub; the engine's director can change it with setAnimationInterval.
	 */
	public double getAnimationInterval() {
		return ANIMATION_INTERVAL;
	}

	/**
	 * Empty in this stub, so no frame rate is ever shown, unlike the engine, which draws an FPS
	 * counter when this is true.
	 */
	public void setDisplayFPS(boolean display) {
	}

	public void runWithScene(CCScene scene) {
		setScene(scene);
		if (handler_ == null)
			handler_ = new Handler(Looper.getMainLooper());
		handler_.removeCallbacks(frame_);
		lastFrame_ = SystemClock.uptimeMillis();
		handler_.postDelayed(frame_, (long) (ANIMATION_INTERVAL * 1000));
	}

	/** Takes effect on the next frame. */
	public void replaceScene(CCScene scene) {
		nextScene_ = scene;
	}

	public CCScene getRunningScene() {
		return runningScene_;
	}

	private void setScene(CCScene scene) {
		nextScene_ = null;
		if (runningScene_ != null) {
			runningScene_.onExit();
			runningScene_.cleanup();
		}
		runningScene_ = scene;
		if (scene != null)
			scene.onEnter();
	}

	public void pause() {
		paused_ = true;
	}

	public void resume() {
		paused_ = false;
		lastFrame_ = SystemClock.uptimeMillis();
	}

	public void end() {
		if (handler_ != null)
			handler_.removeCallbacks(frame_);
		setScene(null);
		paused_ = false;
		CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
		accelerometerLayers_.clear();
		if (activity_ != null)
			((SensorManager) activity_.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
	}

	/** Android's y runs down from the top, GL's up from the bottom. */
	public CGPoint convertToGL(CGPoint pt) {
		return CGPoint.ccp(pt.x, winSize_.height - pt.y);
	}

	public void addAccelerometerLayer(CCLayer layer) {
		if (!accelerometerLayers_.contains(layer))
			accelerometerLayers_.add(layer);
	}

	public void removeAccelerometerLayer(CCLayer layer) {
		accelerometerLayers_.remove(layer);
	}

	public void onSensorChanged(SensorEvent event) {
		for (CCLayer layer : new ArrayList<CCLayer>(accelerometerLayers_))
			if (accelerometerLayers_.contains(layer))
				layer.ccAccelerometerChanged(event.values[0], event.values[1], event.values[2]);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
