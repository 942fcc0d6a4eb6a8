package com.welvoria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, as the launcher does, and prints the page that its screen loads.
 * Run through the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest rather than being named here, so the run
        // follows whatever the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the screen has loaded its page before
        // it is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.webview_public);
        // Printed rather than asserted; this run only reports what started and what loaded.
        System.out.println("application: " + context.getClass().getName());
        System.out.println("launcher: " + launcher.getName());
        System.out.println("page loaded: " + shadowOf(page).getLastLoadedUrl());
    }
}
