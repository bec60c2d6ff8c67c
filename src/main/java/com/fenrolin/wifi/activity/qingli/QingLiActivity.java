/*
 * Shows how full the device's data partition is and offers a menu of cleanup screens. onCreate
 * reads the free and total sizes from StatFs, turns them into a fill percentage for the ring, a
 * nominal capacity, a used figure and one of three warning texts. It then checks write-storage
 * permission, and the cleanup list is built only once that permission is held. The shared
 * `activity` and `mList` fields let setQingLiData fill the list later, from the permission
 * callback. Picking the third entry deletes this app's own cache directories before its screen
 * opens.
 */
package com.fenrolin.wifi.activity.qingli;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.adapter.QingLiListAdapter;
import com.fenrolin.wifi.bean.QingliBean;
import com.fenrolin.wifi.utils.PermissionUtil;
import com.fenrolin.wifi.utils.commonutil.ArithmeticUtil;
import com.fenrolin.wifi.utils.commonutil.IsAvailable;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;
import com.fenrolin.wifi.view.CircleProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机清理首页
 */
public class QingLiActivity extends AppCompatActivity {

    /**
     * Holds this instance so the anonymous listeners and helper methods can use it as a Context.
     */
    private Activity activity;

    /**
     * A field rather than a local because setQingLiData fills it later, possibly from the
     * permission callback after onCreate has returned.
     */
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qingli);
        activity = this;
        CircleProgress mProgress = findViewById(R.id.qili_circle_progress);
        mList = findViewById(R.id.all_files_list);
        TextView text = findViewById(R.id.phone_allspace_tv);

        TextView use = findViewById(R.id.use_allspace_tv);
        TextView space_wain = findViewById(R.id.shouji_space_warn);


        RelativeLayout view = findViewById(R.id.back_lay);

        // Both sizes come as plain numbers of gigabytes (10^9 bytes), whatever their magnitude.
        String availableSize = getAvailableInternalMemorySize(activity);
        String totalSize = getTotalInternalMemorySize(activity);
        String tierSize = "256";
        // The measured total is rounded up to a nominal capacity tier (64, 128, 256 or 512),
        // because a measured total sits below the advertised size; for example, 119 GB falls into
        // the 128 tier.
        if (ArithmeticUtil.strcompareTo(totalSize, "256")) {
            tierSize = "512";
        } else if (!ArithmeticUtil.strcompareTo(totalSize, "128")) {
            if (ArithmeticUtil.strcompareTo(totalSize, "64")) {
                tierSize = "128";
            } else {
                tierSize = "64";
            }
        }
        //剩余空间占比
        String size = ArithmeticUtil.strDiv(availableSize, tierSize, 2);
        //总空间减去剩余空间，得出当前已使用上的
        float sizeval = (1.0f - Float.parseFloat(size)) * 100;

        mProgress.setValue(sizeval);
        text.setText(tierSize);
        // The used figure is derived from the tier and the available size, not from the measured
        // total, so it matches the capacity shown beside it.
        use.setText(ArithmeticUtil.strSub(tierSize, availableSize, 0));

        // The bands are 70 and up, strictly between 50 and 70, and everything else, so exactly 50
        // counts as enough space. For example, a size of 0.24 gives (1 − 0.24) × 100 = 76, which
        // takes the first branch.
        if (sizeval >= 70) {
            space_wain.setText("手机空间不足");
        } else if ((sizeval > 50) && (sizeval < 70)) {
            space_wain.setText("需清理手机空间");
        } else {
            space_wain.setText("手机空间充足");
        }


        // The back area simply closes this screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The stored flag is set after a denial, so later visits only show a toast and do not ask
        // for the permission again, unless it has since been granted in the system settings.
        if (SharePManager.getIS_WRITE_READ() && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showCenterToast("您未同意内存读写权限，如需使用请在设置里授权给本应用");
        } else {
            checkPermission();
        }

    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // With the permission already held, the list is built at once. Otherwise it is requested,
        // and on denial the list stays empty and the flag read in onCreate is stored for later
        // visits.
        if (ActivityCompat.checkSelfPermission(QingLiActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(QingLiActivity.this, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    setQingLiData();
                }

                @Override
                public void onFailed(boolean never) {
                    ToastHelper.showCenterToast("未开通相关权限，该功能无法使用");
                    SharePManager.setIS_WRITE_READ(true);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            setQingLiData();
        }
    }

    /**
     * Builds six fixed entries whose order is the contract with the click handler below. Positions
     * 0 to 5 map to the screens by index, so reordering or inserting an entry needs a matching
     * change there.
     */
    private void setQingLiData() {
        List<QingliBean> list = new ArrayList<>();
        QingliBean qingliBean = new QingliBean();
        qingliBean.setPic(R.mipmap.ic_fileclean_file);
        qingliBean.setTitle("超大文件清理");
        QingliBean qingliBean1 = new QingliBean();
        qingliBean1.setPic(R.mipmap.ic_fileclean_installation);
        qingliBean1.setTitle("安装包清理");
        QingliBean qingliBean2 = new QingliBean();
        qingliBean2.setPic(R.mipmap.ic_fileclean_uninstall);
        qingliBean2.setTitle("卸载残留");
        QingliBean qingliBean3 = new QingliBean();
        qingliBean3.setPic(R.mipmap.ic_fileclean_picture);
        qingliBean3.setTitle("图片专清");
        QingliBean qingliBean4 = new QingliBean();
        qingliBean4.setPic(R.mipmap.ic_fileclean_video);
        qingliBean4.setTitle("视频专清");
        QingliBean qingliBean5 = new QingliBean();
        qingliBean5.setPic(R.mipmap.ic_fileclean_music);
        qingliBean5.setTitle("音乐专清");

        list.add(qingliBean);
        list.add(qingliBean1);
        list.add(qingliBean2);
        list.add(qingliBean3);
        list.add(qingliBean4);
        list.add(qingliBean5);

        QingLiListAdapter adapter = new QingLiListAdapter(activity, list);
        mList.setAdapter(adapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Taps rejected by IsAvailable.isNotFastClick are dropped before any screen is
                // started.
                if (!IsAvailable.isNotFastClick()) {
                    return;
                }
                if (position == 0) {
                    toIntent(AllQingActivity.class);
                } else if (position == 1) {
                    toIntent(ApkCleanActivity.class);
                } else if (position == 2) {
                    // The deletion runs on the main thread and finishes before the cache screen is
                    // started.
                    clearAllCache(activity);
                    toIntent(CacheCleanActivity.class);
                } else if (position == 3) {
                    toIntent(ImageCleanActivity.class);
                } else if (position == 4) {
                    toIntent(VideoCleanActivity.class);
                } else if (position == 5) {
                    toIntent(MusicCleanActivity.class);
                }
            }
        });
    }

    /**
     * Starts the given screen with an explicit intent built from the shared activity context.
     */
    private void toIntent(Class aclass) {
        Intent intent = new Intent();
        intent.setClass(activity, aclass);
        startActivity(intent);
    }

    /**
     * 获取手机总内存存储空间
     *
     * @return 返回手机总内存容量(GB)
     */
    public String getTotalInternalMemorySize(Context context) {
        //获取内存存储路径
        File path = Environment.getDataDirectory();
        // Both StatFs values are stored as long before they are multiplied, so the byte count
        // cannot overflow int.
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Bytes are divided by 1e9, giving a double. For example, 4096 × 31,250,000 blocks =
        // 128,000,000,000 bytes, returned as "128.0".
        return String.valueOf(blockSize * totalBlocks / 1e9);
    }

    /**
     * 获取手机内存剩余容量
     *
     * @return 内存容量(GB)
     */
    public String getAvailableInternalMemorySize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Uses the blocks available to apps, so the result can be lower than the raw free space.
        return String.valueOf(blockSize * availableBlocks / 1e9);
    }

    /**
     * 清除本应用的缓存
     */
    public void clearAllCache(Context context) {
        // deleteDir removes the cache directory itself along with its contents.
        deleteDir(context.getCacheDir());
        // The external cache is touched only while external storage is mounted. A null directory
        // from getExternalCacheDir is handled by deleteDir's null check.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes depth-first. A plain file skips the listing and is deleted directly. The first child
     * that fails to delete stops the walk, returning false and leaving its remaining siblings and
     * the parent in place. True means the given path itself was removed.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // list() can return null for a directory that cannot be read; it is then left in place.
            String[] children = dir.list();
            for (int i = 0; children != null && i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }
}
