/*
 * Checks the safety check and signal boost screens reached from the home menu. SafeActivity
 * reveals its stages one at a time on a timer, so the test polls visibility with waitFor, idling
 * the main looper between real sleeps, and matches the text each stage writes. The two screens
 * share saved values through SharePManager and the xingtan preferences: a boost saves a strength,
 * a speed test saves a down speed, and the safety check shows both. Network state comes from the
 * shadowed ConnectivityManager and is set with network before an activity is built.
 */
package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.activity.CeSuActivity;
import com.fenrolin.wifi.activity.MainActivity;
import com.fenrolin.wifi.activity.SafeActivity;
import com.fenrolin.wifi.activity.WifiControlActivity;
import com.fenrolin.wifi.activity.ZengQiangActivity;
import com.fenrolin.wifi.utils.commonutil.SharePManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SafetyCheckTest {

    /** Both screens run endless view animations: frames must wait for the clock, or idling never ends. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Sets what getActiveNetworkInfo returns app-wide. Null means no active network, which
     * noNetworkShowsNoNetworkAndToasts relies on.
     */
    private static void network(NetworkInfo info) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(info);
    }

    /**
     * A Wi-Fi network with subtype 0, connected and available.
     */
    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** Taps the home menu's item and returns the intent it started. */
    private static Intent fromHome(int position, Class<?> target) {
        // Builds a fresh home screen on each call and idles 100 ms, so the menu's adapter has
        // bound its items before a view holder is looked up by position.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView menu = home.findViewById(R.id.menu_view);
        // Position 2 leads to SafeActivity and position 3 to ZengQiangActivity, as the two callers
        // assert.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The stages tick on a real Timer: idle the main looper until done holds. */
    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        // Checks done first, then fails with "timed out" once the real-time deadline has passed.
        // Each round idles 20 ms of looper time to run what the timer thread posted, then sleeps
        // 20 ms so that thread can tick.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void safetyCheckFromHomeRevealsItsStagesAndOpensItsTools() throws Exception {
        network(wifi());
        Activity a = Robolectric.buildActivity(SafeActivity.class, fromHome(2, SafeActivity.class)).setup().get();
        // Each stage is waited for separately, and the next one is asserted hidden before its
        // wait. This checks that the stages appear in order: warning, online devices, signal
        // boost, then speed once the loading layout hides.
        waitFor(() -> shown(a, R.id.safe_warn_lay), 12000);
        assertFalse(shown(a, R.id.online_control_lay));
        waitFor(() -> shown(a, R.id.online_control_lay), 10000);
        assertTrue(text(a, R.id.online_result_tv).matches("发现\\d+台设备连接此WiFi"));
        assertFalse(shown(a, R.id.zengq_control_lay));
        waitFor(() -> shown(a, R.id.zengq_control_lay), 10000);
        // The strength shows as two digits, a point and two digits, for example 93.68, followed by
        // 尚未增强, since this test saves no boost.
        assertTrue(text(a, R.id.zengq_result_tv).matches("当前信号强度为\\d\\d\\.\\d\\d%,尚未增强"));
        assertFalse(shown(a, R.id.net_speed_lay));
        waitFor(() -> !shown(a, R.id.load_lay), 10000);
        assertTrue(shown(a, R.id.net_speed_lay) && shown(a, R.id.safe_title_lay));
        // With no saved speed, the figure is expected between 10.00 and 12.99 MB/S.
        assertTrue(text(a, R.id.netspeed_tv).matches("网速质量:1[0-2]\\.\\d\\dMB/S"));
        assertEquals("当前网络适合看视频", text(a, R.id.wangluo_status_tv));
        // A dialog has been shown by this point, since isShowing is called on it, and it must be
        // closed once the check ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Buttons and target activities are paired by index.
        int[] buttons = {R.id.cesu_click_tv, R.id.zengq_click_tv, R.id.online_click_tv};
        Class<?>[] opens = {CeSuActivity.class, ZengQiangActivity.class, WifiControlActivity.class};
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signalBoostFromHomeCountsUpToTheSavedStrengthAndShowsTheResult() throws Exception {
        Activity a = Robolectric.buildActivity(ZengQiangActivity.class, fromHome(3, ZengQiangActivity.class))
                .setup().get();
        // The strength is already stored under Single_QIANGDU as soon as setup returns, before the
        // count-up ends. The none default would make parseFloat throw.
        String saved = a.getSharedPreferences("xingtan", 0).getString("Single_QIANGDU", "none");
        float strength = Float.parseFloat(saved);
        // The saved value lies between 90.6 and 98.7 and ends in .68, for example 94.68; the
        // message shows it on failure.
        assertTrue(saved, strength >= 90.6f && strength <= 98.7f && saved.endsWith(".68"));
        waitFor(() -> shown(a, R.id.zengq_result_lay), 16000);
        // The on-screen count-up ends on exactly the saved text.
        assertEquals(saved, text(a, R.id.qiang_tv));
        assertFalse(shown(a, R.id.zengq_load_lay));
        assertTrue(shown(a, R.id.wifi_youh_lay) && shown(a, R.id.device_up_lay));
    }

    @Test
    public void savedSpeedAndBoostedStrengthShowInTheSafetyCheck() {
        network(wifi());
        ActivityController<ZengQiangActivity> boost = Robolectric.buildActivity(ZengQiangActivity.class).setup();
        // Only setup is needed, because the strength is already saved at that point.
        String strength = SharePManager.getSingle_QIANGDU();
        boost.destroy();
        SharePManager.setWifi_DownSpeed("16.35"); // what a finished speed test saves

        ActivityController<SafeActivity> safe = Robolectric.buildActivity(SafeActivity.class).setup();
        // With both values saved, the safety check shows them right after setup, without waiting
        // for its stages: 16.35 as given, and the boosted strength followed by 已增强.
        assertEquals("网速质量:16.35MB/S", text(safe.get(), R.id.netspeed_tv));
        assertEquals("当前信号强度为" + strength + "%,已增强", text(safe.get(), R.id.zengq_result_tv));
        safe.destroy();
    }

    @Test
    public void noNetworkShowsNoNetworkAndToasts() {
        // With no active network, the check shows 无网络 and toasts right after setup.
        network(null);
        ActivityController<SafeActivity> safe = Robolectric.buildActivity(SafeActivity.class).setup();
        assertEquals("无网络", text(safe.get(), R.id.wangluo_status_tv));
        assertEquals("未联网，无法检测", ShadowToast.getTextOfLatestToast());
        safe.destroy();
    }
}
