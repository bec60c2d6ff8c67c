package com.fenrolin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.activity.MainActivity;
import com.fenrolin.wifi.activity.WifiControlActivity;
import com.fenrolin.wifi.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanTest {
    /**
     * The count text shown while a scan is still running.
     */
    private static final String SCANNING = "正在扫描设备…";

    /** Opens the scan and gives the system's answer to its storage permission request. */
    private static Activity open(Intent intent, boolean grant) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The phone's own address gives the scan its network to walk and the first row's address.
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
        Activity a = Robolectric.buildActivity(WifiControlActivity.class, intent).setup().get();
        // The screen is expected to ask for storage access in onCreate; the request is recorded
        // instead of being shown.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The test delivers the system's answer itself, passing the recorded request code back so
        // the screen matches it to its request.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return a;
    }

    /** The scan runs on a real Timer: idle the main looper until the list is (re)built. */
    private static RecyclerView scanned(Activity a, RecyclerView.LayoutManager before) throws Exception {
        RecyclerView list = a.findViewById(R.id.wifi_listview);
        // Each new scan result is put on a new layout manager, so a changed identity marks a
        // rebuilt list. Passing null waits for the first build, and passing the old manager waits
        // for a rescan.
        for (long end = System.currentTimeMillis() + 5000; list.getLayoutManager() == before; Thread.sleep(20)) {
            // Fails after 5 s of wall-clock time, checked before each 20 ms idle step.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The extra idle lets the list lay out and bind its rows, so row() finds view holders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private static String row(RecyclerView list, int position) {
        // Reads the name on the bound row at the position; this throws if that row was not laid
        // out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvName))
                .getText().toString();
    }

    private static String count(Activity a) {
        return ((TextView) a.findViewById(R.id.scan_device_text)).getText().toString();
    }

    @Test
    public void deviceScanFromHomeListsThisPhoneFirstAndRescans() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.fangceng_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WifiControlActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = open(intent, true);
        // Right after the permission is granted, the scan has not finished yet, so the placeholder
        // text shows.
        assertEquals(SCANNING, count(a));

        RecyclerView list = scanned(a, null);
        assertThisPhoneFirstAndCounted(a, list);
        // The refresh button starts a new scan, which the next line waits for by passing the
        // current layout manager.
        a.findViewById(R.id.wifi_refresh_tv).performClick();
        assertThisPhoneFirstAndCounted(a, scanned(a, list.getLayoutManager()));
    }

    /** The neighbours come from the machine's own table: the text counts the rows after this phone. */
    private static void assertThisPhoneFirstAndCounted(Activity a, RecyclerView list) {
        assertEquals("本机", row(list, 0));
        // The first row is this phone, so it is left out of the count. For example, 3 items give
        // others = 2 and the text "发现2台设备连接".
        int others = list.getAdapter().getItemCount() - 1;
        assertEquals(others > 0 ? "发现" + others + "台设备连接" : "未发现设备连接", count(a));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void countTextForOneEntryAndForSeveral() throws Exception {
        Activity a = open(null, true);
        scanned(a, null);
        // Reaching the private list and setData by reflection lets the test choose the neighbours
        // instead of relying on the machine's network.
        Field field = WifiControlActivity.class.getDeclaredField("deviceData");
        field.setAccessible(true);
        List<DeviceBean> data = (List<DeviceBean>) field.get(a);
        Method show = WifiControlActivity.class.getDeclaredMethod("setData");
        show.setAccessible(true);

        // Keeps only entry 0, this phone, so the count falls to zero.
        data.subList(1, data.size()).clear();
        show.invoke(a);
        assertEquals("未发现设备连接", count(a));

        // Two neighbours: the .1 address is expected to be named as the router and the .100
        // address as an unknown device, as the row checks below show.
        for (String ip : new String[] {"192.168.1.1", "192.168.1.100"}) {
            DeviceBean device = new DeviceBean();
            device.setIp(ip);
            data.add(device);
        }
        show.invoke(a);
        assertEquals("发现2台设备连接", count(a));
        // The list already has a layout manager, so passing null ends the wait at once and only
        // idles 100 ms to bind the new rows.
        RecyclerView list = scanned(a, null);
        assertEquals("本机", row(list, 0));
        assertEquals("我的路由", row(list, 1));
        assertEquals("未知设备", row(list, 2));
    }

    @Test
    public void refusedPermissionToastsSavesTheFlagAndLaterVisitsOnlyToast() throws Exception {
        // A refused answer is expected to toast and store IS_WRITE_READ in the "xingtan"
        // preferences.
        Activity a = open(null, false);
        assertEquals("未开通相关权限，该功能无法使用", ShadowToast.getTextOfLatestToast());
        assertTrue(a.getSharedPreferences("xingtan", 0).getBoolean("IS_WRITE_READ", false));

        // A later visit sees the stored flag, toasts the settings hint, and makes no request at
        // all.
        Activity later = Robolectric.buildActivity(WifiControlActivity.class).setup().get();
        assertEquals("您未同意内存读写权限，如需使用请在设置里授权给本应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(later).getLastRequestedPermission());

        // Granted since in the settings, as the toast asks: the scan runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission now held, the screen skips the request and the scan builds the list.
        scanned(Robolectric.buildActivity(WifiControlActivity.class).setup().get(), null);
    }
}
