package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves. loadAd marks the
 * ad loaded; show() displays nothing, logs and uses the ad up.
 */
public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		// This is set at once here, while the library loads over the network and isLoaded turns
		// true only later.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "stand-in: interstitial shown");
		loaded = false;
	}
}
