// Stand-in for the cocos2d engine's touch dispatcher (no registry serves the engine). Targeted layers
// come first, in priority order: one whose ccTouchesBegan returns true claims the touch and gets its
// moves and its end, and a swallowing one keeps it from the rest. Standard layers get what is left.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;

public class CCTouchDispatcher {
	private static final CCTouchDispatcher _sharedDispatcher = new CCTouchDispatcher();
	private final List<Handler> targeted_ = new ArrayList<Handler>();
	private final List<Handler> standard_ = new ArrayList<Handler>();

	private static class Handler {
		final CCLayer delegate;
		final int priority;
		final boolean swallows;
		boolean claimed;

		Handler(CCLayer delegate, int priority, boolean swallows) {
			this.delegate = delegate;
			this.priority = priority;
			this.swallows = swallows;
		}
	}

	public static CCTouchDispatcher sharedDispatcher() {
		return _sharedDispatcher;
	}

	public void addDelegate(CCLayer delegate, int priority) {
		add(standard_, new Handler(delegate, priority, false));
	}

	public void addTargetedDelegate(CCLayer delegate, int priority, boolean swallowsTouches) {
		add(targeted_, new Handler(delegate, priority, swallowsTouches));
	}

	private void add(List<Handler> list, Handler h) {
		removeDelegate(h.delegate);
		int i = 0;
		while (i < list.size() && list.get(i).priority <= h.priority)
			i++;
		list.add(i, h);
	}

	public void removeDelegate(CCLayer delegate) {
		for (List<Handler> list : List.of(targeted_, standard_))
			list.removeIf(h -> h.delegate == delegate);
	}

	public void removeAllDelegates() {
		targeted_.clear();
		standard_.clear();
	}

	public void onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		boolean swallowed = false;
		for (Handler h : new ArrayList<Handler>(targeted_)) {
			if (!targeted_.contains(h))
				continue;
			if (action == MotionEvent.ACTION_DOWN) {
				h.claimed = h.delegate.ccTouchesBegan(event);
			} else if (h.claimed) {
				if (action == MotionEvent.ACTION_MOVE)
					h.delegate.ccTouchesMoved(event);
				else if (action == MotionEvent.ACTION_UP)
					h.delegate.ccTouchesEnded(event);
				// Any action other than a move or an up, such as ACTION_CANCEL, only drops the
				// claim here; cocos2d also hands a cancel to the delegate's ccTouchesCancelled.
				if (action != MotionEvent.ACTION_MOVE)
					h.claimed = false;
			} else {
				continue;
			}
			if (h.claimed || action != MotionEvent.ACTION_DOWN) {
				if (h.swallows) {
					swallowed = true;
					break;
				}
			}
		}
		if (swallowed)
			return;
		for (Handler h : new ArrayList<Handler>(standard_)) {
			if (!standard_.contains(h))
				continue;
			// In this stub, a cancel reaches no standard delegate.
			if (action == MotionEvent.ACTION_DOWN)
				h.delegate.ccTouchesBegan(event);
			else if (action == MotionEvent.ACTION_MOVE)
				h.delegate.ccTouchesMoved(event);
			else if (action == MotionEvent.ACTION_UP)
				h.delegate.ccTouchesEnded(event);
		}
	}
}
