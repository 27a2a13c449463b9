package com.solletor.catchbird.egg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.project.Common.Macros;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

/** Does the host's part (media, accelerometer, time, touches) for a SparrowDash run under Robolectric. */
public class GameHost {
	public ActivityController<SparrowDash> controller;
	public SparrowDash activity;
	private Sensor m_accelerometer;

	/** Starts the app afresh: the game's singletons from an earlier run in this JVM are dropped. */
	public static GameHost launch() {
		GameHost host = new GameHost();
		// Static state outlives a test in this JVM; without this reset a second launch would reuse
		// the last doc and a released sound manager.
		setStatic(GameDoc.class, "_sharedDoc", null);
		setStatic(SoundManager.class, "_sharedSoundManager", null);
		// The catch-streak counter is static as well, and would carry over into the next test.
		setStatic(AchiveLayer.class, "m_nRowCatchEgg", 0);
		GameDoc.m_bSoundMute = false;
		// Every data source reports an hour (3,600,000 ms) of media with no prepare delay, so
		// MediaPlayer.create gives the game a player.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// Registered before setup, so the activity finds an accelerometer when it starts.
		host.m_accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).addSensor(host.m_accelerometer);
		host.controller = Robolectric.buildActivity(SparrowDash.class).setup();
		host.activity = host.controller.get();
		return host;
	}

	private static void setStatic(Class<?> c, String field, Object value) {
		try {
			Field f = c.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			// A field renamed in the game fails the test here instead of passing silently.
			throw new AssertionError(e);
		}
	}

	/** A private field of the game's, read as the player hears or sees its effect. */
	public static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The background music playing now, or null. */
	public static MediaPlayer music() {
		return (MediaPlayer) field(SoundManager.sharedSoundManager(), "m_player");
	}

	public static ShadowSoundPool effects() {
		return shadowOf((SoundPool) field(SoundManager.sharedSoundManager(), "m_pool"));
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Lets the main looper, and so the director's frames, run for that long. */
	public void run(double seconds) {
		// The looper idles in 16 ms frames, about 60 per second; run(0.1) takes seven frames, 112
		// ms.
		for (double t = 0; t < seconds; t += 0.016)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/** The layer that the running scene shows, or null while a fade runs. */
	public Object screen() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		// During a fade the running scene is the transition itself, so no layer is reported.
		if (scene == null || scene instanceof CCFadeTransition || scene.getChildren().isEmpty())
			return null;
		return scene.getChildren().get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> T waitFor(Class<T> screen, double maxSeconds) {
		// It polls every 0.1 s, and each poll runs 112 ms, so a wait can go slightly past
		// maxSeconds.
		for (double t = 0; t < maxSeconds && !screen.isInstance(screen()); t += 0.1)
			run(0.1);
		if (!screen.isInstance(screen()))
			throw new AssertionError("expected " + screen.getSimpleName() + ", shows " + screen());
		return (T) screen();
	}

	/** From the start to the main menu: splash, title screen, a tap. */
	public MenuLayer toMenu() {
		waitFor(LoadLayer.class, 2);
		tap(160, 240);
		return waitFor(MenuLayer.class, 1);
	}

	/** A finger down and up at a point of the logical 320x480 screen. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void touch(int action, float x, float y) {
		// Logical points are turned into real pixels through the same scale that the game uses for
		// its nodes.
		touchAt(action, CGPoint.ccp(Macros.LOGICAL_TO_REAL_X(x), Macros.LOGICAL_TO_REAL_Y(y)));
	}

	/** A touch at a point of the GL view in real pixels, y up, as node positions are. */
	public void touchAt(int action, CGPoint pt) {
		long now = SystemClock.uptimeMillis();
		// MotionEvent y counts down from the top and node y counts up from the bottom: in a window
		// 480 high, y 100 becomes 380.
		float y = CCDirector.sharedDirector().winSize().height - pt.y;
		MotionEvent e = MotionEvent.obtain(now, now, action, pt.x, y, 0);
		activity.m_glSurfaceView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Where a node's position lies on the screen, for nodes under unscaled parents. */
	public static CGPoint onScreen(CCNode node) {
		CGPoint pt = node.getPosition();
		// Only positions are added; scale and anchor points are ignored.
		for (CCNode p = node.getParent(); p != null; p = p.getParent()) {
			pt.x += p.getPosition().x;
			pt.y += p.getPosition().y;
		}
		return pt;
	}

	public void tapNode(CCNode node) {
		touchAt(MotionEvent.ACTION_DOWN, onScreen(node));
		touchAt(MotionEvent.ACTION_UP, onScreen(node));
	}

	/** Drags from one point of the logical screen to another. */
	public void drag(float x, float y, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The move comes at least one frame after the down, so the game can tell the two apart.
		run(0.05);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** Taps the centre of a button placed at that ratio of the screen. */
	public void tapRatio(float rx, float ry) {
		// 320 by 480 matches Macros.m_szLogical: (0.5, 0.55) becomes (160, 264).
		tap(320 * rx, 480 * ry);
	}

	public void tilt(float x) {
		// x is the tilt, and 9.8 on z reads as the device lying flat.
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(m_accelerometer).setValues(new float[] { x, 0, 9.8f })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}
}
