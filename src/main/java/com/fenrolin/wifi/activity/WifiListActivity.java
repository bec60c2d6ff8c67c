/*
 * Shows nearby Wi-Fi networks and connects to the one the user picks. onCreate turns Wi-Fi on and
 * reads the scan results into mScanResultList. It turns each result into a WifiListBean with a
 * strength level and an encryption type, drops blank names and duplicates, and binds the list to
 * MainWifiAdapter. Tapping a row opens a password dialog whose connect button disconnects, finds
 * the scan result by name, saves the name in connectWifiN and calls MyWifiManager.connectWifi.
 * WifiBroadcastReceiver is registered in onResume and unregistered in onPause; it watches
 * connection changes and, once CONNECTED, shows and caches that name.
 */
package com.fenrolin.wifi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.adapter.MainWifiAdapter;
import com.fenrolin.wifi.bean.WifiListBean;
import com.fenrolin.wifi.utils.MyWifiManager;
import com.fenrolin.wifi.utils.commonutil.ExampleUtil;
import com.fenrolin.wifi.utils.commonutil.LogUtil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WifiListActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private List<WifiListBean> wifiListBeanList;
    /**
     * Kept after initWifiData so the connect dialog can find the ScanResult for a chosen name.
     */
    private List<ScanResult> mScanResultList;
    private WifiManager mWifiManager;
    /**
     * Written only by the dialog's connect button and read by the receiver; empty until a
     * connection is started from this screen.
     */
    private String connectWifiN="";
    private Activity activity;
    private MainWifiAdapter adapter;
    private TextView tv_wifiName,tv_linkState;
    private Dialog dialog;
    /**
     * Replaced with a new instance on every onResume; onPause unregisters whichever one is
     * current, so the two calls must stay paired.
     */
    private WifiBroadcastReceiver wifiReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiverWifi();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifilist);
        activity = this;
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        initView();
        // initView must run first, because it creates the lists that initWifiData fills.
        initWifiData();
    }

    private void registerReceiverWifi() {
        wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // 监听WIFI开关状态
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // 这个监听wifi的连接状态即是否连上了一个有效无线路由
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // 这个监听wifi的扫描状态
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(wifiReceiver, filter);
    }

    private void setAdapter() {
        // A new adapter is built over the same list on each call; item clicks pass the row
        // position, which indexes wifiListBeanList, not mScanResultList.
        adapter= new MainWifiAdapter(wifiListBeanList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setmOnItemClickListerer(new MainWifiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                showCentreDialog(wifiListBeanList.get(pos).getName(), pos);
            }
        });
    }

    private void initView() {
        RelativeLayout backLay = findViewById(R.id.back_lay);
        recyclerView = findViewById(R.id.wifi_recyclerview);
        tv_wifiName = findViewById(R.id.tv_wifiName);
        tv_linkState = findViewById(R.id.wifi_link_state);
        tv_linkState.setOnClickListener(this);
        backLay.setOnClickListener(this);

        //wifi名字
        tv_wifiName.setText(SharePManager.getWIFI_CACHED_NAME());
        wifiListBeanList = new ArrayList<>();
        mScanResultList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.wifi_link_state:
                //进入安全保护界面
                Intent intent=new Intent(activity,SafeActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initWifiData() {
        wifiListBeanList.clear();
        // The list shows whatever getWifiList returns right after Wi-Fi is turned on; later scan
        // broadcasts are only logged, so the list is not rebuilt.
        MyWifiManager.openWifi(mWifiManager);//开启wifi

        mScanResultList = MyWifiManager.getWifiList(mWifiManager);//得到扫描结果
        //遍历周围的wifi，放adapter里的list
        for (int i = 0; i < mScanResultList.size(); i++) {
            WifiListBean wifiListBean = new WifiListBean();
            wifiListBean.setName(mScanResultList.get(i).SSID);
            //注意：此level是负数用加的方式显示信号
            LogUtil.log("信号等级" + mScanResultList.get(i).level);
            // Integer arithmetic on the negative dBm level: -55 gives 4*45/45 = 4, -78 gives 88/45
            // = 1, and -100 gives 0.
            int strength = 4 * (mScanResultList.get(i).level + 100) / 45;
            wifiListBean.setStrength(strength);
            String encrypt = MyWifiManager.getEncrypt(mWifiManager, mScanResultList.get(i));
            wifiListBean.setEncrypt(encrypt);
            //wifi名不能为空
            if (!ExampleUtil.isEmpty(wifiListBean.getName())) {
                wifiListBeanList.add(wifiListBean);
            }
        }

       //集合去重
        Set<WifiListBean> set = new LinkedHashSet<>();
        // LinkedHashSet keeps the first occurrence in scan order; what counts as a duplicate
        // depends on WifiListBean's equals and hashCode.
        set.addAll(wifiListBeanList);
        wifiListBeanList.clear();
        wifiListBeanList.addAll(set);
        setAdapter();
    }



    public void showCentreDialog(final String wifiName, final int position) {
        // A fresh Dialog is built on each tap and stored in dialog, which the connect button
        // dismisses.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_centre, null);
        //对话框
        dialog = new Dialog(activity, R.style.DialogCentre);
        //点击对话框外面关闭
        dialog.setCanceledOnTouchOutside(true);
        //设置对话框布局
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //对话框置中
        params.gravity = Gravity.CENTER;
        //对话框宽度，完全显示内容即可
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        //显示
        dialog.show();
        //查找对话框控件
        TextView tvName = dialog.findViewById(R.id.tvName);
        TextView tvMargin = dialog.findViewById(R.id.tvMargin);
        // Final so the click listener can read the password text at the moment 连接 is pressed.
        final EditText et_password = dialog.findViewById(R.id.et_password);

        tvName.setText("wifi：" + wifiName);

        // tvMargin acts as the connect button; tapping outside the dialog only cancels it, with no
        // connection attempt.
        tvMargin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //必须先断开连接
                MyWifiManager.disconnectNetwork(mWifiManager);
                //列表已过滤去重，按名字找到对应的扫描结果
                ScanResult scanResult = mScanResultList.get(position);
                // If no SSID matches, scanResult keeps the entry at the clicked row's index in
                // mScanResultList.
                for (ScanResult result : mScanResultList) {
                    if (wifiName.equals(result.SSID)) {
                        scanResult = result;
                        break;
                    }
                }
                //拿到加密方式
                String encrypt = MyWifiManager.getEncrypt(mWifiManager, scanResult);
                Log.e("=====连接wifi:", wifiName + "；加密方式" + encrypt);
                // connectWifiN is remembered so the receiver can show and cache this name once the
                // connection reaches CONNECTED; a dialog closed without 连接 leaves it alone.
                connectWifiN = wifiName;
                //连接wifi
                MyWifiManager.connectWifi(mWifiManager, wifiName, et_password.getText().toString(), encrypt);

                dialog.dismiss();
            }
        });


    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceiverWifi in onResume, so the receiver only gets broadcasts
        // between resume and pause.
        unregisterReceiver(wifiReceiver);
    }


    //内部类wifi广播接收
    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //wifi开关状态变化
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Each state is only logged; nothing on screen changes when Wi-Fi turns on or off.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.e("=====", "正在关闭");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.e("=====", "已经关闭");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.e("=====", "正在打开");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.e("=====", "已经打开");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Log.e("=====", "未知状态");
                        break;
                }
            }
            //wifi连接状态变化
            else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                Log.e("=====", "--NetworkInfo--" + netInfo.toString());
                // DISCONNECTED is only logged; only CONNECTED and CONNECTING update the views.
                if (NetworkInfo.State.DISCONNECTED == netInfo.getState()) {
                    Log.e("=====", "wifi没连接上");
                } else if (NetworkInfo.State.CONNECTED == netInfo.getState()) {
                    Log.e("=====", "wifi已连接");
                    // Until the dialog has set connectWifiN, CONNECTED broadcasts change nothing;
                    // after that, each one writes that name to the cache and the header.
                    if(!ExampleUtil.isEmpty(connectWifiN)){
                        SharePManager.setWIFI_CACHED_NAME(connectWifiN);
                        tv_wifiName.setText(connectWifiN);
                        tv_linkState.setText("安全保护中，点击安全检测");
                    }

                } else if (NetworkInfo.State.CONNECTING == netInfo.getState()) {
                    Log.e("=====", "wifi正在连接");
                    // Uses connectWifiN even when it is empty, in which case only 正在连接中…… appears.
                    tv_linkState.setText(connectWifiN+"正在连接中……");
                }
            }
            //wifi扫描结果变化
            else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                Log.e("=====", "wifi列表发生变化");
            }
        }
    }


}
