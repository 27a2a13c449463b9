// Stand-in for the cocos2d engine's action manager (no registry serves the engine): knows the nodes
// that ran actions, so that all of them can be stopped at once.
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.cocos2d.nodes.CCNode;

public class CCActionManager {
	private static final CCActionManager _sharedManager = new CCActionManager();
	private final Set<CCNode> targets_ = Collections.newSetFromMap(new WeakHashMap<CCNode, Boolean>());

	public static CCActionManager sharedManager() {
		return _sharedManager;
	}

	public void addTarget(CCNode node) {
		targets_.add(node);
	}

	public void removeAllActions() {
		for (CCNode node : new ArrayList<CCNode>(targets_))
			node.stopAllActions();
		targets_.clear();
	}
}
