/*
 * Tests the speed test screen CeSuActivity under different network types and Wi-Fi signal levels.
 * network and rssi set what the shadowed ConnectivityManager and WifiManager report, and must run
 * before open builds the activity. The screen runs its phases on a real timer, so waitFor idles
 * the main looper between sleeps until the loading layout cesu_lay11 hides. Results are checked
 * against the figures saved in the xingtan preferences, against the bandwidth label chosen from
 * the signal level, and against the stop/start button that holds a phase.
 */
package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrolin.wifi.activity.CeSuActivity;
import com.fenrolin.wifi.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    /**
     * A negative type clears the active network. Any other value is used as a ConnectivityManager
     * type, reported as connected and available.
     */
    private static void network(int type) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Sets the RSSI in dBm that WifiManager's connection info reports. open calls this before
     * building a screen, so that screen reads the new level.
     */
    private static void rssi(int level) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(level);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /**
     * Each call sets the level and builds a new screen; screens built earlier keep running
     * alongside it, as the three-screen test relies on.
     */
    private static Activity open(int level) {
        rssi(level);
        return Robolectric.buildActivity(CeSuActivity.class).setup().get();
    }

    /** The screen ticks on a real Timer: idle the main looper until done holds. */
    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Unlike the safety test, idle runs only what is already due and does not move the
            // looper clock forward.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void speedTestFromHomeShowsAndSavesTheResult() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        rssi(-60);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's speed button is expected to start CeSuActivity with a plain start, not
        // for a result.
        home.findViewById(R.id.cesu_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CeSuActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(CeSuActivity.class, intent).setup().get();

        // The test is finished when cesu_lay11 is no longer visible, within 25 s of real time.
        waitFor(() -> !shown(a, R.id.cesu_lay11), 25000);
        SharedPreferences sp = a.getSharedPreferences("xingtan", 0);
        // The none defaults would make the asserts below fail, so both speeds must have been saved
        // by the end.
        String down = sp.getString("Wifi_DownSpeed", "none"), up = sp.getString("Wifi_UpSpeed", "none");
        assertEquals(down + "MB/S", text(a, R.id.down_speed_tv));
        assertEquals(up + "MB/S", text(a, R.id.up_speed_tv));
        assertEquals(down + "MB/S", text(a, R.id.downs_speed_tv));
        assertEquals(up + "MB/S", text(a, R.id.ups_speed_tv));
        // At -60, (40 * 4) / 45 is 3 in integer division, and the expected label is 100带宽, the
        // same as for -44's 4.
        assertEquals("用户相当于100带宽", text(a, R.id.wifi_speed_tv));
    }

    @Test
    public void signalBandsPickBandwidthAndMegabyteFigures() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The edges of the bands: (rssi + 100) * 4 / 45 is 1, 4 and 5.
        Activity weak = open(-78), medium = open(-44), strong = open(-43);
        // -78 gives 88 / 45 = 1, -44 gives 224 / 45 = 4 and -43 gives 228 / 45 = 5. The three
        // screens run at once, and the wait ends only when all of them have finished.
        waitFor(() -> !shown(weak, R.id.cesu_lay11) && !shown(medium, R.id.cesu_lay11)
                && !shown(strong, R.id.cesu_lay11), 25000);
        assertEquals("用户相当于50带宽", text(weak, R.id.wifi_speed_tv));
        assertEquals("用户相当于100带宽", text(medium, R.id.wifi_speed_tv));
        assertEquals("用户相当于200带宽", text(strong, R.id.wifi_speed_tv));
        // The weak band expects 1 to 2 MB/S down and 1 MB/S up; the strong band expects 13 to 18
        // down and 2 to 3 up.
        assertTrue(text(weak, R.id.down_speed_tv).matches("[12]\\.\\d\\dMB/S"));
        assertTrue(text(weak, R.id.up_speed_tv).matches("1\\.\\d\\dMB/S"));
        assertTrue(text(strong, R.id.down_speed_tv).matches("1[3-8]\\.\\d\\dMB/S"));
        assertTrue(text(strong, R.id.up_speed_tv).matches("[23]\\.\\d\\dMB/S"));
    }

    @Test
    public void offWifiKilobytesAndGreyMarkersWithoutNetworkNoTest() throws Exception {
        // The mobile network is set before the first screen and cleared before the second, so each
        // screen takes the state current when it was built.
        network(ConnectivityManager.TYPE_MOBILE);
        Activity mobile = open(-50);
        network(-1);
        Activity none = open(-50);
        // Only the screen without a network toasts 未连接网络.
        assertEquals("未连接网络", ShadowToast.getTextOfLatestToast());
        // Stop then start with no test set up starts nothing (it crashed at the sixth tick).
        none.findViewById(R.id.stop_speed_tv).performClick();
        none.findViewById(R.id.stop_speed_tv).performClick();

        waitFor(() -> !shown(mobile, R.id.cesu_lay11), 25000);
        assertEquals("用户相当于2带宽", text(mobile, R.id.wifi_speed_tv));
        // Off Wi-Fi, the figures are three-digit kilobytes, for example 512.34KB/S, and the label
        // is 2带宽 despite the -50 signal.
        assertTrue(text(mobile, R.id.down_speed_tv).matches("\\d{3}\\.\\d\\dKB/S"));
        assertTrue(text(mobile, R.id.downs_speed_tv).matches("\\d{3}\\.\\d\\dKB/S"));
        assertTrue(text(mobile, R.id.ups_speed_tv).matches("\\d{3}\\.\\d\\dKB/S"));
        int grey = Color.parseColor("#999999");
        // On the mobile screen, the third and fourth markers are drawn grey, #999999.
        assertEquals(grey, ((TextView) mobile.findViewById(R.id.third_yuan)).getCurrentTextColor());
        assertEquals(grey, ((TextView) mobile.findViewById(R.id.four_yuan)).getCurrentTextColor());
        // The screen without a network ran as long and never closed its latency phase.
        assertEquals("--", text(none, R.id.yanshi_speed_tv));
        assertTrue(shown(none, R.id.yanshi_speed_iv));
    }

    @Test
    public void stopHoldsThePhaseAndStartResumesIt() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity a = open(-60);
        // The first phase ends when down_speed_iv shows, within 9 s; stopping then relabels the
        // button 开始测速.
        waitFor(() -> shown(a, R.id.down_speed_iv), 9000);
        a.findViewById(R.id.stop_speed_tv).performClick();
        assertEquals("开始测速", text(a, R.id.stop_speed_tv));

        // For 7.5 s of real time, while the looper keeps being polled, the download phase stays
        // held: its icon stays shown and its text stays --.
        long end = System.currentTimeMillis() + 7500;
        waitFor(() -> System.currentTimeMillis() > end, 9000);
        assertTrue(shown(a, R.id.down_speed_iv));
        assertEquals("--", text(a, R.id.down_speed_tv));

        // Starting again relabels the button 停止测速 and resumes at download. The latency reads 0 S,
        // and the upload icon appears once download has a MB/S figure.
        a.findViewById(R.id.stop_speed_tv).performClick();
        assertEquals("停止测速", text(a, R.id.stop_speed_tv));
        waitFor(() -> shown(a, R.id.down_speed_tv), 9000);
        assertTrue(text(a, R.id.down_speed_tv).endsWith("MB/S"));
        assertTrue(shown(a, R.id.up_speed_iv));
        assertEquals("0 S", text(a, R.id.yanshi_speed_tv));
        // The last tap leaves the screen stopped when the test returns.
        a.findViewById(R.id.stop_speed_tv).performClick();
    }
}
