// Stand-in for the Google Mobile Ads interstitial (an ad service, not rebuilt): no network and no
// content. loadAd reports an empty ad as loaded on the main looper; show() logs it and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private AdListener listener_;
	private boolean loaded_;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		listener_ = listener;
	}

	public void loadAd(AdRequest request) {
		// Always succeeds; a real load may call onAdFailedToLoad.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded_ = true;
				if (listener_ != null)
					listener_.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded_;
	}

	public void show() {
		if (loaded_)
			Log.i("InterstitialAd", "shown");
		loaded_ = false;
	}
}
