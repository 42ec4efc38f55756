// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt here): fetches and shows no ad,
// tells its listener at once that the (empty) ad is loaded, and hands its listener back.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	/**
	 * Shows nothing; the real call displays the ad.
	 */
	public void show() {
	}
}
