// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt here): every event does nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}
}
