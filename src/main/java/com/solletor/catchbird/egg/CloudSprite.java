/*
 * Drifting background clouds: sprite picks a random texture, start point and speed, and move,
 * called with elapsed time, shifts the cloud to the right.
 */
package com.solletor.catchbird.egg;

import java.util.Random;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.project.Common.Macros;

public class CloudSprite extends CCSprite {

	// Constant members
	public static int m_nCloudTypeCount = 3;

	// Instance members
	public float m_ftSpeed;

	// Constructor
	public CloudSprite(String strPath) {
		super(strPath);
	}

	public static CloudSprite sprite(CCNode node) {
		Random rand = new Random();
		
		CloudSprite sprtCloud = new CloudSprite(String.format("top/top_cloud%d-hd.png", rand.nextInt(m_nCloudTypeCount) + 1));
		sprtCloud.setAnchorPoint(0.0f, 1.0f);
		Macros.LOCATE_NODE(node, sprtCloud, rand.nextInt(320), 440 - rand.nextInt(80));
		// Speed ranges from 4 to 11 logical units per unit of elapsed time.
		sprtCloud.m_ftSpeed = rand.nextInt(8) + 4;
		
		return sprtCloud;
	}
	
	public void move(float ftInterval) {
		CGPoint pt = Macros.REAL_TO_LOGICAL(this.getPosition());
		
		pt.x += m_ftSpeed * ftInterval;
		// With a top-left anchor, x minus width past the logical width means the cloud is fully
		// off-screen; restarting at minus width makes it slide back in from the left.
		if (pt.x - this.getContentSize().width > Macros.m_szLogical.width) {
			pt.x = -this.getContentSize().width;
		}
		Macros.POSITION_NODE(this, pt);
	}
}
