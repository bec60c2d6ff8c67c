/*
 * Tests reading the device's ARP table to find neighbours on the local network. A tap on the scan
 * view parses /proc/net/arp and logs the first field of each entry as an IP. At start the screen
 * asks for write-storage permission, with only a toast on denial. Helper methods read the
 * connected Wi-Fi's SSID, BSSID and IP, send a UDP thread to every other host address in that /24,
 * then parse the ARP table by fixed column positions into arpList.
 */
package com.fenrolin.wifi.activity.qingli;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.utils.PermissionUtil;
import com.fenrolin.wifi.utils.UDPThread;
import com.fenrolin.wifi.utils.commonutil.LogUtil;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TestActivity extends AppCompatActivity {
    private Activity activity;
    private TextView testWifi, connectWifiInfo;
    /**
     * Set by getNetworkInfo. myIp stays null when the RSSI check skips it, and is empty when the
     * reported address is 0.
     */
    private String myWifiName, myIp, myMac, WIP;
    private ListView arpLv;
    /**
     * One map per parsed ARP entry under the key "arp". readArp appends on each call and nothing
     * here clears it, so entries build up across calls.
     */
    private ArrayList<Map<String, Object>> arpList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
        activity = this;

        testWifi = findViewById(R.id.click_to_scan);

        // Each tap rereads the ARP table and logs every IP found.
        testWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getConnectedHotIP();
            }
        });


        PermissionUtil.requestEach(TestActivity.this, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onSucceed() {

            }

            @Override
            public void onFailed(boolean never) {
                ToastHelper.showCenterToast("未开通相关权限，该功能无法使用");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Parses the kernel ARP table by fixed character columns: IP in 0–17, flags in 29–32 and MAC
     * in 41–63, each trimmed.
     */
    private void readArp() {
        String tmp = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(
                    "/proc/net/arp"));
            while ((tmp = br.readLine()) != null) {
                try {
                    tmp = tmp.trim();
                    // Lines shorter than 63 characters cannot hold the MAC slice, so they are
                    // skipped before substring could throw.
                    if (tmp.length() < 63) {
                        continue;
                    }
                    // Drops the header row, which is the line containing "IP" in any case.
                    if (tmp.toUpperCase(Locale.US).contains("IP")) {
                        continue;
                    }
                    String ip = tmp.substring(0, 17).trim();
                    String flag = tmp.substring(29, 32).trim();
                    String mac = tmp.substring(41, 63).trim();
                    // Entries whose MAC column is all zeros carry no usable hardware address and
                    // are left out.
                    if (mac.contains("00:00:00:00:00:00")) {
                        continue;
                    }

                    String data = "ip: " + ip + " | mac: " + mac + " | flag: "
                            + flag;
                    LogUtil.log("得到的值" + data);
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("arp", data);
                    arpList.add(item);
                } catch (Exception e) {
                    // A malformed line is skipped without ending the read of the rest of the
                    // table.
                    continue;
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取连接WIFI的网络信息
     **/
    private void getNetworkInfo() {
        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        } catch (Exception ex) {
        }
        try {
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                // The IP is converted only when the RSSI is not -200; otherwise myIp keeps
                // whatever it held before.
                if (connectionInfo.getRssi() != -200)
                {
                    myIp = getWifiIPAddress(connectionInfo.getIpAddress());
                }
                myWifiName = connectionInfo.getSSID();
                myMac = connectionInfo.getBSSID();
                String data = "WIFI: " + myWifiName + "\nWiFiIP: " + myIp
                        + "\nMAC: " + myMac;
                LogUtil.log("数据" + data);

                // Starts the subnet sweep from the address just read.
                discover(myIp);//广播发现
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 向同网段各地址发送UDP包，再读取ARP表
     **/
    private void discover(String ip) {
        if (!ip.equals("")) {
            String pre = ip.substring(0, ip.lastIndexOf(".") + 1);
            for (int i = 2; i < 255; i++) {
                String ii = pre + String.valueOf(i);
                if (!ii.equals(ip)) {
                    new UDPThread(ii).start();
                }
            }
        }
        // The ARP table is read even when the sweep was skipped because the IP was empty.
        readArp();
    }

    /**
     * The int holds the address lowest byte first. For example, 0x0101A8C0 gives the bytes C0, A8,
     * 01, 01, which is 192.168.1.1. Zero yields an empty string.
     */
    private String getWifiIPAddress(int ipNum) {
        if (ipNum == 0) {
            return "";
        }
        byte[] ipBytes = new byte[4];// ipv4 4字节
        ipBytes[0] = (byte) (0xFF & ipNum);
        ipBytes[1] = (byte) (0xFF & ipNum >> 8);
        ipBytes[2] = (byte) (0xFF & ipNum >> 16);
        ipBytes[3] = (byte) (0xFF & ipNum >> 24);
        String ip = "";
        try {
            String address = InetAddress.getByAddress(ipBytes).toString();
            if (address.length() > 1)
                ip = address.substring(1, address.length());
        } catch (Exception e) {
        }
        return ip;
    }

    private void readIpNeighbor() {
        try {
            Process ipProcess = Runtime.getRuntime().exec("ip neighbor");
            ipProcess.waitFor();
            if (ipProcess.exitValue() != 0) {
                throw new Exception("Unable to access ARP entries");
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    ipProcess.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\\s+");
                if (fields.length > 4) {
                    InetAddress addr = InetAddress.getByName(fields[0]);
                    if (!addr.isLinkLocalAddress() && !addr.isLoopbackAddress()) {
                        String macAddress = fields[4];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first field of every data row in /proc/net/arp. On an I/O or parse failure it
     * returns the entries collected so far, and try-with-resources closes the reader either way.
     */
    public List<String> getConnectedHotIP() {

        List<String> connectedIP = new ArrayList<String>();
        try (BufferedReader br = new BufferedReader(new FileReader(
                    "/proc/net/arp"))) {
            // The header line is read and skipped first.
            String line = br.readLine();
            while ((line = br.readLine()) != null) {
                // Splitting on runs of spaces only; an entry has four or more fields.
                String[] splitted = line.split(" +");

                if (splitted.length >= 4) {
                    // Basic sanity check
                    String ip = splitted[0];
                    LogUtil.log(ip);
                    connectedIP.add(ip);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectedIP;
    }

}
