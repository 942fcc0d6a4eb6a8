/*
 * Drives the access screen along the real app path. signIn stores a session through the bridge,
 * showMain builds MainTabActivity from the intent the page starts, and helpers decode the QR
 * image, read the next opened page address and synthesise taps. The tests cover the signed QR code
 * and its countdown timer thread, the redirects when the token or area is missing, the message
 * badge fed by notify broadcasts, and the buttons that open pages with the area id and token. Each
 * test relies on openPage having replaced the AsyncTask executor first.
 */
package com.welvoria.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavatec.android.client.service.Tools;
import com.welvoria.R;
import com.welvoria.activity.MainTabActivity;
import com.welvoria.activity.PublicActivity;
import com.welvoria.activity.WebAppInterface;
import com.welvoria.view.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The access screen as the app reaches it: the page bridge sets the session, showMain() opens
 * MainTabActivity, which hosts FragmentAccess.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentAccessTest {
    /**
     * Each page the screen opens is expected to start with this prefix; the path and query after
     * it are checked in full.
     */
    private static final String HOST = "https://www.doorhub.example/mobile/home/";
    private WebAppInterface bridge;
    private PublicActivity page;
    private ActivityController<MainTabActivity> mainController;

    @Before
    public void openPage() {
        // the QR code task runs where it is started, so its result is posted before the test reads it
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicActivity.class);
        intent.putExtra("open_url", "https://www.app-host.example/login");
        page = Robolectric.buildActivity(PublicActivity.class, intent).setup().get();
        bridge = (WebAppInterface) shadowOf((WebView) page.findViewById(R.id.webview_public)).getJavascriptInterface("WebviewAPI");
    }

    private MainTabActivity showMain() {
        bridge.showMain();
        // The started intent is passed on so MainTabActivity receives what showMain put in it, and
        // idling the looper then runs posted work such as the QR result.
        mainController = Robolectric.buildActivity(MainTabActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        idleMainLooper();
        return mainController.get();
    }

    private void signIn() {
        bridge.setToken("tk1", "3600");
        bridge.setUserId("u7");
        bridge.setAccessIds("3,4");
        bridge.setCurrentCityArea("c1", "City", "a1", "Area", "", "");
    }

    private static String decodeQRCode(MainTabActivity main) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row, which is the form RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // decode throws if no QR code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static String openedUrl(MainTabActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PublicActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("open_url");
    }

    private static void assertSignedQRCode(String code) {
        // The code is digits, then the user id and access ids joined by bars, then &qcode= and the
        // uppercase MD5 of that first part plus a fixed salt, which the test recomputes.
        String[] parts = code.split("&qcode=");
        assertTrue(code, parts[0].matches("\\d+\\|u7\\|3,4"));
        assertEquals(Tools.getMD5(parts[0] + "QRCODE_SALT_PLACEHOLDER").toUpperCase(), parts[1]);
    }

    /**
     * Collects threads named the way java.util.Timer names its threads by default, so a test can
     * compare the sets before and after to find the timer it started.
     */
    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a click on whichever child lies there, and
        // idling delivers it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idleMainLooper();
    }

    @Test
    public void signedInUserGetsASignedQRCodeThatCountsDownAndRefreshesUntilTheScreenCloses() throws Exception {
        signIn();
        Set<Thread> before = timerThreads();
        MainTabActivity main = showMain();
        Set<Thread> countdown = timerThreads();
        countdown.removeAll(before);
        // Opening the screen must start exactly one new Timer thread, the countdown.
        assertEquals(1, countdown.size());

        String code = decodeQRCode(main);
        assertSignedQRCode(code);
        assertEquals("Area", ((TextView) main.findViewById(R.id.selected_area)).getText().toString());
        // With an area set, the check button stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.btn_check).getVisibility());
        // The short pause lets the timer tick, so the tip shows a count of seconds.
        Thread.sleep(300);
        idleMainLooper();
        assertTrue(((TextView) main.findViewById(R.id.duration_tips)).getText().toString().matches("\\d+秒后更新"));

        // The test waits a second before refreshing, and the new code must differ from the first.
        Thread.sleep(1000);
        main.findViewById(R.id.btn_refresh).performClick();
        idleMainLooper();
        String refreshed = decodeQRCode(main);
        assertSignedQRCode(refreshed);
        assertNotEquals(code, refreshed);

        // Destroying the activity must end the countdown thread within two seconds.
        mainController.pause().stop().destroy();
        Thread timer = countdown.iterator().next();
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void withoutAnAreaTheCityPickerOpens() {
        bridge.setToken("tk1", "3600");
        MainTabActivity main = showMain();

        // With a token but no area, the city picker opens with the token, the check button shows,
        // and no QR image is drawn.
        assertEquals(HOST + "sel-city.action?token=tk1&isAppCallWeb=1&platform=android-native", openedUrl(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_check).getVisibility());
        assertNull(((ImageView) main.findViewById(R.id.qrcode)).getDrawable());
    }

    @Test
    public void withoutATokenTheLoginPageOpens() {
        MainTabActivity main = showMain();

        boolean loginOpened = false;
        Intent intent;
        // All started intents are drained, since others may come before the login page, which is
        // the shell with no open_url.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            loginOpened |= PublicActivity.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getStringExtra("open_url") == null;
        }
        assertTrue(loginOpened);
        // Without a token the main screen finishes itself.
        assertTrue(main.isFinishing());
    }

    @Test
    public void notifyRaisesTheBadgeAndOpeningTheMessagesClearsIt() {
        signIn();
        MainTabActivity main = showMain();
        ViewGroup msg = (ViewGroup) main.findViewById(R.id.msg);
        BadgeView badge = (BadgeView) msg.getChildAt(msg.getChildCount() - 1);
        assertEquals(View.GONE, badge.getVisibility());

        main.sendBroadcast(new Intent("notify"));
        main.sendBroadcast(new Intent("notify"));
        idleMainLooper();
        // Two broadcasts count the badge up to 2 and make it visible.
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // with the badge shown the area name still opens the picker, and the messages label the messages
        ViewGroup head = (ViewGroup) main.findViewById(R.id.head);
        tap(head, 10, 20);
        assertEquals(HOST + "sel-area.action?isAppCallWeb=1&curCityId=c1&token=tk1&platform=android-native", openedUrl(main));
        View label = msg.getChildAt(0);
        // The x position is the label's centre shifted by the msg group's left edge, so the tap
        // lands on the label inside the header.
        tap(head, msg.getLeft() + label.getLeft() + label.getWidth() / 2, label.getTop() + label.getHeight() / 2);
        // Opening the messages resets the count to 0 and hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("0", badge.getText().toString());
        assertEquals(HOST + "annunciate/my-annunciate-list.action?isAppCallWeb=1&curAreaId=a1&token=tk1&platform=android-native",
                openedUrl(main));
    }

    @Test
    public void buttonsOpenTheirPagesWithAreaAndToken() {
        signIn();
        MainTabActivity main = showMain();

        // change_city opens the area picker by city id, while the password and check pages take
        // the area id, which the check page names house.areaId.
        main.findViewById(R.id.change_city).performClick();
        assertEquals(HOST + "sel-area.action?isAppCallWeb=1&curCityId=c1&token=tk1&platform=android-native", openedUrl(main));
        main.findViewById(R.id.password_access).performClick();
        assertEquals(HOST + "open-door-psw.action?isAppCallWeb=1&curAreaId=a1&token=tk1&platform=android-native", openedUrl(main));
        main.findViewById(R.id.btn_check).performClick();
        assertEquals(HOST + "check/check-zoneArea-info.action?isAppCallWeb=1&house.areaId=a1&token=tk1&platform=android-native",
                openedUrl(main));
    }
}
