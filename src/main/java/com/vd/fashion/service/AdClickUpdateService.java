package com.vd.fashion.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vd.fashion.ad.AdClickPreferenceObj;
import com.vd.fashion.ad.AdHelper;
import com.vd.fashion.utils.NotificationCenter;
import com.vd.fashion.utils.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdClickUpdateService extends Service {

	public static void UpdateAdClicked(Context context) {
		context.startService(new Intent(context, AdClickUpdateService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
		String jsonObjStr = preferenceHelper.getStringValue("KEY_AD_CLICK_PREFERENCE", "");
		long lastClickTime = preferenceHelper.getLongValue("KEY_AD_CLICK_TIME_PREFERENCE", 0);
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
		Gson gson = new Gson();
		AdClickPreferenceObj adClickPreferenceObj = new AdClickPreferenceObj();
		// a count from another day starts again
		if (!TextUtils.isEmpty(jsonObjStr) && dateFormat.format(lastClickTime).equals(dateFormat.format(currentTime))) {
			adClickPreferenceObj = gson.fromJson(jsonObjStr, AdClickPreferenceObj.class);
		}
		adClickPreferenceObj.setCount(adClickPreferenceObj.getCount() + 1);
		preferenceHelper.setValue("KEY_AD_CLICK_PREFERENCE", gson.toJson(adClickPreferenceObj));
		preferenceHelper.setValue("KEY_AD_CLICK_TIME_PREFERENCE", currentTime);
		if (adClickPreferenceObj.getCount() >= 3) {
			NotificationCenter.getInstance().postNotification(AdHelper.DO_NOT_SHOW_AD_NOTIFICATION);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
