/*
 * Shows a GIF and arms a one-shot three-second Timer in onCreate. The timer thread posts message 1
 * to a Handler on the main thread, which stores the flag through SharePManager, changes the status
 * text and stops the timer. The timer field is shared by startTimer, the handler and onDestroy,
 * and onDestroy stops both the timer and any queued message.
 */
package com.fenrolin.wifi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.imageutil.ImageUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * WiFi acceleration screen. An animation runs for three seconds, then message 1 saves the
 * acceleration as done, which the home screen shows as 已加速至最优.
 */
public class WiFiJiaSuActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvState;
    private Timer timer;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread, so handleMessage may touch views even though the message comes from the timer
     * thread.
     */
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                SharePManager.setWIFI_JIASU(1);
                tvState.setText("已加速至最优");
                // The timer's single task has already run, so these two calls only release the
                // timer thread and drop leftovers.
                mHandlers.removeCallbacksAndMessages(null);
                timer.cancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifijiasu);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        ImageView ivJiasu = findViewById(R.id.iv_wifi_jiasu);
        tvState = findViewById(R.id.jiasu_state_tv);
        backLay.setOnClickListener(this);
        ImageUtil.loadImgGif(this, R.mipmap.ic_home_network_new, ivJiasu);
        tvState.setText("正在加速中……");
        // For example, what 1 and delay 3000 send one message with what 1 three seconds from now.
        startTimer(1, 3000);
    }

    /**
     * Sends message what to the handler once, delay milliseconds from now.
     */
    private void startTimer(int what, int delay) {
        // Each call builds a new Timer and overwrites the field; onCreate is the only caller.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = what;
                mHandlers.sendMessage(message);
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the timer fires cancels the acceleration, so nothing is saved.
        timer.cancel();
        // This also drops a message the timer posted just before cancel, which would otherwise
        // still run handleMessage after the screen is gone.
        mHandlers.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay://返回
                finish();
                break;
            default:
                break;
        }
    }
}
