/*
 * Lists the video, installer and document files that FileManager finds in one list, largest first,
 * and deletes the checked ones. Once write-storage permission is held or granted, startThread(1)
 * schedules a Timer task that posts message 1 to mHandlers. On the main thread, setData builds the
 * list and schedules message 2, which swaps the loading layout for the list and stops the loading
 * animation. The select-all toggle, item taps and the delete button share isChoiceAll, mDatas and
 * each FileBean's isCheck flag. A delete reloads the whole list through the same timer path.
 */
package com.fenrolin.wifi.activity.qingli;

import android.Manifest;
import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.adapter.FileListAdapter;
import com.fenrolin.wifi.utils.PermissionUtil;
import com.fenrolin.wifi.utils.commonutil.AnimUtil;
import com.fenrolin.wifi.utils.commonutil.LogUtil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;
import com.fenrolin.wifi.utils.fileutil.FileBean;
import com.fenrolin.wifi.utils.fileutil.FileManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

/**
 * 功能:所有文件清理
 */

public class AllQingActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private RelativeLayout showLay, loadLay;
    private ImageView ivChoice, ivLoad;
    private LinearLayout choiceLay;
    private TextView confirmTv;
    private ListView mList;
    /**
     * Mirrors the select-all icon. Tapping any item while it is on resets it to off.
     */
    private boolean isChoiceAll;
    private FileListAdapter mAdapter;
    private TextView tvLoad;
    /**
     * Replaced with a new list on every setData call, so the check flags never survive a reload.
     */
    private List<FileBean> mDatas;
    /**
     * Holds only the latest timer, so startThread and onDestroy can cancel whatever is still
     * pending.
     */
    private Timer timer;

    /**
     * Created on the main thread, so messages posted from the Timer thread are handled there and
     * may touch views. Message 1 loads data, and any other value ends the loading state.
     */
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                setData();
            } else {
                showLay.setVisibility(View.VISIBLE);
                loadLay.setVisibility(View.GONE);
                AnimUtil.cancleAnim();
                // Stops the timer that posted this message. The next startThread call creates a
                // new one.
                timer.cancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allqing);
        activity = this;
        initView();
        // The flag is set once a permission request fails, so later visits only show a toast and
        // never ask again or load data, until the permission is granted in the system settings.
        if (SharePManager.getIS_WRITE_READ() && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showCenterToast("您未同意内存读写权限，如需使用请在设置里授权给本应用");
        } else {
            checkPermission();
        }
    }

    /**
     * Loads data one second later in both cases: at once when the permission is already held, or
     * from the request's success callback. A refusal only stores the flag that onCreate checks on
     * later visits.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(this, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    startThread(1);
                }

                @Override
                public void onFailed(boolean isNeverAskAgain) {
                    SharePManager.setIS_WRITE_READ(true);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            startThread(1);
        }
    }

    /**
     * Finds the views that the handler, setData and onClick use later, and routes the select-all
     * row, confirm text and back row to onClick.
     */
    private void initView() {
        showLay = findViewById(R.id.clean_all_lay);
        loadLay = findViewById(R.id.qingall_load_lay);
        tvLoad = findViewById(R.id.tishi_warn_tv);
        ivLoad = findViewById(R.id.iv_scan_all);
        choiceLay = findViewById(R.id.xuanze_all_lay);
        ivChoice = findViewById(R.id.choice_iv);
        confirmTv = findViewById(R.id.queren_clean_byte);
        mList = findViewById(R.id.all_qing_list);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        AnimUtil.enlargeX(tvLoad, 0.6f, 1f, 1000L);

        choiceLay.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        backLay.setOnClickListener(this);
    }

    /**
     * Delay is what seconds: 1 waits one second before loading, 2 waits two seconds before hiding
     * the loading layout. A new Timer is created per call and the previous one is cancelled.
     */
    private void startThread(int what) {
        if (timer != null) {
            timer.cancel();
        }
        // With what = 1 the task fires after 1000 ms, and with 2 after 2000 ms. It posts to
        // mHandlers instead of touching views because a TimerTask runs on the timer's own thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = what;
                mHandlers.sendMessage(msg);
            }
        }, what * 1000);
    }

    private void setData() {
        // Rebuilt from scratch, so after a delete the removed files are gone and every remaining
        // row comes back unchecked.
        mDatas = new ArrayList<>();
        FileManager mgr = FileManager.getInstance(activity);
        List<FileBean> videoFiles = mgr.getFilesByType(0);
        List<FileBean> apkFiles = mgr.getFilesByType(1);
        List<FileBean> docFiles = mgr.getFilesByType(2);
        mDatas.addAll(videoFiles);
        mDatas.addAll(apkFiles);
        mDatas.addAll(docFiles);
        // An ascending sort followed by a reverse puts the largest first: sizes 5, 20, 10 become
        // 5, 10, 20 and then 20, 10, 5.
        mDatas.sort((o1, o2) -> Double.compare(o1.fileSize, o2.fileSize));
        Collections.reverse(mDatas);
        mAdapter = new FileListAdapter(activity, mDatas);
        mList.setAdapter(mAdapter);
        // Tapping an item while select-all is on clears that item and turns select-all off.
        mAdapter.setOnItemClick(i -> {
            if (isChoiceAll) {
                isChoiceAll = false;
                ivChoice.setImageResource(R.mipmap.ic_fileclean_unchoice);
                mDatas.get(i).isCheck = false;
                mAdapter.notifyDataSetChanged();
                btnOperateList(confirmTv);
            } else {
                btnOperateList(confirmTv);
            }
        });

        // Two seconds later, message 2 hides the loading layout and shows the list.
        startThread(2);
    }

    //全选
    public void btnSelectAllList() {
        // Relies on setData having created mDatas and mAdapter.
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).isCheck = true;
        }
        mAdapter.notifyDataSetChanged();
    }

    //全不选
    public void btnNoList() {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).isCheck = false;
        }
        mAdapter.notifyDataSetChanged();
    }

    //操作
    public List<String> btnOperateList(TextView operateTv) {
        // Collects the paths of checked rows in list order. The confirm button deletes exactly
        // this list.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).isCheck) {
                list.add(mDatas.get(i).path);
            }
        }
        // For example, two checked files of 1024 and 512 bytes sum to 1536, which is logged as
        // 1.50KB.
        double totalSize = mDatas.stream().filter(f -> f.isCheck).collect(Collectors.summingDouble(FileBean::getFileSize));
        LogUtil.log(FormetFileSize(totalSize) + "选中数据" + list.toString());
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xuanze_all_lay:
                // Unchecking the toggle clears every row, including rows that were checked one by
                // one.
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
                // After deleting, startThread(1) reloads the whole list, all unchecked, one second
                // later rather than removing rows in place.
                List<String> delFileList = btnOperateList(confirmTv);
                // Nothing is deleted or reloaded when no row is checked.
                if (delFileList != null && !delFileList.isEmpty()) {
                    // Each path is deleted on its own, and a failure is only logged without
                    // stopping the rest.
                    for (int i = 0; i < delFileList.size(); i++)
                        deleteFile(delFileList.get(i));
                    isChoiceAll = false;
                    ivChoice.setImageResource(R.mipmap.ic_fileclean_unchoice);
                    startThread(1);
                }
                break;
            case R.id.back_lay:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Drops any queued message 1 or 2, so neither setData nor the layout swap runs after the
        // activity is gone.
        mHandlers.removeCallbacksAndMessages(null);
    }

    //删除文件
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides Context.deleteFile, which works on names in app-private storage, so on this
        // activity the argument is a full path. Returns true only for an existing regular file
        // that File.delete removes. Directories and missing paths return false.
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
        // Scales by powers of 1024 with two decimals. For example, 1536 is below 1024 * 1024, so
        // it prints 1536 / 1024 as 1.50KB, and 3221225472 reaches 1024 cubed and prints 3.00GB.
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero is returned directly because the #.00 pattern would print it as .00.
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
