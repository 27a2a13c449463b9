// Stand-in for the Google Mobile Ads banner (an ad service, not rebuilt): an empty view that loads
// and shows nothing; only its visibility is real.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize size) {
	}

	public void loadAd(AdRequest request) {
	}
}
