/*
 * Lists the installer package files that FileManager.getApkFiles returns and deletes the checked
 * ones. Data loads directly in setData, with no delay, once write-storage permission is held or
 * granted. The select-all toggle, item taps and the delete button share isChoiceAll and each
 * ApkBean's isCheck flag. deleteApkFile removes rows from appList in place and redraws, and hides
 * the controls once the list is empty.
 */
package com.fenrolin.wifi.activity.qingli;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.adapter.ApkListAdapter;
import com.fenrolin.wifi.utils.PermissionUtil;
import com.fenrolin.wifi.utils.commonutil.LogUtil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;
import com.fenrolin.wifi.utils.fileutil.ApkBean;
import com.fenrolin.wifi.utils.fileutil.FileManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:安装包清理
 */

public class ApkCleanActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private ImageView ivChoice;
    private LinearLayout choiceLay;
    private TextView confirmTv;
    private ListView mList;
    /**
     * Mirrors the select-all icon. Tapping any item while it is on resets it to off.
     */
    private boolean isChoiceAll;
    private ApkListAdapter mAdapter;
    /**
     * Starts empty so the selection methods loop over nothing before setData runs. setData then
     * replaces it with FileManager's list.
     */
    List<ApkBean> appList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apkclean);
        activity = this;
        initView();
        // Once a request has failed this flag stays true, so the screen only shows a toast and
        // leaves the list empty, until the permission is granted in the system settings.
        if (SharePManager.getIS_WRITE_READ() && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showCenterToast("您未同意内存读写权限，如需使用请在设置里授权给本应用");
        } else {
            checkPermission();
        }
    }

    /**
     * Calls setData either at once when the permission is held or from the request's success
     * callback. A refusal only stores the flag that onCreate checks on later visits.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(this, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    setData();
                }

                @Override
                public void onFailed(boolean isNeverAskAgain) {
                    SharePManager.setIS_WRITE_READ(true);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            setData();
        }
    }

    private void initView() {
        choiceLay = findViewById(R.id.xuanze_all_lay);
        ivChoice = findViewById(R.id.choice_iv);
        confirmTv = findViewById(R.id.queren_clean_byte);
        mList = findViewById(R.id.all_qing_list);
        RelativeLayout backLay = findViewById(R.id.back_lay);

        choiceLay.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        backLay.setOnClickListener(this);
    }

    private void setData() {
        //获取安装包列表文件
        appList = FileManager.getInstance(activity).getApkFiles();
        LogUtil.log("数组长度" + appList.size());
        // An empty result hides the select-all row and confirm button and creates no adapter,
        // which is why later methods check mAdapter for null.
        if (appList == null || appList.isEmpty()) {
            ToastHelper.showCenterToast("很干净！没有相关需清理的文件");
            choiceLay.setVisibility(View.GONE);
            confirmTv.setVisibility(View.GONE);
            return;
        }
        mAdapter = new ApkListAdapter(activity, appList);
        mList.setAdapter(mAdapter);
        // Tapping an item while select-all is on unchecks it and turns select-all off.
        mAdapter.setOnItemClick(i -> {
            if (isChoiceAll) {
                isChoiceAll = false;
                ivChoice.setImageResource(R.mipmap.ic_fileclean_unchoice);
                appList.get(i).isCheck = false;
                mAdapter.notifyDataSetChanged();
                btnOperateList(confirmTv);
            } else {
                btnOperateList(confirmTv);
            }
        });
    }

    //全选
    public void btnSelectAllList() {
        for (int i = 0; i < appList.size(); i++) {
            appList.get(i).isCheck = true;
        }
        // mAdapter is null when setData found no files or has not run yet.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    //全不选
    public void btnNoList() {
        for (int i = 0; i < appList.size(); i++) {
            appList.get(i).isCheck = false;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    //反选
    public void btnfanxuanList() {
        // Flips each item's check state. For example, checked, unchecked, checked becomes
        // unchecked, checked, unchecked.
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isCheck) {
                appList.get(i).isCheck = false;
            } else {
                appList.get(i).isCheck = true;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    //操作
    public List<String> btnOperateList(TextView operateTv) {
        // Returns the checked paths in list order and changes nothing, so item taps that call it
        // only recompute the selection.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isCheck) {
                list.add(appList.get(i).getPath());
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xuanze_all_lay:
                isChoiceAll = !isChoiceAll;
                if (isChoiceAll) {
                    btnSelectAllList();
                    ivChoice.setImageResource(R.mipmap.ic_fileclean_choice);
                } else {
                    btnNoList();
                    ivChoice.setImageResource(R.mipmap.ic_fileclean_unchoice);
                }
                break;
            case R.id.queren_clean_byte:
                // Deleting does not reload the list. Rows are removed from appList in place.
                deleteApkFile();
                break;
            case R.id.back_lay:
                finish();
                break;
        }
    }

    /**
     * Each selected path is removed from appList only once its file is deleted, so a row whose
     * file could not be deleted stays.
     */
    private void deleteApkFile() {
        List<String> delFileList = btnOperateList(confirmTv);
        for (int i = 0; i < delFileList.size(); i++) {
            //获取到了即将删除的文件路径，下面执行删除动作，并且从滑动列表中删除相关项
            if (!deleteFile(delFileList.get(i))) {
                continue;
            }
            for (int j = 0; j < appList.size(); j++) {
                // Rows are matched to the deleted file by path string.
                if (delFileList.get(i).equals(appList.get(j).getPath())) {
                    appList.remove(j);
                }
            }
        }
        // Once nothing is left, the select-all row and confirm button are hidden, as in setData's
        // empty case.
        if (appList == null || appList.isEmpty()) {
            choiceLay.setVisibility(View.GONE);
            confirmTv.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    //删除文件
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides Context.deleteFile, so on this activity the argument is a full path. Returns
        // true only for an existing regular file that File.delete removes, which is the signal
        // deleteApkFile uses to drop its row.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                LogUtil.log("删除单个文件" + filePath + "成功！");
                return true;
            } else {
                LogUtil.log("删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            LogUtil.log("删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }

    public String FormetFileSize(double length) {
        // Scales by powers of 1024 with two decimals. For example, 5242880 falls between 1024
        // squared and 1024 cubed, so it prints 5242880 / 1048576 as 5.00MB. Zero returns 0B
        // directly.
        DecimalFormat df = new DecimalFormat("#.00");
        if (length == 0) {
            return "0B";
        }
        String fileSizeString;
        double l = 1024;
        double m = l * l;
        double g = l * l * l;
        if (length < l) {
            fileSizeString = df.format(length) + "B";
        } else if (length < m) {
            fileSizeString = df.format(length / l) + "KB";
        } else if (length < g) {
            fileSizeString = df.format(length / m) + "MB";
        } else {
            fileSizeString = df.format(length / g) + "GB";
        }
        return fileSizeString;
    }
}
