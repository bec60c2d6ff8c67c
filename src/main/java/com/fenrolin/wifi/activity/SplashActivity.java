/*
 * Shows the start screen and moves on to MainActivity, either 1.5 seconds after start when the
 * stored agreement flag is set, or once the user accepts the terms dialog. The terms dialog cannot
 * be cancelled; declining opens a second notice whose only button also accepts. Both accepting
 * buttons store the flag first, so later launches skip the dialogs. mHandler carries the delayed
 * GO_HOME message, which onDestroy removes.
 */
package com.fenrolin.wifi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.utils.commonutil.AppUtil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;

public class SplashActivity extends AppCompatActivity {
    private Activity activity;
    private static final int GO_HOME = 0;
    /**
     * dialogs is the terms dialog and dialogb the notice shown after declining; each stays null
     * until it is first built.
     */
    private Dialog dialogb, dialogs;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == GO_HOME) {
                goHomeActivity();
            }
        }
    };
    /**
     * One listener serves the buttons of both dialogs, told apart by view id.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.haode_tv:
                    SharePManager.setIS_READ_XIEYI(true);
                    // goHomeActivity calls finish before the dismiss runs; both dialogs are still
                    // dismissed while the activity is finishing.
                    goHomeActivity();
                    dialogb.dismiss();
                    dialogs.dismiss();
                    break;
                case R.id.yes_tv:
                    SharePManager.setIS_READ_XIEYI(true);
                    goHomeActivity();
                    dialogs.dismiss();
                    break;
                case R.id.no_tv:
                    // The terms dialog stays open underneath and the notice is stacked on top of
                    // it.
                    showButongyi();
                    break;
            }


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;

        if (SharePManager.getIS_READ_XIEYI()) {
            // mHandler handles this after 1500 ms unless onDestroy removes it first.
            mHandler.sendEmptyMessageDelayed(GO_HOME, 1500);
        } else {
            showXieYi();
        }

    }


    private void showXieYi() {
        // Keeps a second call from building another terms dialog.
        if (dialogs != null) {
            return;
        }
        dialogs = new Dialog(activity, R.style.Dialog);
        View view = View
                .inflate(activity, R.layout.dialog_xieyi_lay, null);
        TextView no = view.findViewById(R.id.no_tv);
        TextView yes = view.findViewById(R.id.yes_tv);

        TextView xieyiTitle = view.findViewById(R.id.xieyi_title);
        String titlet = "感谢您使用我们产品，在您使用我们的产品前，请务必阅读《用户协议》和《隐私政策》，您同意并接受所有条款后，才能使用我们产品哦!您注册成为本app会员或接受好友邀请即表明您向平台和该好友提供地理位置和轨迹等信息。并且有可能会用到以下权限或信息:";
        setXieYiLinks(titlet, xieyiTitle);

        no.setOnClickListener(click);
        yes.setOnClickListener(click);

        dialogs.setCancelable(false);
        dialogs.setContentView(view);
        // The dialog is built either way but shown only when AppUtil.isDismiss returns true for
        // this activity.
        if (AppUtil.isDismiss(activity)) {
            dialogs.show();
        }
    }

    private void showButongyi() {
        dialogb = new Dialog(activity, R.style.MyDialog_progress);
        View view = View.inflate(activity, R.layout.dialog_tishi_lay, null);
        TextView haode = view.findViewById(R.id.haode_tv);
        haode.setOnClickListener(click);

        dialogb.setCancelable(false);
        dialogb.setContentView(view);
        if (AppUtil.isDismiss(activity)) {
            dialogb.show();
        }
    }

    /**
     * Turns two fixed character ranges of msg into links, ends exclusive: in the text from
     * showXieYi, 26 to 32 covers the first bracketed title and 33 to 39 the second, so any edit
     * before them moves the links. The links open WebActivity with type "1" and "2".
     */
    private void setXieYiLinks(String msg, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);

        ClickableSpan clickableSpan = new ClickableSpan() {
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        };
        builder.setSpan(clickableSpan, 26, 32, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpans = new ClickableSpan() {
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);

            }
        };
        builder.setSpan(clickableSpans, 33, 39, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the spans react to taps; the transparent highlight hides the
        // pressed-state colour.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the 1.5 seconds are up does not open the home screen afterwards.
        mHandler.removeMessages(GO_HOME);
    }

    /**
     * finish removes the splash, so Back from the home screen does not return to it.
     */
    private void goHomeActivity() {
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
