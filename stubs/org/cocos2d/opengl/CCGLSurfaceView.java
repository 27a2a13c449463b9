// Stand-in for the cocos2d engine's GL view (no registry serves the engine): a plain View that hands
// its touches to the touch dispatcher. Nothing is drawn.
package org.cocos2d.opengl;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Activity activity) {
		super(activity);
		CCDirector.sharedDirector().setActivity(activity);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCTouchDispatcher.sharedDispatcher().onTouchEvent(event);
		return true;
	}
}
