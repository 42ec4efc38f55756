package com.vd.fashion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vd.fashion.ad.AdHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import imagehost.ImageHost;

import static org.robolectric.Shadows.shadowOf;

// How runs and tests start the app in its host, Robolectric, with the image host stand-in on this machine.
public class AppHost {

    // serves a folder's images and points the app's image host at them through the JVM's proxy setting
    public static ImageHost serve(File folder) throws IOException {
        ImageHost imageHost = new ImageHost(folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(imageHost.getPort()));
        return imageHost;
    }

    // starts the manifest's launcher as a new process would, and follows it into the screen that it opens, if any
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws Exception {
        Field adHelper = AdHelper.class.getDeclaredField("instance");
        adHelper.setAccessible(true);
        adHelper.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    // lets the main thread and the app's background work run until the condition holds, for 30 s at most
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
