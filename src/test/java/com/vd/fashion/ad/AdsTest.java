package com.vd.fashion.ad;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vd.fashion.AppHost;
import com.vd.fashion.R;
import com.vd.fashion.api.response.ModelFashion;
import com.vd.fashion.database.TableFashion;
import com.vd.fashion.utils.NotificationCenter;
import com.vd.fashion.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import imagehost.ImageHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private ImageHost imageHost;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        imageHost = AppHost.serve(folder.getRoot());
        ModelFashion modelFashion = new ModelFashion();
        modelFashion.setId(1);
        modelFashion.setImage("a.jpg");
        TableFashion.getInstance(context).insert(modelFashion);
    }

    @After
    public void tearDown() {
        imageHost.stop();
    }

    private static AdView banner(Activity activity) {
        return (AdView) activity.findViewById(R.id.adView);
    }

    private InterstitialAd interstitial() throws Exception {
        Field field = AdHelper.class.getDeclaredField("interstitialAdGoogle");
        field.setAccessible(true);
        return (InterstitialAd) field.get(AdHelper.getInstance(context));
    }

    // the host runs the service that the app started
    @SuppressWarnings("unchecked")
    private void runStartedService() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService((Class<? extends Service>) Class.forName(started.getComponent().getClassName()), started).create().startCommand(0, 1);
    }

    @Test
    public void threeAdClicksTodayHideTheBanner() throws Exception {
        Activity activity = AppHost.launch().get();
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        assertNotNull(interstitial().getAdListener());

        banner(activity).getAdListener().onAdOpened();
        runStartedService();
        banner(activity).getAdListener().onAdOpened();
        runStartedService();
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        interstitial().getAdListener().onAdOpened();
        interstitial().getAdListener().onAdLeftApplication();
        runStartedService();
        assertEquals(View.GONE, banner(activity).getVisibility());

        assertEquals(View.GONE, banner(AppHost.launch().get()).getVisibility());
    }

    @Test
    public void clicksOfAnotherDayDoNotCount() throws Exception {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        preferenceHelper.setValue("KEY_AD_CLICK_PREFERENCE", "{\"count\":3}");
        preferenceHelper.setValue("KEY_AD_CLICK_TIME_PREFERENCE", System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        Activity activity = AppHost.launch().get();
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        preferenceHelper.setValue("KEY_AD_CLICK_PREFERENCE", "{\"count\":3}");
        banner(activity).getAdListener().onAdOpened();
        runStartedService();
        assertEquals("{\"count\":1}", preferenceHelper.getStringValue("KEY_AD_CLICK_PREFERENCE", ""));
    }

    @Test
    public void purchaseShowsNoAd() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IS_PURCHASED", true).commit();
        Activity activity = AppHost.launch().get();
        assertEquals(View.GONE, banner(activity).getVisibility());
        assertNull(interstitial().getAdListener());
    }

    @Test
    public void leavingTheScreenRemovesItsObserver() throws Exception {
        ActivityController<? extends Activity> controller = AppHost.launch();
        controller.destroy();
        NotificationCenter.getInstance().postNotification(AdHelper.DO_NOT_SHOW_AD_NOTIFICATION);
        assertEquals(View.VISIBLE, banner(controller.get()).getVisibility());
    }
}
