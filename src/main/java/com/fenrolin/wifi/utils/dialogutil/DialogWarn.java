/*
 * Shows a cancelable warning dialog that closes when its confirm text is tapped; nothing is
 * reported back to the caller.
 */
package com.fenrolin.wifi.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenrolin.wifi.R;

public class DialogWarn {

   private Dialog dialog;
   private Activity activity;

   public DialogWarn(Activity activity){
    this.activity = activity;
   }

  public void showLoading(){
     dialog = new Dialog(activity, R.style.Dialog);
     View contentView = View.inflate(activity, R.layout.dialog_warn_lay, null);
     TextView confrim_tv = contentView.findViewById(R.id.confirm_tv);
     confrim_tv.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {
              // This reads the field when the tap happens, so it closes the dialog from the latest
              // showLoading call. That is this dialog unless showLoading has run again since.
              dialog.dismiss();
       }
     });
     dialog.setCancelable(true);
     dialog.setContentView(contentView);
     dialog.show();
 }

}
