/*
 * Runs the home screen of a Wi-Fi tool app: it builds a fixed four-item feature menu, shows the
 * current network name and up to four nearby scanned networks, and routes taps to other screens.
 * Location permission gates scanning; once it is granted, setWifiData reads the connection, caches
 * its SSID in SharePManager and calls iniWifiData to fill the list. A WifiBroadcastReceiver,
 * registered in onResume and unregistered in onPause, switches between the connected layout and
 * the Wi-Fi-off layout as broadcasts arrive. The cached name in SharePManager is the state shared
 * by onResume, the receiver and the name setters, which all read or write it.
 */
package com.fenrolin.wifi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.activity.qingli.QingLiActivity;
import com.fenrolin.wifi.adapter.SYMenuAdapter;
import com.fenrolin.wifi.adapter.WifiListAdapter;
import com.fenrolin.wifi.bean.MenuBean;
import com.fenrolin.wifi.bean.WifiListBean;
import com.fenrolin.wifi.utils.MyWifiManager;
import com.fenrolin.wifi.utils.PermissionUtil;
import com.fenrolin.wifi.utils.commonutil.AppUtil;
import com.fenrolin.wifi.utils.commonutil.ExampleUtil;
import com.fenrolin.wifi.utils.commonutil.LogUtil;
import com.fenrolin.wifi.utils.commonutil.RandomUntil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;
import com.fenrolin.wifi.utils.imageutil.ImageUtil;
import com.fenrolin.wifi.view.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    /**
     * Created anew on every onResume and unregistered in onPause, so it only receives broadcasts
     * while the screen is in front.
     */
    WifiBroadcastReceiver wifiReceiver;//wifi广播接受者
    private TextView tvWifiName, tvWifiState, tvJiaSu;
    /**
     * Rows shown on the home list; iniWifiData clears and refills it with at most four entries.
     */
    private List<WifiListBean> wifiListBeanList;
    private MyListView wifiView;//wifi列表
    private RelativeLayout wifiDisLay, wifiDataLay;//未开启wifi提示布局   wifi状态布局
    private WifiManager mWifiManager;    // Wifi管理类
    /**
     * Replaced on every scan by the list returned from MyWifiManager.getWifiList.
     */
    private List<ScanResult> mScanResultList;// 扫描出的网络连接列表
    /**
     * Stays null until iniWifiData first builds the list; the receiver uses that null to decide
     * whether to build the list when a connection comes up.
     */
    WifiListAdapter wifiadapter;
    private RecyclerView menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        AppUtil.setStatusBarColor(MainActivity.this, R.color.main_color);
        AppUtil.setBarTextColor(activity, true);
        menuView = findViewById(R.id.menu_view);
        wifiView = findViewById(R.id.wifi_view);
        tvJiaSu = findViewById(R.id.jiasu_wifi_tv);
        TextView tvJiaSuBtn = findViewById(R.id.jiasu_click_tv);
        tvWifiName = findViewById(R.id.name_wifi_tv);
        tvWifiState = findViewById(R.id.state_wifi_tv);
        wifiDisLay = findViewById(R.id.ic_nowifi_lay);
        wifiDataLay = findViewById(R.id.open_wifi_statelay);
        ImageView ivCewen = findViewById(R.id.cesu_btn);
        ImageView ivFancen = findViewById(R.id.fangceng_btn);
        ImageView ivJiasu = findViewById(R.id.iv_jiasu_bg);
        TextView tvMoreWifi = findViewById(R.id.click_to_more);
        LinearLayout moreLay = findViewById(R.id.home_moreLay);
        ImageUtil.loadImgGif(activity, R.mipmap.ic_home_network_new, ivJiasu);
        // mWifiManager is null on a fresh activity, so it is always fetched here; every later
        // method relies on it being set.
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        // The estimate is only written while the stored WIFI_JIASU flag is 0; onResume replaces
        // the text once that flag is 1.
        int i = RandomUntil.getNum(30, 60);
        if (SharePManager.getWIFI_JIASU() == 0) {
            tvJiaSu.setText("预计可加速" + i + "%");
        }
        setGLayoutManager();
        setData();
        // Without fine location the scan is skipped and the user is pointed to the more-Wi-Fi
        // link, whose tap starts the permission request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showCenterToast("点击下方“查看更多wifi”获取授权方可扫描");
        } else {
            MyWifiManager.openWifi(mWifiManager);
            setWifiData();

        }
        tvJiaSuBtn.setOnClickListener(this);
        wifiDisLay.setOnClickListener(this);
        ivCewen.setOnClickListener(this);
        tvMoreWifi.setOnClickListener(this);
        ivFancen.setOnClickListener(this);
        moreLay.setOnClickListener(MainActivity.this);
        wifiDataLay.setOnClickListener(this);
        tvWifiName.setOnClickListener(this);
    }

    /**
     * Asks for fine location when it is missing, otherwise goes straight to loading; on both
     * success paths Wi-Fi is switched on first if it is off, and then setWifiData fills in the
     * name and the list.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(this, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    if (MyWifiManager.isopenWifi(mWifiManager)) {
                        setWifiData();
                    } else {
                        MyWifiManager.openWifi(mWifiManager);
                        setWifiData();
                    }
                }

                @Override
                public void onFailed(boolean isNeverAsk) {
                    // This flag records a refusal: once it is set, taps on the name or on the
                    // Wi-Fi-off layout show a settings hint instead of asking again.
                    SharePManager.setIS_AGREE_LOCATION(true);
                    ToastHelper.showCenterToast("未开通相关权限，该功能无法使用");
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            if (MyWifiManager.isopenWifi(mWifiManager)) {
                setWifiData();
            } else {
                MyWifiManager.openWifi(mWifiManager);
                setWifiData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_nowifi_lay:
                // True only after a refused request in checkPermission, so the system prompt is
                // not raised again from here.
                if (SharePManager.getIS_AGREE_LOCATION()) {
                    ToastHelper.showCenterToast("您未同意定位权限，如需使用请在设置里授权给本应用");
                } else {
                    checkPermission();
                }
                break;
            case R.id.jiasu_click_tv://wifi加速
                toIntent(WiFiJiaSuActivity.class);
                break;
            case R.id.name_wifi_tv://wifi名称
                if (SharePManager.getIS_AGREE_LOCATION()) {
                    ToastHelper.showCenterToast("您未同意定位权限，如需使用请在设置里授权给本应用");
                } else {
                    checkPermission();
                }
                break;
            case R.id.cesu_btn://wifi测速
                toIntent(CeSuActivity.class);
                break;
            case R.id.click_to_more://查看更多wifi
                // Unlike the name and off-layout taps, this path ignores the stored refusal flag
                // and asks again whenever permission is missing; only a granted permission opens
                // the full list.
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    checkPermission();
                } else {
                    toIntent(WifiListActivity.class);
                }
                break;
            case R.id.fangceng_btn://防蹭网
                toIntent(WifiControlActivity.class);
                break;
            case R.id.home_moreLay:
                toIntent(AboutUsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExit();
    }

    /**
     * Shared between showExit and the click listener, which dismisses whichever dialog was shown
     * last.
     */
    Dialog dialogs;
    /**
     * 退出弹窗
     */
    private void showExit() {
        // A new dialog is built on every back press; it is not cancelable, so only its two buttons
        // close it, and back never leaves the screen directly.
        dialogs = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_exit_lay, null);
        TextView outApp = view.findViewById(R.id.exit_user_app);
        TextView knowApp = view.findViewById(R.id.know_user_app);
        outApp.setOnClickListener(click);
        knowApp.setOnClickListener(click);
        dialogs.setCancelable(false);
        dialogs.setContentView(view);
        dialogs.show();
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit_user_app://退出
                    dialogs.dismiss();
                    // Ends the whole process rather than just finishing this activity.
                    System.exit(0);
                    //退出整个应用程序
                    break;
                case R.id.know_user_app://继续使用
                    dialogs.dismiss();
                    break;
            }
        }
    };

    /**
     * Starts the given screen on top of this one, which stays underneath it in the back stack.
     */
    private void toIntent(Class target) {
        Intent intent = new Intent(activity, target);
        startActivity(intent);
    }

    //首页功能菜单
    private void setData() {
        // The order in which items are added must match the position checks in the click handler
        // below: 0 opens QingLiActivity, 1 PhoneTemActivity, 2 SafeActivity and 3
        // ZengQiangActivity.
        List<MenuBean> list = new ArrayList<>();
        MenuBean qingli = new MenuBean();
        qingli.setImage_id(R.mipmap.home_icon_qingli);
        qingli.setMenu_name("深度清理");

        MenuBean jiangwen = new MenuBean();
        jiangwen.setImage_id(R.mipmap.home_icon_jiangwen);
        jiangwen.setMenu_name("手机降温");

        MenuBean anquan = new MenuBean();
        anquan.setImage_id(R.mipmap.home_icon_anquan);
        anquan.setMenu_name("安全检测");

        MenuBean zengqiang = new MenuBean();
        zengqiang.setImage_id(R.mipmap.home_icon_xinhao);
        zengqiang.setMenu_name("信号增强");

        list.add(qingli);
        list.add(jiangwen);
        list.add(anquan);
        list.add(zengqiang);
        SYMenuAdapter adapter = new SYMenuAdapter(activity, list);
        menuView.setAdapter(adapter);
        adapter.setOnItemClick(new SYMenuAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {//深度清理
                    toIntent(QingLiActivity.class);
                } else if (position == 1) {//手机降温
                    toIntent(PhoneTemActivity.class);

                } else if (position == 2) {//安全检测
                    toIntent(SafeActivity.class);
                } else if (position == 3) {//信号增强
                    toIntent(ZengQiangActivity.class);
                }
            }
        });
    }

    /**
     * Resets both lists, caches and shows the connected SSID, then rebuilds the list; the state
     * label is always set to connected here.
     */
    private void setWifiData() {
        mScanResultList = new ArrayList<>();
        wifiListBeanList = new ArrayList<>();
        WifiInfo info = mWifiManager.getConnectionInfo();
        // The raw SSID is cached first; setWiFiName then overwrites the cache when the name
        // contains unknown.
        SharePManager.setWIFI_CACHED_NAME(info.getSSID());
        setWiFiName(info.getSSID());
        tvWifiState.setText("已连接");
        iniWifiData();
    }

    private void setWiFiName(String wiFiName) {
        // Any name containing "unknown" is shown and cached as the unknown-connection label, so
        // onResume later shows the same label.
        if (wiFiName.contains("unknown")) {
            tvWifiName.setText("未知连接");
            SharePManager.setWIFI_CACHED_NAME("未知连接");
        } else {
            tvWifiName.setText(wiFiName);
        }
    }

    /**
     * Lays the menu out as one horizontal row with no item animation, no nested scrolling and a
     * fixed size, and keeps it from taking focus.
     */
    private void setGLayoutManager() {
        LinearLayoutManager gh = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        menuView.setLayoutManager(gh);
        menuView.setItemAnimator(null);
        menuView.setNestedScrollingEnabled(false);
        menuView.setHasFixedSize(true);
        menuView.setFocusable(false);
    }

    //获取wifi列表数据
    private void iniWifiData() {
        // The list is rebuilt from scratch on each call, so rows from an earlier scan never
        // linger.
        wifiListBeanList.clear();
        MyWifiManager.openWifi(mWifiManager);
        mScanResultList = MyWifiManager.getWifiList(mWifiManager);
        List<WifiListBean> rS = new ArrayList<>();
        for (int i = 0; i < mScanResultList.size(); i++) {
            WifiListBean wifiListBean = new WifiListBean();
            wifiListBean.setName(mScanResultList.get(i).SSID);
            // Maps the signal level in dBm to a small integer using integer division: -55 gives
            // (45*4)/45 = 4, -78 gives 88/45 = 1, and -100 gives 0.
            wifiListBean.setStrength(((mScanResultList.get(i).level + 100) * 4) / 45);
            wifiListBean.setEncrypt(MyWifiManager.getEncrypt(mWifiManager, mScanResultList.get(i)));
            String wifiName = wifiListBean.getName();
            // Scan results whose SSID ExampleUtil.isEmpty reports as empty are dropped before
            // deduplication.
            if (!ExampleUtil.isEmpty(wifiName)) {
                rS.add(wifiListBean);
            }
        }
        // Passing the rows through a LinkedHashSet removes entries that WifiListBean's equals and
        // hashCode treat as equal, keeping the first one and the scan order.
        Set<WifiListBean> s = new LinkedHashSet<>();
        s.addAll(rS);
        rS.clear();
        rS.addAll(s);
        // Only the first four unique networks reach the home list: with two results both are
        // shown, with ten only the first four.
        for (int j = 0; j < rS.size(); j++) {
            if (j < 4)
                wifiListBeanList.add(rS.get(j));
        }
        wifiadapter = new WifiListAdapter(activity, wifiListBeanList);
        wifiView.setAdapter(wifiadapter);
        // Any row tap opens the full list screen, whichever network was tapped.
        wifiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toIntent(WifiListActivity.class);
            }
        });
    }

    /**
     * 注册一个用于接受wifi状态变化的广播
     */
    private void registerReceiverWifi() {
        // Registered for three Wi-Fi actions; only state and connection changes update the views,
        // and scan-result broadcasts are only logged.
        wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// wifi状态改变
        f.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);// 网络连接变化
        f.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);// 扫描结果状态改变
        registerReceiver(wifiReceiver, f);
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerReceiverWifi();
        // Brings the shown name back in line with the cache, which the receiver or setWifiData may
        // have changed since the name was last drawn.
        if (tvWifiName != null) {
            if (!SharePManager.getWIFI_CACHED_NAME().equals(tvWifiName.getText().toString())) {
                tvWifiName.setText(SharePManager.getWIFI_CACHED_NAME());
            }
            // Once the stored WIFI_JIASU flag is 1, the random estimate is replaced by the
            // optimized message.
            if (SharePManager.getWIFI_JIASU() == 1) {
                tvJiaSu.setText("已加速至最优");
            }
        }
    }

    /**
     * 自定义的WifiBroadcastReceiver广播接收类
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch updates views directly; a receiver registered without a handler gets
            // onReceive on the main thread, so no hand-off is needed.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {// wifi状态改变
                // 获取wifi的连接状态
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:// 正在关闭
                        LogUtil.log("正在关闭");
                        break;

                    case WifiManager.WIFI_STATE_DISABLED:// 已经关闭
                        LogUtil.log("已经关闭");
                        // Wi-Fi off swaps in the tap-to-open layout and hides the state label; the
                        // enabled case reverses this and restores the cached name.
                        wifiDataLay.setVisibility(View.GONE);
                        wifiDisLay.setVisibility(View.VISIBLE);
                        tvWifiName.setText("点击打开wifi");
                        tvWifiState.setVisibility(View.GONE);
                        break;

                    case WifiManager.WIFI_STATE_ENABLING:// 正在打开
                        LogUtil.log("正在打开");
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:// 已经打开
                        LogUtil.log("已经打开");
                        wifiDataLay.setVisibility(View.VISIBLE);
                        wifiDisLay.setVisibility(View.GONE);
                        tvWifiName.setText(SharePManager.getWIFI_CACHED_NAME());
                        tvWifiState.setVisibility(View.VISIBLE);
                        break;

                    case WifiManager.WIFI_STATE_UNKNOWN:// 未知状态
                        LogUtil.log("未知状态");
                        break;
                    default:
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {// 网络状态改变
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                LogUtil.log("--NetworkInfo--" + info.toString());
                // Only DISCONNECTED, CONNECTED and CONNECTING are handled; other states leave the
                // views as they are.
                if (NetworkInfo.State.DISCONNECTED == info.getState()) {// wifi没连接上
                    LogUtil.log("wifi没连接上");
                    tvWifiName.setText("点击打开wifi");
                    tvWifiState.setVisibility(View.GONE);
                } else if (NetworkInfo.State.CONNECTED == info.getState()) {// wifi连接上了
                    LogUtil.log("wifi已连接");
                    // The connected name is read fresh, cached, and shown through setWiFiName, so
                    // the unknown-name rule applies here too.
                    String name = MyWifiManager.getWiFiName(mWifiManager);
                    SharePManager.setWIFI_CACHED_NAME(name);
                    setWiFiName(name);
                    tvWifiState.setVisibility(View.VISIBLE);
                    // The list is built from here at most once; later connections only refresh the
                    // name and the state label.
                    if (wifiadapter == null) {
                        setWifiData();
                    }
                } else if (NetworkInfo.State.CONNECTING == info.getState()) {// wifi正在连接
                    LogUtil.log("wifi正在连接");
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {// 网络列表变化
                LogUtil.log("wifi列表发生变化");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each receiver instance is registered and
        // unregistered once.
        unregisterReceiver(wifiReceiver);
    }

}
