/*
 * Runs a timed check screen that reveals four result sections one after another, while showing the
 * network status, a speed figure, a signal figure and a count of devices on the local network.
 * initView fills in the texts, starts the spinning and frame animations, reads the neighbour table
 * and starts the first timer. Timer ticks are posted to mHandlers, so every view change runs on
 * the main thread. The handler's count and changeUi fields form a small state machine: the first
 * tick swaps in a second timer, every six ticks after that advance one stage, and the last stage
 * cancels the timer and swaps the loading layout for the results title. The Timer, the loading
 * dialog and deviceData are shared between initView, the handler and onDestroy.
 */
package com.fenrolin.wifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.bean.DeviceBean;
import com.fenrolin.wifi.utils.commonutil.RandomUntil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;
import com.fenrolin.wifi.utils.dialogutil.DialogLoading;
import com.fenrolin.wifi.utils.netutil.NetUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SafeActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private RelativeLayout loadLay, backLay;
    private LinearLayout safeTitleLay, ceSuAllLay, xinhAllLay, onlineAllLay, checkAllLay,
            cesuLay, onlineLay, checkLay, xinhLay;
    private TextView tvTitle1, tvTitle2, tvTitle3, startusTv, tvXinQ, tvDeviceNum;
    private TextView tvSingle, tvDevice, tvCesu, tvNetSpeed;
    private ImageView ivJiance, ivJianceBg;
    /**
     * count counts one-second ticks within a stage and goes back to 0 at each stage change;
     * changeUi is the stage number, 1 to 3 for the middle stages and anything higher for the last.
     */
    private int count, changeUi;
    /**
     * Only the most recent timer is held, because setLay replaces it, so the older one must be
     * cancelled before setLay is called again, as the what-1 branch does.
     */
    private Timer timer;
    /**
     * Built with the no-argument Handler constructor, it is tied to the thread that creates the
     * activity, the main thread, so Timer threads can post to it while the views are touched only
     * here.
     */
    private Handler mHandlers = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // what 1 comes from the first timer one second after start: it starts the frame
            // animation, stops that timer, starts a second one that sends what 2 every second and
            // opens the first loading dialog.
            if (msg.what == 1) {
                rocketAnimation.start();

                timer.cancel();
                setLay(2, 1000);
                showDialog();

            } else if (msg.what == 2) {
                count++;

                // Six ticks make one stage. Worked timeline: what 1 arrives at about 1 s, the
                // second timer ticks from about 2 s, and stages end near 7, 13, 19 and 25 s, the
                // last one ending the scan.
                if (count == 6) {
                    changeUi++;
                    // The previous stage's dialog is closed before the stage below opens a new one
                    // with showDialog, which replaces the field.
                    loadingDialog.dismiss();
                    // Stage 1 shows the warning block and the online-device title with its body
                    // still hidden; each later stage reveals the body whose title came up one
                    // stage earlier.
                    if (changeUi == 1) {
                        count = 0;
                        checkLay.setVisibility(View.VISIBLE);
                        Animation intos = AnimationUtils.loadAnimation(activity, R.anim.in_righttoleft);
                        checkLay.startAnimation(intos);

                        onlineAllLay.setVisibility(View.VISIBLE);
                        tvTitle3.setVisibility(View.VISIBLE);
                        onlineLay.setVisibility(View.GONE);
                        Animation intoAnimationss = AnimationUtils.loadAnimation(activity, R.anim.in_righttoleft);
                        tvTitle3.startAnimation(intoAnimationss);
                        intoAnimationss.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                intoAnimationss.cancel();

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        showDialog();

                    } else if (changeUi == 2) {
                        count = 0;
                        onlineLay.setVisibility(View.VISIBLE);
                        Animation intoAnimations = AnimationUtils.loadAnimation(activity, R.anim.in_righttoleft);
                        onlineLay.startAnimation(intoAnimations);

                        xinhAllLay.setVisibility(View.VISIBLE);
                        tvTitle2.setVisibility(View.VISIBLE);
                        xinhLay.setVisibility(View.GONE);

                        // deviceData was filled once in initView; if it is empty the count text
                        // keeps what the layout sets. On Android 10 and later it always holds the
                        // own-device entry, so a count of 1 means no neighbour was found.
                        if (!deviceData.isEmpty()) {
                            tvDeviceNum.setText("发现" + deviceData.size() + "台设备连接此WiFi");
                        }
                        showDialog();
                        intoAnimations.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                intoAnimations.cancel();

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                    } else if (changeUi == 3) {
                        count = 0;
                        xinhLay.setVisibility(View.VISIBLE);
                        Animation intoAnimations = AnimationUtils.loadAnimation(activity, R.anim.in_righttoleft);
                        xinhLay.startAnimation(intoAnimations);
                        ceSuAllLay.setVisibility(View.VISIBLE);
                        tvTitle1.setVisibility(View.VISIBLE);
                        cesuLay.setVisibility(View.GONE);
                        showDialog();

                        intoAnimations.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                intoAnimations.cancel();

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                    } else {
                        // Any stage after 3 ends the sequence: it reveals the speed body, closes
                        // the dialog, stops the repeating timer so no more what-2 messages come,
                        // and swaps the loading layout for the result title.
                        count = 0;
                        cesuLay.setVisibility(View.VISIBLE);
                        Animation intoAnimation = AnimationUtils.loadAnimation(activity, R.anim.in_righttoleft);
                        cesuLay.startAnimation(intoAnimation);

                        loadingDialog.dismiss();
                        timer.cancel();
                        loadLay.setVisibility(View.GONE);
                        safeTitleLay.setVisibility(View.VISIBLE);
                    }
                }

            }


        }
    };
    /**
     * Taken from ivJiance's background in initView; it starts only when the what-1 message
     * arrives.
     */
    AnimationDrawable rocketAnimation;
    DialogLoading loadingDialog;
    /**
     * Devices found on the local network; the handler reads only its size.
     */
    List<DeviceBean> deviceData = new ArrayList<>();
    TextView threeZi, fourZi, threeYuan, fourYuan;
    View threeHeng, twoheng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        activity = this;
        initView();
    }

    private void initView() {
        loadLay = findViewById(R.id.load_lay);
        safeTitleLay = findViewById(R.id.safe_title_lay);
        backLay = findViewById(R.id.back_lay);
        ceSuAllLay = findViewById(R.id.net_speed_alllay);
        xinhAllLay = findViewById(R.id.zengq_single_alllay);
        onlineAllLay = findViewById(R.id.online_device_alllay);
        checkAllLay = findViewById(R.id.safe_warn_alllay);

        cesuLay = findViewById(R.id.net_speed_lay);
        xinhLay = findViewById(R.id.zengq_control_lay);
        onlineLay = findViewById(R.id.online_control_lay);
        checkLay = findViewById(R.id.safe_warn_lay);
        startusTv = findViewById(R.id.wangluo_status_tv);
        tvXinQ = findViewById(R.id.zengq_result_tv);
        tvDeviceNum = findViewById(R.id.online_result_tv);
        tvNetSpeed = findViewById(R.id.netspeed_tv);

        tvTitle1 = findViewById(R.id.net_speed_title);
        tvTitle2 = findViewById(R.id.zengq_title);
        tvTitle3 = findViewById(R.id.online_device_title);

        tvCesu = findViewById(R.id.cesu_click_tv);
        tvSingle = findViewById(R.id.zengq_click_tv);
        tvDevice = findViewById(R.id.online_click_tv);

        ivJiance = findViewById(R.id.jiance_view);
        ivJianceBg = findViewById(R.id.jiance_view_bg);
        // The cast to AnimationDrawable further down works only if this resource yields one, so
        // this must stay before it.
        ivJiance.setBackgroundResource(R.drawable.anim_list_switch);
        twoheng = findViewById(R.id.two_heng);
        threeYuan = findViewById(R.id.three_yuan);
        threeHeng = findViewById(R.id.three_heng);
        fourYuan = findViewById(R.id.four_yuan);
        threeZi = findViewById(R.id.three_zi);
        fourZi = findViewById(R.id.four_zi);


        // Three outcomes: Wi-Fi gets the blue speed styling and MB/S figures, any other connection
        // the grey styling and KB/S figures, and no connection only sets the status text and a
        // toast, while the timed stages still run.
        if (NetUtils.checkNet(activity)) {
            if (NetUtils.isWifi(activity)) {
                setSpeedView(1);

                // The index picks one of five fixed figures, so it must fall in 0 to 4; that
                // figure is used only when the stored download speed is the string "0".
                int index = RandomUntil.getNum(0, 5);
                List<String> list = Arrays.asList("10.23", "10.89", "11.22", "12.66", "12.89");
                if ("0".equals(SharePManager.getWifi_DownSpeed())) {
                    tvNetSpeed.setText("网速质量:" + list.get(index) + "MB/S");
                } else {
                    tvNetSpeed.setText("网速质量:" + SharePManager.getWifi_DownSpeed() + "MB/S");

                }
            } else {
                int index = RandomUntil.getNum(0, 5);
                List<String> list = Arrays.asList("100.23", "110.89", "211.22", "182.66", "312.89");
                if ("0".equals(SharePManager.getWifi_DownSpeed())) {
                    tvNetSpeed.setText("网速质量:" + list.get(index) + "KB/S");
                } else {
                    tvNetSpeed.setText("网速质量:" + SharePManager.getWifi_DownSpeed() + "KB/S");

                }
                setSpeedView(0);
            }
        } else {
            startusTv.setText("无网络");
            ToastHelper.showCenterToast("未联网，无法检测");
        }

        rocketAnimation = (AnimationDrawable) ivJiance.getBackground();
        // Pivot at the centre of the view (0.5, 0.5 of its own size); one full turn every 3000 ms
        // at a constant speed, repeated without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        ivJianceBg.startAnimation(rotateAnimation);

        // Starts the stage sequence; the first tick comes after 1000 ms.
        setLay(1, 1000);

        // Same choice for the signal: a stored value of "0" shows one of five fixed percentages
        // marked as not yet boosted, and any other stored value is shown as boosted.
        int index = RandomUntil.getNum(0, 5);
        List<String> list = Arrays.asList("72.88", "82.78", "86.88", "92.34", "68.88");
        String xinqString = list.get(index);
        if ("0".equals(SharePManager.getSingle_QIANGDU())) {
            tvXinQ.setText("当前信号强度为" + xinqString + "%,尚未增强");

        } else {
            tvXinQ.setText("当前信号强度为" + SharePManager.getSingle_QIANGDU() + "%,已增强");

        }

        tvCesu.setOnClickListener(this);
        tvDevice.setOnClickListener(this);
        tvSingle.setOnClickListener(this);
        backLay.setOnClickListener(this);

        // Android 10 (API 29) and later read neighbours through the ip command, older versions
        // read the kernel ARP table file. Both run here, before onCreate returns, so the device
        // count is ready before the stages start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            readIpNeighbor();
        } else {
            getConnectedHotIP();

        }

    }

    /**
     * For 1 it sets the video status text and colours twoheng, threeHeng, threeYuan, fourYuan,
     * threeZi and fourZi #4460eb; any other value sets the web-browsing text and colours them
     * #999999.
     */
    private void setSpeedView(int temp) {
        if (temp == 1) {
            startusTv.setText("当前网络适合看视频");
            twoheng.setBackgroundColor(Color.parseColor("#4460eb"));
            threeHeng.setBackgroundColor(Color.parseColor("#4460eb"));
            threeYuan.setTextColor(Color.parseColor("#4460eb"));
            fourYuan.setTextColor(Color.parseColor("#4460eb"));
            threeZi.setTextColor(Color.parseColor("#4460eb"));
            fourZi.setTextColor(Color.parseColor("#4460eb"));

        } else {
            startusTv.setText("当前网络适合浏览网页");
            twoheng.setBackgroundColor(Color.parseColor("#999999"));
            threeHeng.setBackgroundColor(Color.parseColor("#999999"));
            threeYuan.setTextColor(Color.parseColor("#999999"));
            fourYuan.setTextColor(Color.parseColor("#999999"));
            threeZi.setTextColor(Color.parseColor("#999999"));
            fourZi.setTextColor(Color.parseColor("#999999"));
        }
    }

    // 这里是安卓10获取Ip的方法
    private void readIpNeighbor() {
        // The own-device entry, with literal ip and mac text, is added before the try, so the list
        // is never empty when this method returns.
        deviceData.clear();

        DeviceBean myDevice = new DeviceBean();
        myDevice.setIp("myIp");
        myDevice.setMac("mac");
        deviceData.add(myDevice);

        Process exec = null;
        try {
            // Lines have the form "IP dev IFACE lladdr MAC STATE", so field 4 is the MAC; waitFor
            // blocks until the command exits so that exitValue below can be read.
            exec = Runtime.getRuntime().exec("ip neighbor");
            exec.waitFor();
            if (exec.exitValue() == 0) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream(), "UTF-8"));
                String str = "";
                while ((str = bufferedReader.readLine()) != null) {
                    String[] split = str.split("\\s+");
                    // Lines with fewer than five fields carry no MAC and are skipped.
                    if (split.length > 4) {
                        String ip = split[0];
                        // Any exception here, for example from a first field that is not an
                        // address, ends the whole loop through the catch and keeps the devices
                        // read so far.
                        InetAddress byName = InetAddress.getByName(ip);
                        boolean linkLocalAddress = byName.isLinkLocalAddress();
                        boolean loopbackAddress = byName.isLoopbackAddress();
                        if (!linkLocalAddress && !loopbackAddress) {
                            // 跳过链路本地地址和回环地址
                            String mac = split[4];
                            DeviceBean device = new DeviceBean();
                            device.setIp(ip);
                            device.setMac(mac);
                            deviceData.add(device);

                        }
                    }
                }
            } else {
                // A non-zero exit leaves only the own-device entry in the list.
                throw new Exception("Unable to access ARP entries");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the command's pipes, the one the reader wraps too.
            if (exec != null) {
                exec.destroy();
            }
        }
    }


    /**
     * Columns in /proc/net/arp are IP address, HW type, Flags, HW address, Mask and Device;
     * splitting on runs of spaces puts the IP at index 0 and the MAC at index 3. Unlike
     * readIpNeighbor it adds no own-device entry, and a read error keeps what was added so far.
     */
    public void getConnectedHotIP() {
        deviceData.clear();

        try (BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");
                if (splitted.length >= 4) {
                    String ip = splitted[0];
                    String mac = splitted[3];

                    DeviceBean device = new DeviceBean();
                    device.setIp(ip);
                    device.setMac(mac);
                    deviceData.add(device);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call makes a new Timer that sends what = type first after delay ms and then every 1000
     * ms until cancelled; the TimerTask runs on the Timer's own thread, so it only posts a message
     * and leaves the views to the handler.
     */
    private void setLay(int type, int delay) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = type;
                mHandlers.sendMessage(msg);
            }
        }, delay, 1000);
    }

    @Override
    public void onClick(View view) {
        // back_lay closes the screen; each of the three action texts opens its own activity on
        // top, leaving this one and its timer running.
        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.cesu_click_tv:
                toOther(CeSuActivity.class);
                break;
            case R.id.zengq_click_tv:
                toOther(ZengQiangActivity.class);
                break;

            case R.id.online_click_tv:
                toOther(WifiControlActivity.class);
                break;

        }
    }

    private void toOther(Class cls) {
        Intent i = new Intent(activity, cls);
        startActivity(i);
    }

    /**
     * Each call makes and shows a new DialogLoading and keeps only the latest in loadingDialog, so
     * an earlier one must be dismissed first or it can no longer be reached.
     */
    private void showDialog() {
        loadingDialog = new DialogLoading(activity);
        loadingDialog.showLoading();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels only the latest timer; a message it already queued is dropped, and a
        // loading dialog still open is closed.
        if (timer != null) {
            timer.cancel();
        }
        mHandlers.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


}
