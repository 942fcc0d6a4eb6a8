/*
 * Runs PublicActivity, the app's launcher, under Robolectric and checks its WebView: which URL it
 * loads from a stored token and an open_url extra, when the page gets the WebviewAPI bridge, which
 * links leave for the browser, the progress bar, back-key history and the error page after a
 * failed load.
 */
package com.welvoria.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welvoria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PublicActivityTest {
    /**
     * The launch page already has a query, so the token is appended with &.
     */
    private static final String LOGIN = "https://www.app-host.example/mobile/mobile/home/login?platform=android-native";
    private static final String OWN = "https://www.app-host.example/a";

    private static PublicActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicActivity.class);
        if (url != null) {
            intent.putExtra("open_url", url);
        }
        // setup takes the activity through create, start and resume, so the page has started
        // loading.
        return Robolectric.buildActivity(PublicActivity.class, intent).setup().get();
    }

    private static WebView page(PublicActivity activity) {
        return (WebView) activity.findViewById(R.id.webview_public);
    }

    @Test
    public void launcherLoadsLoginPageWithStoredToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes the token synchronously, before the activity is built.
        context.getSharedPreferences("TOKEN_STR", 0).edit().putString("token", "tk1").commit();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.welvoria");
        // The manifest's launcher intent must resolve to PublicActivity.
        assertEquals(PublicActivity.class.getName(), launch.getComponent().getClassName());

        PublicActivity activity = Robolectric.buildActivity(PublicActivity.class, launch).setup().get();

        assertEquals(LOGIN + "&token=tk1", shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void openUrlGetsTokenAndBridgeOnlyOnOwnHttpsPagesAndTokenOnlyWhenAbsent() {
        RuntimeEnvironment.getApplication().getSharedPreferences("TOKEN_STR", 0).edit().putString("token", "tk1").commit();

        // On the own https host the token is appended with ? or, after an existing query, with &,
        // and skipped when the URL already has one; another host, or plain http on the own host,
        // loads unchanged.
        assertEquals(OWN + "?token=tk1", shadowOf(page(open(OWN))).getLastLoadedUrl());
        assertEquals(OWN + "?b=1&token=tk1", shadowOf(page(open(OWN + "?b=1"))).getLastLoadedUrl());
        assertEquals(OWN + "?token=old", shadowOf(page(open(OWN + "?token=old"))).getLastLoadedUrl());
        assertEquals("https://w.example/a", shadowOf(page(open("https://w.example/a"))).getLastLoadedUrl());
        assertEquals("http://www.app-host.example/a", shadowOf(page(open("http://www.app-host.example/a"))).getLastLoadedUrl());

        // The WebviewAPI bridge is attached only for the own host over https.
        assertNull(shadowOf(page(open("https://w.example/a"))).getJavascriptInterface("WebviewAPI"));
        PublicActivity own = open(OWN);
        assertNotNull(shadowOf(page(own)).getJavascriptInterface("WebviewAPI"));
        // a link off the app's hosts leaves the bridged page for the browser
        WebViewClient client = shadowOf(page(own)).getWebViewClient();
        // false keeps this host's link inside the WebView; true for another host means the
        // activity handled it by starting the browser intent checked below.
        assertFalse(client.shouldOverrideUrlLoading(page(own), "https://www.doorhub.example/b"));
        assertTrue(client.shouldOverrideUrlLoading(page(own), "https://w.example/b"));
        Intent browser = shadowOf(own).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://w.example/b", browser.getDataString());
    }

    @Test
    public void progressBarFollowsLoadAndHidesWhenDone() {
        PublicActivity activity = open("http://w.example/a");
        WebView webView = page(activity);
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.webview_progressbar);

        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        // Runs work posted to the main thread before the bar is checked.
        idleMainLooper();
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());

        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        idleMainLooper();
        // Progress 100 counts as done and hides the bar.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backKeyGoesBackInPageHistoryOnlyWhenThereIsOne() {
        PublicActivity activity = open("http://w.example/a");
        ShadowWebView webView = shadowOf(page(activity));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With no history the back key does not call goBack.
        assertEquals(0, webView.getGoBackInvocations());

        webView.pushEntryToHistory("http://w.example/a");
        webView.pushEntryToHistory("http://w.example/b");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, webView.getGoBackInvocations());
        assertEquals("http://w.example/a", page(activity).getOriginalUrl());
        // With two entries it goes back once, consumes the key and leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsErrorText() {
        WebView webView = page(open("http://w.example/a"));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "http://w.example/a");

        // The error page is loaded as data and contains 加载失败, "load failed".
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("加载失败"));
    }
}
