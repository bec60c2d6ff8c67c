/*
 * Reads the intent's "type" extra once in onCreate to set the title and load one bundled asset
 * page into the WebView. The activity is also the click listener for its back bar.
 */
package com.fenrolin.wifi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolin.wifi.R;

/**
 * Shows one of the two local documents: extra "type" "1" the user agreement, "2" the privacy policy.
 */
public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        TextView tvTitle = findViewById(R.id.web_title_tv);
        WebView webView = findViewById(R.id.web_view);
        backLay.setOnClickListener(this);
        // getStringExtra gives null when the extra is absent; calling equals on the literal keeps
        // that case from throwing.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            tvTitle.setText("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        } else if ("2".equals(getIntent().getStringExtra("type"))) {
            tvTitle.setText("隐私政策");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back bar is given this listener, so other ids fall to the empty default.
        switch (v.getId()) {
            case R.id.back_lay://返回
                finish();
                break;
            default:
                break;
        }
    }
}
