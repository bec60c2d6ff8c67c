/*
 * Shows a cancelable modal dialog with a running frame animation, then hides it. Each showLoading
 * call builds a new dialog and replaces the field, so dismiss closes only the dialog from the most
 * recent call.
 */
package com.fenrolin.wifi.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fenrolin.wifi.R;

public class DialogLoading {

    private Dialog dialog ;
    private Activity activity;
    AnimationDrawable rocketAnimation;

    public DialogLoading(Activity act){
        this.activity = act;
    }

    public void showLoading(){
        dialog = new Dialog(activity, R.style.Dialog);
        View contentView = View.inflate(activity, R.layout.dialog_loading_lay, null);
        ImageView loading_iv = contentView.findViewById(R.id.loading_dialog_iv);
        loading_iv.setBackgroundResource(R.drawable.anim_loadlist_switch);
        // The background set just above is read back and cast to an AnimationDrawable, so the cast
        // depends on that drawable resource being a frame animation.
        rocketAnimation = (AnimationDrawable)loading_iv.getBackground();
        rocketAnimation.start();

        dialog.setCancelable(true);
        dialog.setContentView(contentView);
        dialog.show();
    }

    public void dismiss(){
        if(dialog != null) {
            dialog.dismiss();
            rocketAnimation = null;
        }
    }
}
