/*
 * Decides whether banner and interstitial ads may be shown and starts loading them through the
 * Google Mobile Ads SDK. Both public show paths apply the same gates in order: a purchase flag in
 * preferences, the SHOW_AD build flag, then canShowAd, which blocks ads once the stored click
 * count for the current day reaches three. Ad listeners report clicks through
 * AdClickUpdateService. The instance returned by getInstance holds one interstitial object and the
 * preference helper for its callers.
 */
package com.vd.fashion.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.vd.fashion.BuildConfig;
import com.vd.fashion.service.AdClickUpdateService;
import com.vd.fashion.utils.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdHelper {

	private static final String TAG = AdHelper.class.getSimpleName();
	private static final String KEY_BANNER_AD_NO = "KEY_BANNER_AD_NO";
	private static final String KEY_INTERSTITIAL_AD_NO = "KEY_INTERSTITIAL_AD_NO";

	public static final String DO_NOT_SHOW_AD_NOTIFICATION = "DO_NOT_SHOW_AD_NOTIFICATION";

	private static AdHelper instance;

	private InterstitialAd interstitialAdGoogle;

	private PreferenceHelper mPreferenceHelper;
	private Context mAppContext;
	private boolean isAdOpen;

	public AdHelper(Context context) {
		mAppContext = context;
		mPreferenceHelper = PreferenceHelper.getInstance(mAppContext);
		interstitialAdGoogle = new InterstitialAd(context);
		interstitialAdGoogle.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	}

	/**
	 * The first call builds the instance from the application context; later calls return that
	 * same instance and ignore the context they pass.
	 */
	public static AdHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AdHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns without loading anything when the app is purchased, ads are off in the build, or
	 * today's click cap is reached; otherwise it starts a load and records 1 under
	 * KEY_INTERSTITIAL_AD_NO.
	 */
	public void showInterstitialAd() {
		if (isPurchased()) {
			return;
		}
		if (!BuildConfig.SHOW_AD) {
			return;
		}
		if (canShowAd()) {
			showGoogleInterstitialAd();
			mPreferenceHelper.setValue(KEY_INTERSTITIAL_AD_NO, 1);
		}
	}

	private void showGoogleInterstitialAd() {
		Log.e(TAG, "showGoogleInterstitialAd");
		// The listener calls show() as soon as loading finishes, so one call both loads and
		// displays the interstitial.
		interstitialAdGoogle.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitialAdGoogle.show();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				isAdOpen = true;
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				// A click counts only when the app is left after the ad opened, and the flag is
				// cleared so one open reports at most one click.
				if (isAdOpen) {
					AdClickUpdateService.UpdateAdClicked(mAppContext);
					isAdOpen = false;
				}
			}
		});
		AdRequest.Builder builder = new AdRequest.Builder();
		interstitialAdGoogle.loadAd(builder.build());
	}

	private boolean isPurchased() {
		return mPreferenceHelper.getBoolanValue("IS_PURCHASED", false);
	}

	private boolean canShowAd() {
		String jsonObjStr = mPreferenceHelper.getStringValue("KEY_AD_CLICK_PREFERENCE", "");
		long lastClickTime = mPreferenceHelper.getLongValue("KEY_AD_CLICK_TIME_PREFERENCE", 0);
		// the stored click count only applies to the day it was recorded
		if (lastClickTime > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
			String lastClickDate = dateFormat.format(lastClickTime);
			String currentDate = dateFormat.format(System.currentTimeMillis());
			if (!lastClickDate.equals(currentDate)) {
				// Yesterday's count is erased in preferences too, so the next check starts fresh;
				// for example, a click stored at 23:50 and a check at 00:10 give different
				// ddMMyyyy strings.
				jsonObjStr = "";
				mPreferenceHelper.setValue("KEY_AD_CLICK_PREFERENCE", jsonObjStr);
			}
		}
		if (!TextUtils.isEmpty(jsonObjStr)) {
			Gson gson = new Gson();
			AdClickPreferenceObj adClickPreferenceObj = gson.fromJson(jsonObjStr, AdClickPreferenceObj.class);
			Log.e(TAG, "canShowAd: " + adClickPreferenceObj.getCount());
			// A count of 2 still allows ads and 3 blocks them; an empty record, including one just
			// reset above, always allows them.
			if (adClickPreferenceObj.getCount() >= 3) {
				return false;
			}
		}
		return true;
	}

	public void hideBannerAd(AdView adViewGoogle) {
		if (adViewGoogle != null) {
			adViewGoogle.setVisibility(View.GONE);
		}
	}

	/**
	 * A null view is ignored; every failing gate hides the view, so a banner shown earlier
	 * disappears once the cap is reached.
	 */
	public void showBannerAd(AdView adViewGoogle) {
		if (adViewGoogle != null) {
			if (isPurchased()) {
				adViewGoogle.setVisibility(View.GONE);
				return;
			}
			if (!BuildConfig.SHOW_AD) {
				adViewGoogle.setVisibility(View.GONE);
				return;
			}
			if (canShowAd()) {
				adViewGoogle.setVisibility(View.VISIBLE);
				showGoogleBannerAd(mAppContext, adViewGoogle);
			} else {
				adViewGoogle.setVisibility(View.GONE);
			}
		}
	}

	private void showGoogleBannerAd(final Context context, AdView adViewGoogle) {
		Log.e(TAG, "showGoogleBannerAd");
		adViewGoogle.setVisibility(View.VISIBLE);
		final AdRequest.Builder builder = new AdRequest.Builder();
		adViewGoogle.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				// Unlike the interstitial, each open of the banner reports a click, with no check
				// that the app was left.
				AdClickUpdateService.UpdateAdClicked(context);
			}
		});
		adViewGoogle.loadAd(builder.build());
		mPreferenceHelper.setValue(KEY_BANNER_AD_NO, 1);
	}

}
