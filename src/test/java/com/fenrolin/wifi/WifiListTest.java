/*
 * Robolectric tests of WifiListActivity, reached from MainActivity's click_to_more. The shadow
 * WifiManager supplies scan results, and the list shows one row per non-empty SSID with an open
 * badge and a signal icon. Tapping a row opens a password dialog whose submit builds a
 * WifiConfiguration that matches the security in the capabilities, then enables it. Network-state
 * broadcasts then drive the header text and the cached network name. The fields are shared state:
 * openList sets them, and the helpers and tests read them afterwards.
 */
package com.fenrolin.wifi;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.activity.MainActivity;
import com.fenrolin.wifi.activity.SafeActivity;
import com.fenrolin.wifi.activity.WifiListActivity;
import com.fenrolin.wifi.utils.commonutil.SharePManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openList and read by connect to inspect the enabled network.
     */
    private WifiManager wm;
    private WifiListActivity list;
    /**
     * Kept so a test can pause and resume the list screen.
     */
    private ActivityController<WifiListActivity> listController;

    /**
     * The capabilities string decides open versus secured, and level decides the icon. Frequency
     * is fixed at 2412 MHz, a 2.4 GHz channel.
     */
    private static ScanResult scan(String ssid, String caps, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = caps;
        r.level = level;
        r.frequency = 2412;
        return r;
    }

    private void openList(ScanResult... results) {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(results));
        // The list is opened the way a user would open it, from the home screen. Home is paused
        // and stopped before the list starts.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.click_to_more).performClick();
        Intent i = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WifiListActivity.class.getName(), i.getComponent().getClassName());
        home.pause().stop();
        listController = Robolectric.buildActivity(WifiListActivity.class, i).setup();
        list = listController.get();
        // Runs posted work so that the scan rows and the header are in place.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the row at position p: its name, whether the open badge shows, and the icon's
     * resource id. It then returns the row for clicking.
     */
    private View row(int p, String name, boolean open, int icon) {
        View row = ((RecyclerView) list.findViewById(R.id.wifi_recyclerview)).getChildAt(p);
        assertEquals(name, ((TextView) row.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals(open, row.findViewById(R.id.tv_state).getVisibility() == View.VISIBLE);
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_wifi)).getDrawable()).getCreatedFromResId());
        return row;
    }

    private WifiConfiguration connect(View row, String name, String password) {
        row.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("wifi：" + name, ((TextView) d.findViewById(R.id.tvName)).getText().toString());
        ((EditText) d.findViewById(R.id.et_password)).setText(password);
        d.findViewById(R.id.tvMargin).performClick();
        assertFalse(d.isShowing());
        // first is the enabled network id, and second is the flag passed with it, which must be
        // true.
        Pair<Integer, Boolean> enabled = shadowOf(wm).getLastEnabledNetwork();
        assertTrue(enabled.second);
        WifiConfiguration c = shadowOf(wm).getWifiConfiguration(enabled.first);
        // The configuration stores the SSID wrapped in double quotes, for example Home becomes
        // "Home".
        assertEquals("\"" + name + "\"", c.SSID);
        return c;
    }

    private void network(NetworkInfo.State state) {
        app.sendBroadcast(networkIntent(state));
        idle();
    }

    private static Intent networkIntent(NetworkInfo.State state) {
        // The detailed state is looked up by the state's name, for example CONNECTED maps to
        // DetailedState.CONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }

    private String text(int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void listConnectsAndFollowsTheConnection() {
        openList(scan("Home", "[WPA2-PSK-CCMP][ESS]", -50), scan("Home", "[ESS]", -80),
                scan("", "[ESS]", -40), scan("Cafe", "[ESS]", -70));
        // Four results give two rows: the two Home entries merge into one, and the empty SSID is
        // dropped.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.wifi_recyclerview)).getChildCount());
        // Cafe at -70 dBm shows xinhao2, the same icon as Home at -50.
        row(1, "Cafe", true, R.mipmap.ic_wifi_xinhao2);
        // The merged Home row keeps the first result: secured, at -50.
        WifiConfiguration c = connect(row(0, "Home", false, R.mipmap.ic_wifi_xinhao2), "Home", "secret");
        assertEquals("\"secret\"", c.preSharedKey);

        // CONNECTING puts the name into the state text. CONNECTED then fills the header and caches
        // the name.
        network(NetworkInfo.State.CONNECTING);
        assertEquals("Home正在连接中……", text(R.id.wifi_link_state));
        network(NetworkInfo.State.CONNECTED);
        assertEquals("Home", text(R.id.tv_wifiName));
        assertEquals("Home", SharePManager.getWIFI_CACHED_NAME());
        assertEquals("安全保护中，点击安全检测", text(R.id.wifi_link_state));

        // In the connected state, the state text opens SafeActivity.
        list.findViewById(R.id.wifi_link_state).performClick();
        assertEquals(SafeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedButCancelledNetworkIsNotShownAsConnectedOnResume() {
        openList(scan("Cafe", "[ESS]", -70));
        // Captured first so the test can show that neither changes.
        String shown = text(R.id.tv_wifiName), cached = SharePManager.getWIFI_CACHED_NAME();
        row(0, "Cafe", true, R.mipmap.ic_wifi_xinhao2).performClick();
        // Cancelling means no network is enabled for the tapped row.
        ShadowDialog.getLatestDialog().cancel();
        listController.pause();
        // The device is on another network: re-registering gets the sticky CONNECTED broadcast.
        app.sendStickyBroadcast(networkIntent(NetworkInfo.State.CONNECTED));
        // Resuming registers again and receives the sticky CONNECTED broadcast.
        listController.resume();
        idle();
        // The tapped network never connected, so the header and the cached name stay as they were.
        assertEquals(shown, text(R.id.tv_wifiName));
        assertEquals(cached, SharePManager.getWIFI_CACHED_NAME());
    }

    @Test
    public void connectConfigurationFollowsTheScheme() {
        // The levels give the icons: -40 gives xinhao3, -60 gives xinhao2, and -90 gives xinhao1.
        // The duplicate Open entry collapses to the open first result.
        openList(scan("Open", "[ESS]", -40), scan("Open", "[WPA2-PSK]", -40),
                scan("Wep", "[WEP][ESS]", -60), scan("Wpa", "[WPA-PSK-TKIP][ESS]", -90));
        // An open network gets key management NONE and no password of either kind, even with an
        // empty password entered.
        WifiConfiguration open = connect(row(0, "Open", true, R.mipmap.ic_wifi_xinhao3), "Open", "");
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(open.preSharedKey);
        assertNull(open.wepKeys[0]);

        // WEP puts the quoted password in key slot 0 and keeps key management NONE.
        WifiConfiguration wep = connect(row(1, "Wep", false, R.mipmap.ic_wifi_xinhao2), "Wep", "pw");
        assertEquals("\"pw\"", wep.wepKeys[0]);
        assertTrue(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(wep.preSharedKey);

        // WPA puts the quoted password in preSharedKey with key management WPA_PSK.
        WifiConfiguration wpa = connect(row(2, "Wpa", false, R.mipmap.ic_wifi_xinhao1), "Wpa", "pw");
        assertEquals("\"pw\"", wpa.preSharedKey);
        assertTrue(wpa.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }
}
