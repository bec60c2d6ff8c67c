/*
 * Lists the devices seen on the phone's current Wi-Fi network. On create it checks the storage
 * permission, then reads the phone's own IPv4 address into myIp and starts a one-second timer. The
 * timer posts to mHandlers, which on Android 10 and later runs the ip neighbor command and
 * otherwise reads /proc/net/arp. Both readers refill deviceData and end in setData, which stops
 * the scan animation and the timer and binds the list to the adapter. The refresh button restarts
 * the animation and the timer, so each scan runs the same path again.
 */
package com.fenrolin.wifi.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.adapter.WifiDeviceListAdapter;
import com.fenrolin.wifi.bean.DeviceBean;
import com.fenrolin.wifi.utils.PermissionUtil;
import com.fenrolin.wifi.utils.commonutil.AnimUtil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiControlActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView listView;
    /**
     * Cleared at the start of each scan, so repeated refreshes do not pile up entries.
     */
    private List<DeviceBean> deviceData = new ArrayList<>();
    private TextView scanTv, wifiNameTv, scanText;
    private Activity activity;
    private Timer timer;

    private WifiDeviceListAdapter adapter;
    WifiManager wm = null;
    /**
     * Stays empty until getIp finds a connected Wi-Fi address; readIpNeighbor stores it as the
     * first entry and setData passes it to the adapter.
     */
    private String myIp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wificontrol);
        activity = this;
        initView();

        //之前拒绝过存储权限则只提示; a grant made since in the settings is honoured
        if (SharePManager.getIS_WRITE_READ() && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The flag is only set in checkPermission's onFailed, so after a refusal this path
            // starts no scan; only the refresh button runs startThread, with myIp still empty.
            ToastHelper.showCenterToast("您未同意内存读写权限，如需使用请在设置里授权给本应用");
        } else {
            //未拒绝过则检查权限
            checkPermission();
        }
    }

    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The scan starts only from onSucceed or from the already-granted branch; a refusal
            // records the flag that onCreate reads, so later visits only show the toast.
            PermissionUtil.requestEach(this, new PermissionUtil.OnPermissionListener() {

                @Override
                public void onSucceed() {
                    //获取手机ip
                    getIp();

                }

                @Override
                public void onFailed(boolean hasNever) {
                    SharePManager.setIS_WRITE_READ(true);
                    ToastHelper.showCenterToast("未开通相关权限，该功能无法使用");
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        } else {
            //获取手机ip
            getIp();

        }


    }

    /**
     * One-shot timer: fires once after 1000 ms and hands work to mHandlers, so the table read and
     * list update run on the main thread. A timer still pending from an earlier call is cancelled
     * before the field is replaced.
     */
    private void startThread() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                mHandlers.sendMessage(message);
            }
        }, 1000);
    }

    /*获取手机在当前wifi下的IP地址，然后开始扫描设备*/
    private void getIp() {
        try {
            // Any failure getting the service leaves wm null, which the check below treats the
            // same as Wi-Fi being off.
            wm = (WifiManager) activity.getApplicationContext().getSystemService(WIFI_SERVICE);
        } catch (Exception ex) {
            wm = null;
        }

        if (wm != null && wm.isWifiEnabled()) {
            WifiInfo wifiinfo = wm.getConnectionInfo();
            // myIp keeps its empty value when Wi-Fi is off or the RSSI reads -200.
            if (wifiinfo.getRssi() != -200) {
                myIp = getWifiIPAddress(wifiinfo.getIpAddress());
            }
        }
        // Runs whatever the Wi-Fi state, so a scan still happens with an empty myIp.
        startThread();
    }

    /**
     * 转换成ip地址
     */
    private String getWifiIPAddress(int ipNum) {
        if (ipNum == 0) {
            return "";
        }
        byte[] ip = new byte[4];
        // Example: ipNum 0x0100A8C0 gives bytes C0, A8, 00, 01, that is 192.168.0.1.
        ip[0] = (byte) (ipNum & 0xFF); // 由于是低端序，所以最低字节是ip地址的第一段
        ip[1] = (byte) (ipNum >> 8 & 0xFF);
        ip[2] = (byte) (ipNum >> 16 & 0xFF);
        ip[3] = (byte) (ipNum >> 24 & 0xFF);
        String ipstr = "";
        try {
            InetAddress ia = InetAddress.getByAddress(ip); // 这个函数，可以将一个byte的IP地址，转换成String类型的xxx.xxx.xxx.xxx的IP
            String iastr = ia.toString();
            // On any exception ipstr stays empty and that is what is returned.
            if (iastr.length() > 1)
                ipstr = iastr.substring(1, iastr.length()); // 把/xxx.xxx.xxx.xxx从InetAddress对象中取出，形成我们要的String类型的IP地址
        } catch (Exception e) {

        }
        return ipstr;

    }

    private void initView() {
        RelativeLayout backLay = findViewById(R.id.back_lay);
        listView = findViewById(R.id.wifi_listview);
        scanTv = findViewById(R.id.wifi_refresh_tv);
        wifiNameTv = findViewById(R.id.wifi_name_tv);
        scanText = findViewById(R.id.scan_device_text);
        //wifi名字
        wifiNameTv.setText(SharePManager.getWIFI_CACHED_NAME());
        AnimUtil.enlarge(scanText, 0.6f, 1.0f, 1000);
        backLay.setOnClickListener(this);
        scanTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.wifi_refresh_tv:
                AnimUtil.enlarge(scanText, 0.6f, 1.0f, 1000);
                startThread();
                break;
            default:
                break;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so it runs on the main
     * looper; the timer thread only posts here, so the table read and all view updates happen on
     * the main thread. msg.what is not checked.
     */
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Android 10 (Q) and later use the ip command's neighbour table; older versions read
            // the kernel ARP file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                readIpNeighbor();
            } else {
                getConnectedHotIP();
            }
        }
    };

    /**
     * 加载数据
     */
    private void readIpNeighbor() {
        // The phone itself goes first with placeholder MAC text, which is why setData subtracts
        // one when counting.
        deviceData.clear();
        //首先把自己加进去
        DeviceBean myDevice = new DeviceBean();
        myDevice.setIp(myIp);
        myDevice.setMac("mac");
        deviceData.add(myDevice);

        Process p = null;
        try {
            p = Runtime.getRuntime().exec("ip neighbor");
            // waitFor blocks until the command ends before its output is read; a nonzero exit
            // jumps to the catch, leaving only the phone's own entry, and setData still runs.
            p.waitFor();
            if (p.exitValue() != 0) {
                throw new Exception("Unable to access ARP entries");
            }
            BufferedReader rd = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));

            String line;
            while ((line = rd.readLine()) != null) {
                String[] infos = line.split("\\s+");
                if (infos.length > 4) {
                    String ip = infos[0];
                    InetAddress inetAddress = InetAddress.getByName(ip);
                    // Numeric addresses are parsed without a name lookup; link-local neighbours
                    // such as fe80:: entries and loopback addresses are left out.
                    if (inetAddress.isLinkLocalAddress() || inetAddress.isLoopbackAddress()) {
                        continue;
                    }
                    String mac = infos[4];
                    DeviceBean dev = new DeviceBean();
                    dev.setIp(ip);
                    dev.setMac(mac);
                    deviceData.add(dev);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes the command's pipes, the one the reader wraps too.
            if (p != null) {
                p.destroy();
            }
        }
        setData();
    }

    /**
     * 停止扫描并显示设备列表
     */
    private void setData() {
        if (adapter == null) {
            adapter = new WifiDeviceListAdapter();
        }
        AnimUtil.cancleAnim();
        // Within this class setData is reached only through mHandlers, which only the timer posts
        // to, so timer is set here.
        timer.cancel();
        if (!deviceData.isEmpty()) {
            // Example: three entries give 发现2台设备连接, and a single entry gives 未发现设备连接. An empty
            // list leaves both the text and the list unchanged.
            if (deviceData.size() > 1) {
                scanText.setText("发现" + (deviceData.size() - 1) + "台设备连接");
            } else {
                scanText.setText("未发现设备连接");
            }

            adapter.setAccessPoints(deviceData, myIp);
            listView.setAdapter(adapter);
            listView.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    public void getConnectedHotIP() {
        deviceData.clear();
        // try-with-resources closes the file whether reading ends normally or throws; an exception
        // keeps the entries read so far, and setData still runs.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");

                if (splitted != null && splitted.length >= 4) {
                    // Basic sanity check
                    String ip = splitted[0];
                    // The fourth column holds the hardware (MAC) address.
                    String mac = splitted[3];

                    DeviceBean deviceBean = new DeviceBean();
                    deviceBean.setIp(ip);
                    deviceBean.setMac(mac);
                    deviceData.add(deviceBean);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setData();
    }


}
