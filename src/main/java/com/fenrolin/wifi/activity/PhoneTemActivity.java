/*
 * Shows a phone-cooling screen: it lists installed non-system apps, plays an animation, and then
 * steps through fixed, timed states to a result and back out. Each step is a one-shot Timer whose
 * task posts a numbered Message to mHandlers, which updates the views on the main thread. Message
 * 1, sent three seconds after onCreate, swaps the animation for the result layout. The cool button
 * restarts the animation and sends message 2 after 1.8 seconds, which shows the finished text and
 * schedules message 3; that message closes the screen 1.5 seconds later.
 */
package com.fenrolin.wifi.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.adapter.AppListAdapter;
import com.fenrolin.wifi.utils.commonutil.AppInfo;
import com.fenrolin.wifi.utils.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneTemActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private ListView mList;
    private LinearLayout wenResultLay;
    private TextView tvBtn, tvTem, tishiTv;
    private RelativeLayout ceWenLay, backLay;
    private ImageView ivJiasu;
    /**
     * Holds only the most recent timer; each startTimer call replaces it.
     */
    private Timer timer;
    /**
     * Package whose entry scanInstallApp moves to the end of the app list.
     */
    public String PACKAGE_OTA = "com.fenrolin.wifi";
    /**
     * Created on the main thread while the activity is built, so its messages are handled there
     * and may touch views.
     */
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                ceWenLay.setVisibility(View.GONE);
                wenResultLay.setVisibility(View.VISIBLE);
                // Each step clears pending messages and stops the current timer before acting, so
                // an older queued step cannot run after it.
                mHandlers.removeCallbacksAndMessages(null);
                timer.cancel();
            } else if (message.what == 2) {
                ImageUtil.loadImgGif(activity, R.mipmap.ic_jiangw_result, ivJiasu);
                tishiTv.setText("手机已降温完毕！！！");
                mHandlers.removeCallbacksAndMessages(null);
                timer.cancel();
                // A fresh timer is needed because a cancelled Timer cannot schedule again.
                startTimer(3, 1500);
            } else if (message.what == 3) {
                mHandlers.removeCallbacksAndMessages(null);
                timer.cancel();
                finish();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonetem);
        activity = this;
        ceWenLay = findViewById(R.id.cewen_donghua_lay);
        wenResultLay = findViewById(R.id.cewen_result_lay);
        backLay = findViewById(R.id.back_lay);
        tvBtn = findViewById(R.id.jiangwen_btn_tv);
        tvTem = findViewById(R.id.phone_wendu_tv);
        mList = findViewById(R.id.all_app_list);
        ivJiasu = findViewById(R.id.iv_phone_cool);
        tishiTv = findViewById(R.id.tishi_warn_tv);
        List<AppInfo> mAllList = scanInstallApp(getPackageManager());
        AppListAdapter appAdapter = new AppListAdapter(activity, mAllList);
        mList.setAdapter(appAdapter);
        backLay.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
        ImageUtil.loadImgGif(this, R.mipmap.ic_phone_cool, ivJiasu);
        startTimer(1, 3000);
    }

    private void startTimer(int what, int delay) {
        // Each call starts a new Timer with its own thread and a single task; the task only posts
        // a message, since it runs off the main thread.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = what;
                mHandlers.sendMessage(message);
            }
        };
        timer.schedule(task, delay);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay://返回
                finish();
                break;
            case R.id.jiangwen_btn_tv://手机降温
                // Shows the animation again over the result and starts the 1.8-second step that
                // ends in the finished state.
                ceWenLay.setVisibility(View.VISIBLE);
                wenResultLay.setVisibility(View.GONE);
                ImageUtil.loadImgGif(activity, R.mipmap.ic_jiangwen_caoz, ivJiasu);
                tishiTv.setText("正在操作降温……………");
                startTimer(2, 1800);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A step still pending when the screen closes is dropped.
        timer.cancel();
        mHandlers.removeCallbacksAndMessages(null);
    }

    /**
     * 扫描安装列表
     */
    public List<AppInfo> scanInstallApp(PackageManager pManager) {
        // Own-package entries are gathered separately and appended after the loop, so that app
        // always comes last; for example, user app A, the own package and system app B yield the
        // list A, own.
        List<AppInfo> app = new ArrayList<>();
        List<AppInfo> ownApp = new ArrayList<>();
        try {
            List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) { //遍历
                PackageInfo packageInfo = packageInfos.get(i);
                if (packageInfo.packageName.equals(PACKAGE_OTA)) {
                    AppInfo tmpInfo = new AppInfo();
                    tmpInfo.setName(packageInfo.applicationInfo.loadLabel(pManager).toString());
                    // An entry is only added when its icon loads.
                    if (packageInfo.applicationInfo.loadIcon(pManager) != null) {
                        tmpInfo.setIcon(packageInfo.applicationInfo.loadIcon(pManager));
                        ownApp.add(tmpInfo);
                    }
                } else
                    //Only display the non-system app info
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        AppInfo tmpInfo = new AppInfo();
                        tmpInfo.setName(packageInfo.applicationInfo.loadLabel(pManager).toString());
                        if (packageInfo.applicationInfo.loadIcon(pManager) != null) {
                            tmpInfo.setIcon(packageInfo.applicationInfo.loadIcon(pManager));
                            app.add(tmpInfo);
                        }
                    }
            }
            app.addAll(ownApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;

    }
}
