/*
 * Shows an animated cache-cleaning image and, three seconds later, replaces the hint text with a
 * message that no leftovers were found. No files are examined. onCreate starts a Timer whose task
 * posts message 1 to mHandlers, which changes the text on the main thread and stops the timer.
 */
package com.fenrolin.wifi.activity.qingli;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.utils.imageutil.ImageUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能:缓存清理
 */

public class CacheCleanActivity extends AppCompatActivity {
    private ImageView ivJiasu;
    private TextView tvView;
    private RelativeLayout backLay;
    private Timer timer;

    /**
     * Built on the main thread, so the text can be changed in response to the timer's message.
     */
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                tvView.setText("未发现多余残留" + "\n" + "手机很干净");
                //清除发送消息队列
                mHandlers.removeCallbacksAndMessages(null);
                timer.cancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cacheclean);
        backLay = findViewById(R.id.back_lay);
        ivJiasu = findViewById(R.id.iv_cache_cool);
        tvView = findViewById(R.id.tishi_warn_tv);
        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageUtil.loadImgGif(this, R.mipmap.ic_clean_cache, ivJiasu);
        // The delay is 3 * 1000 ms, so the message text appears three seconds after the screen
        // opens.
        startTimer(1, 3 * 1000);
    }

    private void startTimer(int what, int time) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = what;
                mHandlers.sendMessage(msg);
            }
        }, time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and clearing the queue keep the text update from running after the
        // screen closes.
        timer.cancel();
        mHandlers.removeCallbacksAndMessages(null);
    }
}
