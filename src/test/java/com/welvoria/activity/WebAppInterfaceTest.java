/*
 * Checks the page bridge end to end. Each test starts PublicActivity on a page address, takes the
 * bridge back out of the shadow WebView, and judges its effects in three places: the TOKEN_STR
 * shared preferences, the intents the activity starts, and whether the activity is finishing. The
 * session setters and getters share state only through those preferences, so the checks rely on
 * Robolectric starting each test with empty preferences.
 */
package com.welvoria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.welvoria.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls the bridge as a page does: through the object PublicActivity registers as WebviewAPI.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {
    private PublicActivity activity;
    private WebAppInterface bridge;
    /**
     * This is the same preferences file the bridge writes, opened with mode 0 (private), so stored
     * values can be read directly instead of only through the bridge's getters.
     */
    private SharedPreferences prefs;

    @Before
    public void openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicActivity.class);
        intent.putExtra("open_url", "https://www.app-host.example/page");
        // setup() runs create, start and resume, so the WebView exists and the bridge is
        // registered before it is looked up.
        activity = Robolectric.buildActivity(PublicActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview_public);
        // The cast is itself a check: if the object under WebviewAPI is not a WebAppInterface,
        // setup fails with a ClassCastException.
        bridge = (WebAppInterface) shadowOf(webView).getJavascriptInterface("WebviewAPI");
        prefs = activity.getSharedPreferences("TOKEN_STR", 0);
    }

    @Test
    public void sessionIsStoredReadAndClearedByLogout() {
        // With an empty expiry the token does not take effect, and getToken still yields an empty
        // string.
        bridge.setToken("tk1", "");
        assertEquals("", bridge.getToken());
        bridge.setToken("tk1", "3600");
        bridge.setUserId("u7");
        bridge.setAccessIds("3,4");
        bridge.setQrcodeTimeOut("30");
        // A current place is set so that logout has city and area ids to clear.
        bridge.setCurrentCityArea("c1", "City", "a1", "Area", "", "");
        assertEquals("tk1", bridge.getToken());
        assertEquals("u7", prefs.getString("loginId", null));
        assertEquals("3,4", prefs.getString("access_ids", null));
        assertEquals("30", prefs.getString("timeout", null));

        bridge.logout();

        // Logout blanks these keys to empty strings rather than removing them, because a removed
        // key would read as the null default and fail.
        for (String key : new String[]{"token", "expireTime", "current_cityid", "current_areaid", "access_ids", "loginId"}) {
            assertEquals(key, "", prefs.getString(key, null));
        }
        // After logout the next page is the shell with no open_url, and the current page finishes.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicActivity.class.getName(), login.getComponent().getClassName());
        assertNull(login.getStringExtra("open_url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeFinishesThePage() {
        bridge.close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void defaultPlaceNeedsEstateFieldsForAnEstateAndAreaFieldsForAnArea() throws Exception {
        // Each of these is refused with 0: flag false needs estate id and name, flag true needs
        // area id and name, and any other flag is refused even when every field is given.
        assertEquals(0, bridge.setDefaultCityArea("c1", "City", "a1", "Area", "", "", "false"));
        assertEquals(0, bridge.setDefaultCityArea("c1", "City", "", "", "e1", "Estate", "true"));
        assertEquals(0, bridge.setDefaultCityArea("c1", "City", "a1", "Area", "e1", "Estate", "maybe"));

        // A quote and a comma inside a name come back intact, so the stored value survives a real
        // JSON round trip.
        assertEquals(1, bridge.setDefaultCityArea("c1", "City", "", "", "e1", "Estate \"N\", 2", "false"));
        JSONObject estate = new JSONObject(bridge.getDefaultCityArea());
        assertEquals("", estate.getString("defaultAreaId"));
        assertEquals("c1", estate.getString("defaultCityId"));
        assertEquals("Estate \"N\", 2", estate.getString("defaultEntName"));
        assertEquals("false", estate.getString("defaultIsArea"));

        // With flag true the estate id and name are stored empty even though they were passed. The
        // exact text also fixes the key order and shows that every value, the flag included, is a
        // JSON string.
        assertEquals(1, bridge.setDefaultCityArea("c2", "Town", "a2", "Area", "e1", "Estate", "true"));
        assertEquals("{\"defaultAreaId\":\"a2\",\"defaultAreaName\":\"Area\",\"defaultCityId\":\"c2\",\"defaultCityName\":\"Town\","
                + "\"defaultEntId\":\"\",\"defaultEntName\":\"\",\"defaultIsArea\":\"true\"}", bridge.getDefaultCityArea());
    }

    @Test
    public void currentPlaceNeedsCityAreaAndAName() throws Exception {
        // With nothing stored the getter returns the literal text false, not JSON.
        assertEquals("false", bridge.getCurrentCityArea());
        // A missing area id, or a missing area name together with a missing estate name, is
        // refused with 0 and stores nothing.
        assertEquals(0, bridge.setCurrentCityArea("c1", "City", "", "Area", "e1", "Estate"));
        assertEquals(0, bridge.setCurrentCityArea("c1", "City", "a1", "", "e1", ""));
        assertEquals("false", bridge.getCurrentCityArea());

        // An empty area name is accepted once an estate name is present, so a name at either level
        // is enough.
        assertEquals(1, bridge.setCurrentCityArea("c1", "City", "a1", "", "e1", "Estate"));

        JSONObject current = new JSONObject(bridge.getCurrentCityArea());
        assertEquals("c1", current.getString("curCityId"));
        assertEquals("City", current.getString("curCityName"));
        assertEquals("a1", current.getString("curAreaId"));
        assertEquals("", current.getString("curAreaName"));
        assertEquals("e1", current.getString("curEntId"));
        assertEquals("Estate", current.getString("curEntName"));
    }

    @Test
    public void openAddsThePlatformAndClosesThePageOnlyWithFlagOne() {
        // Flag 0 opens a new shell page and leaves this one running. An address with no query gets
        // the platform parameter after a question mark.
        bridge.open("http://w.example/list", "0");
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("http://w.example/list?platform=android-native", first.getStringExtra("open_url"));
        assertFalse(activity.isFinishing());

        // Flag 1 opens the page and also finishes this one. An address that already has a query
        // gets the platform parameter appended after an ampersand.
        bridge.open("http://w.example/list?p=2", "1");
        assertEquals("http://w.example/list?p=2&platform=android-native",
                shadowOf(activity).getNextStartedActivity().getStringExtra("open_url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardPageIsThePageShellWithThePlatform() {
        // The keyboard page opens as an ordinary shell page with the platform parameter, and this
        // page stays open.
        bridge.openKeyboardActivity("http://w.example/pwd?x=1");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://w.example/pwd?x=1&platform=android-native", intent.getStringExtra("open_url"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showMainOpensTheMainScreenInPlaceOfThePage() {
        // showMain replaces the page with MainTabActivity by starting it and finishing the shell.
        bridge.showMain();

        assertEquals(MainTabActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goAndBackMoveThroughThePageHistory() {
        WebView webView = (WebView) activity.findViewById(R.id.webview_public);
        ShadowWebView shadow = shadowOf(webView);
        shadow.pushEntryToHistory("http://w.example/1");
        // The shadow history now holds two entries, and the second is current.
        shadow.pushEntryToHistory("http://w.example/2");

        // At the newest entry, go() returns an empty string and does not call goForward.
        assertEquals("", bridge.go());
        assertEquals(0, shadow.getGoForwardInvocations());

        assertEquals("", bridge.back());
        assertEquals("http://w.example/1", webView.getOriginalUrl());
        // A second back at the oldest entry does not call goBack again, so the count stays at one.
        bridge.back();
        assertEquals(1, shadow.getGoBackInvocations());

        bridge.go();
        assertEquals("http://w.example/2", webView.getOriginalUrl());
    }

    @Test
    public void toastUrlBadgeAndGallery() {
        bridge.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // doGetUrl yields the mobile base path on the app host, not the address loaded in setup.
        assertEquals("https://www.app-host.example/mobile/", bridge.doGetUrl());

        // setBadge takes four counts in order; getFirst reads the first and getForth reads the
        // fourth.
        bridge.setBadge("1", "2", "3", "4");
        assertEquals("1", bridge.getFirst());
        assertEquals("4", bridge.getForth());

        bridge.gallery();
        // gallery starts the picker for a result, so the intent is read with
        // getNextStartedActivityForResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
    }
}
