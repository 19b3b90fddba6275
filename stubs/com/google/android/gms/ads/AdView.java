package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner AdView, which no registry here serves. It is an empty
 * view; loadAd only logs.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unlike the library's AdView, which requests and shows a banner, this draws nothing.
	 */
	public void loadAd(AdRequest adRequest) {
		Log.i("AdView", "stand-in: banner loaded");
	}
}
