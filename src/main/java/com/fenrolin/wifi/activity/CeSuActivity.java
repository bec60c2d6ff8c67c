/*
 * Shows a three-phase speed test (latency, download, upload) whose results are picked from preset
 * lists chosen by the current connection, not measured. initView checks connectivity, derives
 * wifiLevel from the signal strength, lets setSpeedData pick the lists and bandwidth label, then
 * setImage starts a Timer that posts a message every second to mHandlers on the main thread. The
 * handler counts ticks; each sixth tick ends a phase, moves the dial pointer and reveals that
 * phase's value, and the third phase stores both speeds, stops the timer and slides in the result
 * panel. A Wi-Fi broadcast receiver, registered from onResume to onPause, only logs state changes.
 */
package com.fenrolin.wifi.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.utils.commonutil.ArithmeticUtil;
import com.fenrolin.wifi.utils.commonutil.LogUtil;
import com.fenrolin.wifi.utils.commonutil.RandomUntil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;
import com.fenrolin.wifi.utils.netutil.NetUtils;
import com.fenrolin.wifi.view.CircleProgress;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CeSuActivity extends AppCompatActivity {
    private Activity activity;
    private ImageView yansIv,downIv,upIv,ivPointer;
    private TextView yanshiTv,downSpeedTv,upSpeedTv,yanBotTv,downTv,upTv;
    private CircleProgress mCircleProgress;
    private TextView stopCeTv,wifiSpeedTv,reUpTv,reDownTv,threeHeng,twoHeng,threeYuan,fourYuan,threeZi,fourZi;
    private View ceSuView,suReView;
    private RotateAnimation animation;
    /**
     * count is ticks since the current phase began and cesu is how many phases have ended; both
     * survive a pause, so resuming continues the same phase.
     */
    private int count,cesu;
    private Timer timer;
    /**
     * True while the stop button has paused the test.
     */
    private boolean isStop;
    /**
     * Six candidate readings per direction, filled by setSpeedData; they stay null when no network
     * was found at start, which the stop button uses to tell whether a test exists.
     */
    private List<String>  downSpeed,upSpeed;
    WifiBroadcastReceiver wifiReceiver;
    private WifiManager mWifiManager;
    /**
     * Signal bucket from the RSSI formula in initView, or -1 when the connection is not Wi-Fi;
     * only setSpeedData reads it.
     */
    private int wifiLevel;
    /**
     * Bandwidth label for the result line; setSpeedData overwrites this default whenever a network
     * is present.
     */
    private String daiKuang="100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cesu);
        activity=this;
        initView();
    }

    /**
     * Created on the main thread, so every view change happens here rather than in the TimerTask.
     * Each tick redraws whichever loading icons are visible; on the sixth tick of a phase cesu
     * advances: 1 ends latency, 2 ends download, any later value ends upload and the whole test.
     * With a one-second period each phase lasts about six seconds, about 18 in all.
     */
    private volatile Handler mHandlers=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // setImageColor maps 1 and 2 to their frames and any other number to the third frame.
            int tup = RandomUntil.getNum(1, 4);
            count++;
            if(yansIv.getVisibility()==View.VISIBLE){
                setImageColor(tup,yansIv);
            }
            if(upIv.getVisibility()==View.VISIBLE){
                setImageColor(tup,upIv);
            }
            if(downIv.getVisibility()==View.VISIBLE){
                setImageColor(tup,downIv);
            }
            if(count==6){
                cesu++;
                // Latency phase over: the latency text is fixed at "0 S", the download icon starts
                // animating and the pointer swings from -130 to 35 degrees over one second.
                if(cesu==1){
                    count=0;
                    mCircleProgress.setValue(0);
                    yansIv.setVisibility(View.GONE);
                    yanshiTv.setVisibility(View.VISIBLE);
                    yanshiTv.setText("0 S");
                    yanshiTv.setTextColor(Color.parseColor("#696969"));
                    yanBotTv.setTextColor(Color.parseColor("#696969"));
                    downSpeedTv.setVisibility(View.GONE);
                    downIv.setVisibility(View.VISIBLE);
                    downTv.setTextColor(Color.parseColor("#01A784"));

                    mCircleProgress.setValue(60);
                    animation.cancel();
                    setAnim(-130,35,1000,ivPointer);
                }else if(cesu==2){
                    count=0;
                    int rand = RandomUntil.getNum(5);
                    String downData=downSpeed.get(rand);
                    downIv.setVisibility(View.GONE);
                    downSpeedTv.setVisibility(View.VISIBLE);
                    // The unit suffix depends on ArithmeticUtil comparing the reading with "100";
                    // the result panel below uses the same test for its units.
                    if(ArithmeticUtil.strcompareTo(downData,"100")){
                        downSpeedTv.setText(downData+"KB/S");
                    }else{
                        downSpeedTv.setText(downData+"MB/S");
                    }
                    SharePManager.setWifi_DownSpeed(downData);

                    downSpeedTv.setTextColor(Color.parseColor("#696969"));
                    downTv.setTextColor(Color.parseColor("#696969"));
                    upSpeedTv.setVisibility(View.GONE);
                    upIv.setVisibility(View.VISIBLE);
                    upTv.setTextColor(Color.parseColor("#01A784"));

                    animation.cancel();
                    setAnim(35,-100,1000,ivPointer);
                    mCircleProgress.setValue(10);
                }else{
                    int rand = RandomUntil.getNum(5);
                    String upData=upSpeed.get(rand);
                    SharePManager.setWifi_UpSpeed(upData);
                    upIv.setVisibility(View.GONE);
                    upSpeedTv.setVisibility(View.VISIBLE);
                    if(ArithmeticUtil.strcompareTo(upData,"100")){
                        upSpeedTv.setText(upData+"KB/S");
                    }else{
                        upSpeedTv.setText(upData+"MB/S");
                    }
                    upSpeedTv.setTextColor(Color.parseColor("#696969"));
                    upTv.setTextColor(Color.parseColor("#696969"));
                    stopCeTv.setVisibility(View.GONE);
                    // Queued ticks are dropped and the field cleared before the timer is
                    // cancelled, so a TimerTask already running reads null and sends nothing, and
                    // this branch cannot run twice.
                    mHandlers.removeCallbacksAndMessages(null);
                    mHandlers=null;
                    timer.cancel();
                    ceSuView.setVisibility(View.GONE);
                    Animation animation= AnimationUtils.loadAnimation(activity, R.anim.in_toptobottom);
                    suReView.startAnimation(animation);
                    // daiKuang here is the label setSpeedData chose from the signal bucket.
                    wifiSpeedTv.setText("用户相当于"+daiKuang+"带宽");
                    // Result values are read back from SharePManager, where the two phases stored
                    // them; the KB/S branch also greys out the third bar and the last two labels.
                    if(ArithmeticUtil.strcompareTo(SharePManager.getWifi_DownSpeed(),"100")){
                        reDownTv.setText(SharePManager.getWifi_DownSpeed()+"KB/S");
                        reUpTv.setText(SharePManager.getWifi_UpSpeed()+"KB/S");
                        threeHeng.setBackgroundColor(Color.parseColor("#999999"));
                        threeYuan.setTextColor(Color.parseColor("#999999"));
                        fourYuan.setTextColor(Color.parseColor("#999999"));
                        fourZi.setTextColor(Color.parseColor("#999999"));
                    }else{
                        reDownTv.setText(SharePManager.getWifi_DownSpeed()+"MB/S");
                        reUpTv.setText(SharePManager.getWifi_UpSpeed()+"MB/S");
                    }
                }
            }

        }
    };

    private void setImageColor(int num,ImageView iv) {
        if(num==1){
            iv.setImageResource(R.mipmap.ic_speed_loading01);
        }else if(num==2){
            iv.setImageResource(R.mipmap.ic_speed_loading02);
        }else{
            iv.setImageResource(R.mipmap.ic_speed_loading03);
        }
    }

    /**
     * Binds every view and fills the Wi-Fi name from SharePManager; the test starts only when
     * NetUtils reports a connection, otherwise a toast appears and downSpeed stays null.
     */
    private void initView() {
        RelativeLayout backLay=findViewById(R.id.back_lay);
        mCircleProgress = findViewById(R.id.circle_progress);
        ceSuView=findViewById(R.id.cesu_lay11);
        suReView=findViewById(R.id.cesu_lay22);
        TextView wifiNameTv=findViewById(R.id.wifi_name_tv);
        wifiSpeedTv=findViewById(R.id.wifi_speed_tv);
        stopCeTv=findViewById(R.id.stop_speed_tv);
        yanshiTv=findViewById(R.id.yanshi_speed_tv);
        yanBotTv=findViewById(R.id.yanshi_bot_tv);
        downTv=findViewById(R.id.down_speedbot_tv);
        downSpeedTv=findViewById(R.id.down_speed_tv);
        upTv=findViewById(R.id.up_speedbot_tv);
        upSpeedTv=findViewById(R.id.up_speed_tv);
        yansIv=findViewById(R.id.yanshi_speed_iv);
        downIv=findViewById(R.id.down_speed_iv);
        upIv=findViewById(R.id.up_speed_iv);
        ivPointer = findViewById(R.id.img_point);
        reDownTv=findViewById(R.id.downs_speed_tv);
        reUpTv=findViewById(R.id.ups_speed_tv);
        twoHeng=findViewById(R.id.sec_heng);
        threeHeng=findViewById(R.id.third_heng);
        threeYuan=findViewById(R.id.third_yuan);
        fourYuan=findViewById(R.id.four_yuan);
        threeZi=findViewById(R.id.third_zi);
        fourZi=findViewById(R.id.four_zi);
        wifiNameTv.setText(SharePManager.getWIFI_CACHED_NAME());
        yanshiTv.setVisibility(View.GONE);
        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stopCeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network at start no test was set up, so there is nothing to stop or
                // start.
                if(downSpeed==null){
                    return;
                }
                // Pausing only cancels the timer and leaves count and cesu untouched, so resuming
                // with a fresh Timer picks up mid-phase.
                isStop=!isStop;
                if(isStop){
                    stopCeTv.setText("开始测速");
                    if(timer!=null){
                        timer.cancel();
                    }
                }else{
                    stopCeTv.setText("停止测速");
                    // Both branches build a new Timer through setImage, because a cancelled
                    // java.util.Timer rejects further tasks.
                    if(timer!=null){
                        timer=null;
                        setImage();
                    }else{
                        setImage();
                    }
                }
            }
        });
        /*判断网络是否连接*/
        if (NetUtils.checkNet(activity)) {
            if(NetUtils.isWifi(activity)){
                LogUtil.log("wifi连接");
                if (mWifiManager == null) {
                    mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                }
                //wifi网络
                // 获得信号强度值
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                // Integer division maps RSSI in dBm to a bucket: -55 gives 45*4/45 = 4, -80 gives
                // 80/45 = 1, -30 gives 280/45 = 6.
                int level = wifiInfo.getRssi();
                wifiLevel=(level + 100) * 4 / 45;
            }else{
                wifiLevel=-1;
            }
            // The lists must exist before the timer starts, because the handler reads them at the
            // end of the second and third phases; the pointer first sweeps 0 to 230 degrees in 200
            // ms.
            setSpeedData();
            setAnim(0,230,200,ivPointer);
            setImage();
        } else {
            ToastHelper.showCenterToast("未连接网络");
        }
    }

    /*根据wifi连接状态和信号强度设置带宽以及测速数据*/
    private void setSpeedData() {
        // Buckets: -1 (not Wi-Fi) gives label "2", 0 and 1 give "50", 2 to 4 give "100", 5 and
        // above give "200"; for example RSSI -55 gives bucket 4 and label "100". Each list holds
        // six readings for the handler to pick from.
        if(wifiLevel<0){
            daiKuang="2";
            downSpeed= Arrays.asList("180.35","182.66","108.29","210.38","212.89","106.86");
            upSpeed= Arrays.asList("123.35","120.66","108.29","156.29","122.38","110.89");
        }else if(wifiLevel<2){
            daiKuang="50";
            downSpeed= Arrays.asList("1.35","2.66","1.29","1.38","1.89","1.86");
            upSpeed= Arrays.asList("1.05","1.26","1.29","1.39","1.38","1.89");
        }else if(wifiLevel<=4){
            daiKuang="100";
            downSpeed= Arrays.asList("12.35","11.66","15.29","13.38","11.89","16.86");
            upSpeed= Arrays.asList("2.35","3.66","2.29","2.29","2.38","3.89");
        }else{
            daiKuang="200";
            downSpeed= Arrays.asList("16.35","15.66","17.29","18.38","13.89","16.86");
            upSpeed= Arrays.asList("3.35","2.66","2.29","3.29","3.38","2.89");
        }
    }

    /*显示动画*/
    private void setAnim(int fromDegrees,int endDegrees,int time, ImageView ivs){
        // Kept in the field so the handler can cancel the running rotation before starting the
        // next; fill-after holds the pointer at endDegrees between phases.
        animation= new RotateAnimation(fromDegrees,endDegrees,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);//几个参数分别为开始角度，结束角度，x轴参照类型，x轴参照值，y轴参照类型，y轴参照值。因为我们要绕图片的中心点旋转，所以x，y参照值都为0.5
        animation.setDuration(time);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        ivs.startAnimation(animation);
    }

    private void setImage() {
        // Ticks start after one second and repeat every second on the Timer's own thread, which is
        // why the task only posts a message.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                // Read once: the last phase clears the field on the main thread before it cancels
                // this timer.
                Handler handler = mHandlers;
                if(handler!=null){
                    handler.sendMessage(msg);
                }
            }
        }, 1000, 1000);
    }
    /**
     * 注册接收wifi状态广播
     */
    private void registerReceiverWifi() {
        // A new receiver is created on each onResume and onPause unregisters that same instance,
        // so the two calls must stay paired.
        wifiReceiver=new WifiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // 接收wifi状态广播
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // wifi连接状态广播
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // wifi列表变化
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(wifiReceiver, filter);
    }
    /**
     * wifi广播
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch only logs; nothing in the test reacts to Wi-Fi changes.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.e("=====", "已经关闭");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.e("=====", "正在关闭");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.e("=====", "已经打开");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.e("=====", "正在打开");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Log.e("=====", "未知状态");
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                Log.e("=====", "--NetworkInfo--" + networkInfo.toString());
                if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                    Log.e("=====", "wifi没连接上");
                } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    Log.e("=====", "wifi已连接");
                } else if (NetworkInfo.State.CONNECTING == networkInfo.getState()) {
                    Log.e("=====", "wifi正在连接");
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                Log.e("=====", "wifi列表发生变化");
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiverWifi();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 注销广播
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A test still running when the screen closes stops ticking.
        if(timer!=null){
            timer.cancel();
        }
        // Drops queued ticks so none reach the views of a destroyed screen; the field is already
        // null if the test finished.
        if(mHandlers!=null){
            mHandlers.removeCallbacksAndMessages(null);
        }
    }

}
