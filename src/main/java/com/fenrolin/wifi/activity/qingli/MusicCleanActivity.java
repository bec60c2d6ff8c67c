/*
 * Scans the device's audio library through a MediaStore loader, groups each audio file under its
 * parent folder, and lists the folders with a check flag each for bulk deletion. Folders are
 * checked in the adapter or with the select-all button, and either way the checked folder paths
 * are collected into strList. The delete button uses strList to remove the listed files and then
 * tries to remove each folder. Tapping a folder opens MusicDetailsActivity with that folder's
 * files, and the list it sends back replaces that folder's files here. Write permission on
 * external storage must be granted before the loader starts, and a refusal is remembered in shared
 * preferences.
 */
package com.fenrolin.wifi.activity.qingli;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.fenrolin.wifi.R;
import com.fenrolin.wifi.adapter.MusicFolderListAdapter;
import com.fenrolin.wifi.bean.Image;
import com.fenrolin.wifi.bean.ImageFolder;
import com.fenrolin.wifi.utils.PermissionUtil;
import com.fenrolin.wifi.utils.commonutil.LogUtil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicCleanActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    /**
     * Gates both the loader start and the handling of loader results. It only turns false when a
     * folder is opened in MusicDetailsActivity; after that, further deliveries no longer rebuild
     * mImageFolders, so the list returned from that screen is not overwritten by a new query.
     */
    private boolean isLoadImg = true;
    private MusicFolderListAdapter adapter;
    //扫描到的文件夹列表
    private List<ImageFolder> mImageFolders = new ArrayList<>();

    private TextView confirmTv;
    private ListView mListView;
    private ImageView ivChoice;
    /**
     * State of the select-all toggle; it flips on each press and decides whether that press checks
     * or clears every folder.
     */
    private boolean isChoiceAll;
    /**
     * Paths of the checked folders, rebuilt from the isCheck flags. deleteChoose acts only on
     * these paths, and onLoadFinished uses them to restore checks when the folders are rebuilt. It
     * stays null until the first check change.
     */
    List<String> strList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicclean);
        activity = this;
        initView();
        // Once a denial has been stored, later launches only show this toast while the permission
        // is still refused; once it is granted in system settings, the files load.
        if (SharePManager.getIS_WRITE_READ() && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showCenterToast("您未同意内存读写权限，如需使用请在设置里授权给本应用");
        } else {
            checkPermission();
        }
    }

    /**
     * Loads at once when the permission is held; otherwise it asks for it and loads only on
     * success. Any refusal, permanent or not, sets the stored flag that onCreate checks on later
     * launches.
     */
    private void checkPermission() {
        /*获取权限*/
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(this, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    setData();
                }

                @Override
                public void onFailed(boolean isAlwaysDenied) {
                    SharePManager.setIS_WRITE_READ(true);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            setData();
        }
    }

    /**
     * Wires the three clickable views to onClick; the list itself is filled later from the loader
     * results.
     */
    private void initView() {
        LinearLayout allLayout = findViewById(R.id.xuanze_all_lay);
        ivChoice = findViewById(R.id.choice_iv);
        confirmTv = findViewById(R.id.queren_clean_img);
        mListView = findViewById(R.id.img_qing_list);
        RelativeLayout backLay = findViewById(R.id.back_lay);

        allLayout.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        backLay.setOnClickListener(this);

    }

    /**
     * Starts loader 0 with mLoaderCallbacks. If a loader with that id already exists, initLoader
     * reuses it and delivers its last result again instead of running a new query.
     */
    private void setData() {
        mImageFolders = new ArrayList<>();
        if (isLoadImg) {
            LoaderManager.getInstance(this).initLoader(0, null, mLoaderCallbacks);//开启loader
        }
    }

    /**
     * 初始化扫描数据
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        //设置要查询的参数
        private final String[] AUDIO_PROJECTION = {
                MediaStore.Files.FileColumns.DATA,//文件的真实路径
                MediaStore.Files.FileColumns.DISPLAY_NAME,//文件的名称
                MediaStore.Files.FileColumns.DATE_ADDED, //文件的添加日期
                MediaStore.Files.FileColumns._ID//文件的id
        };


        // The projection's order matters: index 2 names the sort column here, and onLoadFinished
        // reads columns 0 to 3 by these positions.
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Queries audio rows, the newest DATE_ADDED first.
            return new CursorLoader(activity,
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,//指定去查询的uri路径
                    AUDIO_PROJECTION, //查询的列数
                    null,//查询的条件
                    null, //查询的条件值
                    AUDIO_PROJECTION[2] + " DESC");//排序方式

        }

        /**
         * 当数据加载完毕时回调onLoadFinished方法，对数据进行赋值
         *
         * @param loader
         * @param cursor
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if (isLoadImg) {
                // Each delivery rebuilds the folders; a folder's check is kept by its path.
                mImageFolders.clear();
                //当指针指向不为空的时候，说明查到数据了，对数据进行拼装去获取文件夹和内容的数据
                if (cursor != null && cursor.getCount() > 0) {
                    // With at least one row, moveToFirst succeeds, and the do-while then visits
                    // each row once.
                    cursor.moveToFirst();
                    do {
                        String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(AUDIO_PROJECTION[0]));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(AUDIO_PROJECTION[1]));
                        long time = cursor.getLong(cursor.getColumnIndexOrThrow(AUDIO_PROJECTION[2]));
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(AUDIO_PROJECTION[3]));
                        LogUtil.log("文件位置" + imgPath);
                        // Rows whose parent folder no longer exists as a directory on disk are
                        // dropped.
                        File parentFile = new File(imgPath).getParentFile();
                        if (isExitFolder(parentFile)) {
                            Image image = new Image();
                            image.setPath(imgPath);
                            image.setName(name);
                            image.setDate(time);
                            image.setId(id);

                            // The image records its folder's absolute path as its folder name;
                            // onActivityResult matches returned lists to folders by this value.
                            File folderFile = new File(imgPath).getParentFile();
                            String folderPath = folderFile.getAbsolutePath();

                            image.setFolderName(folderPath);

                            ImageFolder imageFolderBean = new ImageFolder();
                            imageFolderBean.setName(folderFile.getName());
                            imageFolderBean.setPath(folderFile.getAbsolutePath());

                            // Membership is decided by ImageFolder's equals. The first file seen
                            // in a folder creates the entry and becomes its album path; since rows
                            // arrive newest first, that is the folder's most recently added file.
                            // Later files of the same folder are appended to the existing entry.
                            if (!mImageFolders.contains(imageFolderBean)) {
                                imageFolderBean.isCheck = strList != null && strList.contains(imageFolderBean.getPath());
                                imageFolderBean.getImages().add(image);
                                imageFolderBean.setAlbumPath(image.getPath());
                                mImageFolders.add(imageFolderBean);
                            } else {
                                ImageFolder imageFolder = mImageFolders.get(mImageFolders.indexOf(imageFolderBean));
                                imageFolder.getImages().add(image);
                            }
                        }

                    } while (cursor.moveToNext());

                }
                // Runs also for a null or empty cursor, so the list then shows no folders.
                addImageFoldersToAdapter();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * 将封装好的文件夹信息设置到我们的adapter中
     */
    private void addImageFoldersToAdapter() {
        // The adapter is built once around mImageFolders. Later loads reuse it and only notify,
        // which works because onLoadFinished clears and refills that same list. The item listener
        // is set again on every call, replacing the previous one.
        if (adapter == null) {
            adapter = new MusicFolderListAdapter(this, mImageFolders);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        adapter.setOnItemClick(new MusicFolderListAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                // strList is rebuilt from the check flags when an item is tapped, and likewise
                // by the select-all button.
                strList = new ArrayList<>();
                strList = btnOperateList(confirmTv);
            }

            @Override
            public void onAllClick(int position) {
                isLoadImg = false;
                Intent intent = new Intent(activity, MusicDetailsActivity.class);
                // The folder's image list goes into the Intent as parcels, so the details screen
                // works on copies and sends its remaining list back through onActivityResult.
                intent.putParcelableArrayListExtra("data", mImageFolders.get(position).getImages());
                startActivityForResult(intent, 101);
            }
        });
    }


    /**
     * 全选
     */
    public void btnSelectAllList() {
        // These select loops only change the flags and refresh the view; the caller rebuilds
        // strList afterwards.
        for (int i = 0; i < mImageFolders.size(); i++) {
            mImageFolders.get(i).isCheck = true;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    public void btnNoList() {
        for (int i = 0; i < mImageFolders.size(); i++) {
            mImageFolders.get(i).isCheck = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 反选
     */
    public void btnfanxuanList() {
        // Inverts each folder's flag; for example, three folders checked yes, no, no become no,
        // yes, yes. strList is not rebuilt here.
        for (int i = 0; i < mImageFolders.size(); i++) {
            if (mImageFolders.get(i).isCheck) {
                mImageFolders.get(i).isCheck = false;
            } else {
                mImageFolders.get(i).isCheck = true;
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 获取选中项
     */
    public List<String> btnOperateList(TextView btn) {
        // The local list shadows the field, and callers assign the result to the field themselves.
        // Order follows the folder list: folders A (checked), B, C (checked) give A's path, then
        // C's path.
        List<String> strList = new ArrayList<>();
        for (int i = 0; i < mImageFolders.size(); i++) {
            if (mImageFolders.get(i).isCheck) {
                strList.add(mImageFolders.get(i).getPath());
            }
        }
        LogUtil.log("选中数据" + strList.toString());
        return strList;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay://返回
                finish();
                break;
            case R.id.xuanze_all_lay://全选
                // Each press flips between checking and clearing all folders and swaps the icon to
                // match. strList is then rebuilt so that deleteChoose sees the new selection.
                isChoiceAll = !isChoiceAll;
                if (isChoiceAll) {
                    btnSelectAllList();
                    ivChoice.setImageResource(R.mipmap.ic_fileclean_choice);
                } else {
                    btnNoList();
                    ivChoice.setImageResource(R.mipmap.ic_fileclean_unchoice);
                }
                strList = btnOperateList(confirmTv);
                break;
            case R.id.queren_clean_img://确认删除
                deleteChoose();
                break;
            default:
                break;
        }
    }

    /**
     * 是否选中 删除
     */
    private void deleteChoose() {
        // Nothing happens unless some folder path has been selected and folders are loaded.
        if (strList != null && !strList.isEmpty()) {
            if (mImageFolders != null && !mImageFolders.isEmpty()) {
                // The outer loop runs over the selected paths and the inner one over the folders.
                // Each folder whose path equals a selected path has its listed files deleted one
                // by one.
                for (int i = 0; i < strList.size(); i++) {

                    for (int j = 0; j < mImageFolders.size(); j++) {
                        if (strList.get(i).equals(mImageFolders.get(j).getPath())) {
                            // Only the audio files listed in the folder are deleted, not its other
                            // files or subfolders.
                            Iterator<Image> images = mImageFolders.get(j).getImages().iterator();
                            while (images.hasNext()) {
                                // Only files that were actually deleted leave the folder's list.
                                // Removal goes through the iterator so the list can shrink during
                                // the loop.
                                if (deleteFile(images.next().getPath())) {
                                    images.remove();
                                }
                            }
                            // A folder with files that could not be deleted stays listed, unchecked, with them.
                            if (mImageFolders.get(j).getImages().isEmpty()) {
                                // An emptied folder is taken out of the list.
                                mImageFolders.remove(j);
                            } else {
                                mImageFolders.get(j).isCheck = false;
                            }
                        }
                    }

                    // The folder itself goes only when nothing else is left in it.
                    new File(strList.get(i)).delete();

                }
                // strList is cleared only when an adapter exists. Processed folders are either
                // removed or unchecked, so the selection starts over.
                if (adapter != null) {
                    strList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    //判断文件夹是否存在
    public boolean isExitFolder(File file) {
        // True only when the path exists and is a directory; onLoadFinished uses it to skip files
        // whose parent folder is gone.
        if (!file.exists() || !file.isDirectory()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 删除文件夹以及目录下的文件
     */
    public boolean deleteDirectory(String filePath) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // With a trailing separator, new File still resolves to the same directory.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            LogUtil.log("删除目录失败：" + filePath + "不存在！");
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles gives null when the folder cannot be listed.
        if (files == null) return false;
        // Entries are removed depth-first. A folder with a.mp3 and sub/b.mp3 loses a.mp3, then
        // b.mp3, then sub, and last itself. The first failure stops the loop, leaving entries
        // already deleted gone and the directory in place.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) {
            LogUtil.log("删除目录失败！");
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            LogUtil.log("删除目录" + filePath + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件
     */
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides Context.deleteFile, which takes a name among the app's private files; here the
        // argument is a full path. False is returned when the file is missing, when it is a
        // directory, and when the delete fails.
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

    /**
     * 格式化单位
     */
    public String FormetFileSize(double fileS) {
        // Chooses the unit by binary thresholds (1024, 1024², 1024³) and keeps two decimals. For
        // example, 1536 gives 1536/1024 = 1.5, shown as 1.50KB, and 3221225472 gives 3.00GB. Under
        // the #.00 pattern, values below 1 show no leading zero: 0.5 becomes .50B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //101 回调处理
        if (data != null) {
            //确认删除后 刷新界面
            ArrayList<Image> images = data.getParcelableArrayListExtra("data");
            // The returned list is matched to a folder by comparing its first file's folder name
            // with that of the folder's first file, and it replaces that folder's files. A missing
            // or empty list changes nothing.
            if (images != null && !images.isEmpty()) {
                for (int i = 0; i < mImageFolders.size(); i++) {
                    if (images.get(0).getFolderName().equals(mImageFolders.get(i).getImages().get(0).getFolderName())) {
                        mImageFolders.get(i).getImages().clear();
                        mImageFolders.get(i).setImages(images);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }
}
