/*
 * Shows a static screen whose tappable views either close it, open WebActivity with a "type"
 * extra, or show a DialogWarn. onCreate inflates the layout, tints the status bar and sets the
 * activity itself as click listener on all four views, and onClick dispatches on the view id.
 */
package com.fenrolin.wifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.utils.commonutil.AppUtil;
import com.fenrolin.wifi.utils.dialogutil.DialogWarn;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener{
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        activity=this;
        AppUtil.setStatusBarColor(this, R.color.main_color);
        AppUtil.setBarTextColor(this,true);
        RelativeLayout backLay=findViewById(R.id.back_lay);
        LinearLayout feedBackLay=findViewById(R.id.about_feed);
        TextView yhxy=findViewById(R.id.yonghu_xieyi);
        TextView yszc=findViewById(R.id.yinsi_zhengce);
        backLay.setOnClickListener(this);
        yhxy.setOnClickListener(this);
        feedBackLay.setOnClickListener(this);
        yszc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay://返回
                finish();
                break;
            case R.id.yonghu_xieyi://用户协议
                toOther("1");
                break;
            case R.id.yinsi_zhengce://隐私政策
                toOther("2");
                break;
            case R.id.about_feed://反馈
                // The feedback row opens no screen; each tap builds a new DialogWarn and calls
                // showLoading on it.
                new DialogWarn(this).showLoading();
                break;
            default:
                break;
        }
    }
    /**
     * Builds an explicit intent from the stored activity reference; the two links differ only in
     * the "type" string extra, "1" for the user agreement and "2" for the privacy policy.
     */
    private void toOther(String type){
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }
}
