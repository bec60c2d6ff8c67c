/*
 * Robolectric tests of app start-up and the splash screen. They check that the running application
 * is MyApp, that SharePManager writes into the "xingtan" preferences, and that the OAID starts
 * empty. On a first start, SplashActivity shows an agreement dialog and holds navigation until the
 * user accepts, either with yes or with no followed by the notice's ok. Acceptance sets
 * IS_READ_XIEYI and moves to MainActivity. The agreement's two links open WebActivity pages. Once
 * the flag is set, a later start skips the dialog and leaves after a delay.
 */
package com.fenrolin.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fenrolin.wifi.activity.MainActivity;
import com.fenrolin.wifi.activity.SplashActivity;
import com.fenrolin.wifi.activity.WebActivity;
import com.fenrolin.wifi.base.MyApp;
import com.fenrolin.wifi.utils.commonutil.SharePManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * The runner supplies the application for each test, and the preference checks read through it
     * with mode 0.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startUpMakesMyAppWithXingtanPrefsAndEmptyOaid() {
        assertTrue(app instanceof MyApp);
        SharePManager.setWifi_DownSpeed("12");
        assertEquals("12", app.getSharedPreferences("xingtan", 0).getString("Wifi_DownSpeed", null));
        // Expects an empty string rather than null.
        assertEquals("", MyApp.getOaid());
    }

    @Test
    public void firstStartWaitsForAgreementThenYesGoesHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Even after five seconds of looper time no activity starts, so the dialog blocks
        // navigation. The last test shows that 1500 ms is enough once the flag is set.
        idle(5000);
        // getNextStartedActivity removes the intent it returns, so null means nothing was started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.findViewById(R.id.yes_tv).performClick();
        assertAcceptedAndHome(splash);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noShowsNoticeWhoseOkAccepts() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.no_tv).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        // Proves that no opened a second dialog rather than keeping the agreement on screen.
        assertNotSame(agreement, notice);
        assertTrue(notice.isShowing());
        // Declining alone must not record acceptance.
        assertFalse(readXieyi());

        notice.findViewById(R.id.haode_tv).performClick();
        assertAcceptedAndHome(splash);
        assertFalse(notice.isShowing());
    }

    @Test
    public void agreementLinksOpenWebPagesOneAndTwo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.xieyi_title);
        Spanned text = (Spanned) title.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Link i must cover names[i] and open WebActivity with type i + 1. For example, the second
        // link spans 《隐私政策》 and sends type "2".
        assertEquals(2, links.length);
        String[] names = {"《用户协议》", "《隐私政策》"};
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(title);
            // Each click queues exactly one intent, and reading it removes it, so each pass sees
            // its own.
            Intent web = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), web.getStringExtra("type"));
        }
        // Opening a page must not finish the splash, so the dialog is still there when the user
        // comes back.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void laterStartGoesHomeAfterOneAndAHalfSeconds() {
        // Set before the activity is built so that its start-up sees the flag.
        SharePManager.setIS_READ_XIEYI(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing starts at 1400 ms, but 100 ms later MainActivity has started, so the delay falls
        // in (1400, 1500] ms.
        idle(1400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertAcceptedAndHome(splash);
    }

    /**
     * Runs every main-looper task that falls due within the given span of virtual time.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean readXieyi() {
        return app.getSharedPreferences("xingtan", 0).getBoolean("IS_READ_XIEYI", false);
    }

    /**
     * Acceptance means three things: the flag is stored, the next started activity is
     * MainActivity, and the splash is finishing.
     */
    private void assertAcceptedAndHome(SplashActivity splash) {
        assertTrue(readXieyi());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
