// Stand-in for the Google Mobile Ads banner size (an ad service, not rebuilt).
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private AdSize(int width, int height) {
	}
}
