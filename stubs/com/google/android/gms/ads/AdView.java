// Stand-in for Google Mobile Ads' banner AdView (an ad service, not rebuilt here): an empty view that fetches
// and shows no ad, tells its listener at once that the (empty) ad is loaded, and hands its listener back.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	/**
	 * Reports loaded at once; the real load is asynchronous.
	 */
	public void loadAd(AdRequest adRequest) {
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}
}
