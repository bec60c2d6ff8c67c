/*
 * Exercises the home screen under Robolectric with faked Wi-Fi state. scan() builds ScanResult
 * rows, and opens() taps a view, idles the main looper, and checks which activity was started;
 * open() then builds that activity from the intent. The tests cover the splash-to-home path and
 * each entry point, the filtering and icons of the nearby-network list, the refused location path,
 * acceleration, and the about screen's dialog and two documents. SharePManager's static accessors
 * are used both to preset flags before a screen is built and to read what a screen stored.
 */
package com.fenrolin.wifi;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.activity.*;
import com.fenrolin.wifi.activity.qingli.QingLiActivity;
import com.fenrolin.wifi.utils.commonutil.SharePManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager receives the connection info and scan results before any screen
     * is built.
     */
    private final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * level is the signal strength in dBm and picks the bar icon. The frequency is fixed at 2412
     * MHz, a 2.4 GHz channel.
     */
    private static ScanResult scan(String ssid, String caps, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = caps;
        r.level = level;
        r.frequency = 2412;
        return r;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the tap runs any click work posted to the main looper before the started intent
     * is read.
     */
    private Intent opens(Activity from, View v, Class<?> target) {
        v.performClick();
        idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    private <T extends Activity> T open(Activity from, View v, Class<T> target) {
        return Robolectric.buildActivity(target, opens(from, v, target)).setup().get();
    }

    private ActivityController<MainActivity> home() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return c;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * open means the tv_state label is visible. The icon is matched by the resource id its
     * drawable was created from.
     */
    private void assertRow(View row, String name, boolean open, int icon) {
        assertEquals(name, ((TextView) row.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals(open, row.findViewById(R.id.tv_state).getVisibility() == View.VISIBLE);
        ImageView iv = row.findViewById(R.id.iv_wifi);
        assertEquals(icon, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeShowsNetworkAndOpensEveryScreen() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setScanResults(Arrays.asList(scan("Home", "[WPA2-PSK]", -50), scan("Cafe", "[ESS]", -70)));
        // With the agreement flag already set, the splash moves on without a dialog; after 1.5 s
        // idle, its started intent is used to open home.
        SharePManager.setIS_READ_XIEYI(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent i = shadowOf(splash).getNextStartedActivity();
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        idle();

        assertTrue(text(a, R.id.name_wifi_tv).contains("Home"));
        assertEquals("已连接", text(a, R.id.state_wifi_tv));
        ListView list = a.findViewById(R.id.wifi_view);
        // Both scanned networks are listed. Cafe has only [ESS], so it is open, and at -70 dBm it
        // gets two bars.
        assertEquals(2, list.getChildCount());
        assertRow(list.getChildAt(1), "Cafe", true, R.mipmap.ic_wifi_xinhao2);
        // Tapping a network row opens the full network list rather than connecting.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(WifiListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        RecyclerView menu = a.findViewById(R.id.menu_view);
        Class<?>[] cells = {QingLiActivity.class, PhoneTemActivity.class, SafeActivity.class, ZengQiangActivity.class};
        String[] names = {"深度清理", "手机降温", "安全检测", "信号增强"};
        for (int p = 0; p < 4; p++) {
            View cell = menu.findViewHolderForAdapterPosition(p).itemView;
            assertEquals(names[p], ((TextView) cell.findViewById(R.id.menu_desc)).getText().toString());
            // Each of the four menu cells must show its caption and open its own screen.
            opens(a, cell.findViewById(R.id.items_lay), cells[p]);
        }
        opens(a, a.findViewById(R.id.cesu_btn), CeSuActivity.class);
        opens(a, a.findViewById(R.id.fangceng_btn), WifiControlActivity.class);
        opens(a, a.findViewById(R.id.click_to_more), WifiListActivity.class);
        opens(a, a.findViewById(R.id.home_moreLay), AboutUsActivity.class);

        // A Wi-Fi-disabled broadcast switches the header to the tap-to-enable text and shows the
        // no-Wi-Fi layout.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        idle();
        assertEquals("点击打开wifi", text(a, R.id.name_wifi_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ic_nowifi_lay).getVisibility());

        // Back opens an exit dialog instead of closing. Its know_user_app button dismisses the
        // dialog and leaves home running.
        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.know_user_app).performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void homeListKeepsFourNamedNetworksOnceWithLabelAndSignal() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance());
        // Seven results reduce to four rows: the second "A" is dropped as a duplicate, the unnamed
        // one is skipped, and "E" is cut off as the fifth. Icons follow level: -40 gives three
        // bars, -50 or -60 two, and -90 one; [ESS] alone counts as open.
        shadowOf(wm).setScanResults(Arrays.asList(scan("A", "[ESS]", -40), scan("", "[ESS]", -40),
                scan("A", "[WPA2-PSK]", -90), scan("B", "[WPA2-PSK]", -60), scan("C", "[WEP]", -90),
                scan("D", "[ESS]", -50), scan("E", "[ESS]", -50)));
        MainActivity a = home().get();

        // With no SSID in the connection info, the header shows the unknown-connection text and
        // caches it as the Wi-Fi name.
        assertEquals("未知连接", text(a, R.id.name_wifi_tv));
        assertEquals("未知连接", SharePManager.getWIFI_CACHED_NAME());
        ListView list = a.findViewById(R.id.wifi_view);
        assertEquals(4, list.getChildCount());
        assertRow(list.getChildAt(0), "A", true, R.mipmap.ic_wifi_xinhao3);
        assertRow(list.getChildAt(1), "B", false, R.mipmap.ic_wifi_xinhao2);
        assertRow(list.getChildAt(2), "C", false, R.mipmap.ic_wifi_xinhao1);
        assertRow(list.getChildAt(3), "D", true, R.mipmap.ic_wifi_xinhao2);
    }

    @Test
    public void refusedLocationOnlyToastsUntilMoreWifiIsGranted() {
        // Location is not granted here, so home only toasts and leaves the list empty.
        shadowOf(wm).setScanResults(Arrays.asList(scan("Cafe", "[ESS]", -70)));
        MainActivity a = home().get();
        assertEquals("点击下方“查看更多wifi”获取授权方可扫描", ShadowToast.getTextOfLatestToast());
        ListView list = a.findViewById(R.id.wifi_view);

        a.findViewById(R.id.click_to_more).performClick();
        // The first refusal toasts, stores the location flag, and keeps the list empty.
        answer(a, PackageManager.PERMISSION_DENIED);
        assertEquals("未开通相关权限，该功能无法使用", ShadowToast.getTextOfLatestToast());
        assertTrue(SharePManager.getIS_AGREE_LOCATION());
        assertEquals(0, list.getChildCount());
        // Once refused, tapping the header only toasts the settings hint and starts no screen.
        a.findViewById(R.id.name_wifi_tv).performClick();
        assertEquals("您未同意定位权限，如需使用请在设置里授权给本应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.click_to_more).performClick();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // After a grant, the scan result fills the list with its one row, and the more button
        // opens the network list.
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, list.getChildCount());
        opens(a, a.findViewById(R.id.click_to_more), WifiListActivity.class);
    }

    /**
     * The permission request is sent as a started intent carrying the names extra. The reply
     * copies its extras, adds one result per name, and comes back through receiveResult.
     */
    private void answer(Activity a, int result) {
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(ACCESS_FINE_LOCATION, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtras(ask)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle();
    }

    @Test
    public void accelerationMarksHomeOptimal() throws Exception {
        ActivityController<MainActivity> home = home();
        String estimate = text(home.get(), R.id.jiasu_wifi_tv);
        // Removing every non-digit leaves the percentage; for example, "预计可加速45%" gives 45, which
        // must fall in 30 to 59.
        int n = Integer.parseInt(estimate.replaceAll("\\D", ""));
        assertTrue(estimate, estimate.startsWith("预计可加速") && n >= 30 && n < 60);

        Activity jiasu = open(home.get(), home.get().findViewById(R.id.jiasu_click_tv), WiFiJiaSuActivity.class);
        // Polls the stored acceleration flag every 100 ms, for at most about 10 s, until the
        // screen sets it to 1.
        for (int t = 0; t < 100 && SharePManager.getWIFI_JIASU() == 0; t++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(1, SharePManager.getWIFI_JIASU());
        assertEquals("已加速至最优", text(jiasu, R.id.jiasu_state_tv));
        jiasu.findViewById(R.id.back_lay).performClick();
        assertTrue(jiasu.isFinishing());
        // Pausing and resuming makes home read the flag again, so its text switches to the optimal
        // message.
        home.pause().resume();
        assertEquals("已加速至最优", text(home.get(), R.id.jiasu_wifi_tv));
    }

    private Activity about() {
        MainActivity a = home().get();
        return open(a, a.findViewById(R.id.home_moreLay), AboutUsActivity.class);
    }

    @Test
    public void aboutShowsFeedbackAndGoesBack() {
        Activity about = about();
        about.findViewById(R.id.about_feed).performClick();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn.isShowing());
        warn.findViewById(R.id.confirm_tv).performClick();
        assertFalse(warn.isShowing());
        about.findViewById(R.id.back_lay).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aboutLinksShowTheTwoDocuments() throws Exception {
        Activity about = about();
        int[] links = {R.id.yonghu_xieyi, R.id.yinsi_zhengce};
        String[] titles = {"用户协议", "隐私政策"};
        String[] pages = {"user_agreement.html", "privacy_policy.html"};
        for (int k = 0; k < 2; k++) {
            Activity web = open(about, about.findViewById(links[k]), WebActivity.class);
            // The type extra is "1" for the agreement and "2" for the privacy page, matching the
            // order of links.
            assertEquals(String.valueOf(k + 1), web.getIntent().getStringExtra("type"));
            assertEquals(titles[k], text(web, R.id.web_title_tv));
            assertEquals("file:///android_asset/" + pages[k], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
            // The \A delimiter makes the Scanner return the whole asset as one token, so the page
            // heading can be checked.
            String page = new Scanner(web.getAssets().open(pages[k]), "UTF-8").useDelimiter("\\A").next();
            assertTrue(page.contains("<h2>" + titles[k] + "</h2>"));
            web.findViewById(R.id.back_lay).performClick();
            assertTrue(web.isFinishing());
        }
    }
}
