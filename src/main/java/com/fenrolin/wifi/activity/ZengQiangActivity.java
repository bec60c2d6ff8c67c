/*
 * Plays a Wi-Fi boost screen whose stages are driven by a timer. initView starts a pulsing
 * animation, shows a random figure, stores it through SharePManager and starts a one-second timer
 * that posts to mHandlers on the main thread. The handler counts ticks. After six it reveals the
 * first result panels and reopens the loading dialog; after six more it shows the device panel,
 * stops the timer and swaps the loading layout for the results layout. onDestroy stops the timer,
 * clears pending messages and closes the dialog.
 */
package com.fenrolin.wifi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.utils.commonutil.RandomUntil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.dialogutil.DialogLoading;
import com.fenrolin.wifi.view.RunTextView;

import java.util.Timer;
import java.util.TimerTask;

public class ZengQiangActivity extends AppCompatActivity {
    private Activity activity;
    private RunTextView mRunText;
    private TextView tvWifiName, deviceTitle;

    //线性加载中
    private RelativeLayout loadLay;
    private ImageView ivPoint;

    //线性结果界面
    private LinearLayout loadEndLay, deviceAllLay, deviceLay, youhLay;

    //loading对话框
    DialogLoading loadingDialog;

    private Timer timer;
    /**
     * Ticks since the last stage change; reset to zero at each stage.
     */
    private int count = 0;
    /**
     * Stage counter: it is 1 after the first six ticks, and any higher value selects the final
     * branch.
     */
    private int changeUi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zengqiang);
        activity = this;
        initView();
    }

    private void initView() {
        //随机数生成在90-99之间
        int nums = RandomUntil.getNum(90, 99);
        tvWifiName = findViewById(R.id.wifi_name_tv);
        mRunText = findViewById(R.id.qiang_tv);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        loadLay = findViewById(R.id.zengq_load_lay);
        loadEndLay = findViewById(R.id.zengq_result_lay);
        deviceAllLay = findViewById(R.id.device_up_alllay);
        deviceLay = findViewById(R.id.device_up_lay);
        youhLay = findViewById(R.id.wifi_youh_lay);
        deviceTitle = findViewById(R.id.device_up_title);
        ivPoint = findViewById(R.id.image_show);
        //wifi名字
        tvWifiName.setText(SharePManager.getWIFI_CACHED_NAME());
        //扩散动画
        setAnim();
        //定时函数
        setLay(1, 1000);

        // Example: nums 93 gives 93.68, which is saved as the string 93.68 and animated in
        // mRunText.
        float strength = nums + 0.68f;

        SharePManager.setSingle_QIANGDU(String.valueOf(strength));
        //数字动画
        mRunText.runWithAnimation(strength);


        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 定时函数
     */
    private void setLay(final int what, int tim) {
        // The first tick comes after tim ms, then one every 1000 ms, so with tim 1000 the ticks
        // land at 1 s, 2 s and so on. The what value is passed through, but the handler does not
        // read it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = what;
                mHandlers.sendMessage(message);
            }
        }, tim, 1000);

        // The loading dialog opens together with the timer; the handler dismisses it at each stage
        // change.
        showDialog();
    }

    /**
     * 动画
     */
    private void setAnim() {
        // Fades from opaque to clear while growing to 2.3 times its size around the centre, 1.5 s
        // per cycle, repeating indefinitely.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2.3f, 1, 2.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1500);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setInterpolator(new LinearInterpolator());
        ivPoint.startAnimation(animationSet);
    }

    /**
     * Bound to the main looper because it is a field of an activity built on the main thread, so
     * the view changes here run on the UI thread.
     */
    private final Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //每6秒切换一次界面
            count++;
            // With ticks one second apart starting at 1 s, the first stage change comes at about 6
            // s and the final one at about 12 s.
            if  (count == 6) {
                changeUi++;
                // Dismissed before either branch runs; stage one then opens a new dialog through
                // showDialog.
                loadingDialog.dismiss();
                if (changeUi == 1) {
                    count = 0;
                    youhLay.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.in_righttoleft);
                    youhLay.startAnimation(animation);

                    deviceAllLay.setVisibility(View.VISIBLE);

                    deviceTitle.setVisibility(View.VISIBLE);
                    deviceLay.setVisibility(View.GONE);
                    Animation intoAnimationss = AnimationUtils.loadAnimation(activity, R.anim.in_righttoleft);
                    deviceTitle.startAnimation(intoAnimationss);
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
                    // showDialog replaces loadingDialog with a new instance, which the final stage
                    // dismisses.
                    showDialog();
                } else  {
                    count = 0;
                    deviceLay.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.in_righttoleft);
                    deviceLay.startAnimation(animation);
                    loadingDialog.dismiss();
                    // Cancelling here ends the ticks, so count never reaches 6 again and the
                    // results layout stays shown.
                    timer.cancel();
                    loadLay.setVisibility(View.GONE);
                    loadEndLay.setVisibility(View.VISIBLE);
                }

            }
        }
    };


    private void showDialog() {
        loadingDialog = new DialogLoading(activity);
        loadingDialog.showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks after the screen closes and closes a loading dialog still open; timer is
        // only null if the layout setup failed.
        if (timer != null) {
            timer.cancel();
        }
        // Drops ticks already queued, so handleMessage does not touch views or the dialog after
        // destroy.
        mHandlers.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
