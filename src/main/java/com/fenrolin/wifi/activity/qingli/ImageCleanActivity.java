/*
 * Groups the device's external-storage images by parent folder and lets the user check folders and
 * delete their images. Once the storage permission is held, setData starts a MediaStore cursor
 * loader. onLoadFinished turns each row into an Image, groups the images into ImageFolder entries
 * and hands the list to a VideoFolderListAdapter. Item clicks and select-all taps rebuild strList
 * from the folders' isCheck flags, and the confirm button's deleteChoose works through that list.
 * Opening a folder starts ImgDetailsActivity and clears isLoadImg, and the list returned from that
 * screen replaces the folder's images in onActivityResult.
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
import com.fenrolin.wifi.adapter.VideoFolderListAdapter;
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

/**
 * @desc:图片分组清理
 */
public class ImageCleanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Held so the loader callbacks and click listeners can use the activity as a Context.
     */
    private Activity activity;
    /**
     * Gates both the loader start in setData and the handling in onLoadFinished. Once a folder is
     * opened it stays false for the rest of this activity's life, so later cursor deliveries leave
     * the list as it is.
     */
    private boolean isLoadImg = true;
    private ListView mListView;
    private VideoFolderListAdapter adapter;
    /**
     * Images marked as selected. onLoadFinished flags matching rows by path and drops entries
     * whose file is gone, and setData resets the list to empty.
     */
    private List<Image> mSelectedImages = new ArrayList<>();
    /**
     * One entry per parent folder. It is built in onLoadFinished, edited in place by deleteChoose
     * and onActivityResult, and shown through the adapter.
     */
    private List<ImageFolder> mImageFolders = new ArrayList<>();
    private ImageView ivChoice;
    private TextView confirmTv;

    /**
     * Flipped on each tap of the select-all row: true checks every folder and false unchecks every
     * folder.
     */
    private boolean isChoiceAll;
    /**
     * Paths of the checked folders as of the last item click or select-all tap, and null until the
     * first of these. onLoadFinished reads it to restore checks and deleteChoose deletes from it.
     */
    List<String> strList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageclean);
        activity = this;
        initView();
        // The flag is set only after a refused storage request; while storage is still refused,
        // later visits show a hint instead of asking again. A later grant loads the images.
        if (SharePManager.getIS_WRITE_READ() && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showCenterToast("您未同意内存读写权限，如需使用请在设置里授权给本应用");
        } else {
            checkPermission();
        }

    }

    /**
     * Without the permission, setData runs only from the grant callback, so no cursor is queried
     * before access is granted.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            PermissionUtil.requestEach(this, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    setData();
                }

                @Override
                public void onFailed(boolean setp) {
                    SharePManager.setIS_WRITE_READ(true);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            setData();
        }
    }

    /**
     * Binds the select-all row, the confirm button and the back row to this activity's onClick.
     * The list adapter is attached later, when the first load finishes.
     */
    private void initView() {
        LinearLayout xuanze_all_lay = findViewById(R.id.xuanze_all_lay);
        ivChoice = findViewById(R.id.choice_iv);
        confirmTv = findViewById(R.id.queren_clean_img);
        mListView = findViewById(R.id.img_qing_list);
        RelativeLayout backLay = findViewById(R.id.back_lay);

        xuanze_all_lay.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        backLay.setOnClickListener(this);
    }

    /**
     * Both lists are replaced before the loader starts, so nothing from an earlier load carries
     * over. With isLoadImg false, no loader is started.
     */
    private void setData() {
        mImageFolders = new ArrayList<>();
        mSelectedImages = new ArrayList<>();
        if (isLoadImg) {
            // Loader id 0 is reused if it already exists, so onLoadFinished may fire again on
            // later media changes; onLoadFinished clears the folders first so a reload does not
            // append to old ones.
            LoaderManager.getInstance(this).initLoader(0, null, mLoaderCallbacks);
        }
    }

    /**
     * Queries MediaStore for external images and rebuilds the folder list from each cursor it
     * delivers.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Column order matters: onCreateLoader sorts by index 2 and onLoadFinished reads each
        // column by its index here.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA, // 路径
                MediaStore.Images.Media.DISPLAY_NAME,  // 名称
                MediaStore.Images.Media.DATE_ADDED,  // 添加日期
                MediaStore.Images.Media._ID,  // ID
                MediaStore.Images.Media.MINI_THUMB_MAGIC,  // 缩略图
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME // 文件夹名
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // There is no selection, so every external image row is returned, newest first by date
            // added.
            return new CursorLoader(
                    activity,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    null,
                    null,
                    IMAGE_PROJECTION[2] + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (isLoadImg) {
                if (data != null) {
                    LogUtil.log("什么情况一直这个");
                    // Each delivery rebuilds the folders; a folder's check is kept by its path.
                    mImageFolders.clear();
                    ArrayList<Image> allImages = new ArrayList<>();   //所有图片的集合,不分文件夹
                    // An empty cursor skips the loop but still reaches addImageFoldersToAdapter,
                    // which then shows an empty list.
                    if (data.getCount() > 0) {
                        data.moveToFirst();
                        do {
                            String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                            String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                            long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                            int id = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                            String thumbPath = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                            String folderName = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));

                            File file = new File(path);
                            File parentFile = file.getParentFile();
                            // Rows whose parent directory no longer exists on disk are skipped
                            // entirely, so they are neither grouped nor listed.
                            if (isExitFolder(parentFile)) {
                                Image image = new Image();
                                image.setPath(path);
                                image.setName(name);
                                image.setDate(dateTime);
                                image.setId(id);
                                image.setThumbPath(thumbPath);
                                image.setFolderName(folderName);
                                allImages.add(image);
                                // Compares by path string, because the Image objects are created
                                // anew on each load.
                                if (mSelectedImages.size() > 0) {
                                    for (Image i : mSelectedImages) {
                                        if (i.getPath().equals(image.getPath())) {
                                            image.setSelect(true);
                                        }
                                    }
                                }

                                File imageFile = new File(path);
                                File folderFile = imageFile.getParentFile();
                                // A fresh ImageFolder is built for each row and looked up with
                                // contains and indexOf, so grouping depends on ImageFolder's
                                // equality. An unseen folder becomes a new entry; otherwise the
                                // image joins the existing one.
                                ImageFolder imageFolder = new ImageFolder();
                                imageFolder.setName(folderFile.getName());
                                imageFolder.setPath(folderFile.getAbsolutePath());

                                if (!mImageFolders.contains(imageFolder)) {
                                    imageFolder.isCheck = strList != null && strList.contains(imageFolder.getPath());
                                    imageFolder.getImages().add(image);
                                    // Rows arrive newest first, so the album path is the newest
                                    // image in the folder, and later images never change it.
                                    imageFolder.setAlbumPath(image.getPath());
                                    mImageFolders.add(imageFolder);
                                } else {
                                    mImageFolders.get(mImageFolders.indexOf(imageFolder)).getImages().add(image);
                                }

                            }
                        } while (data.moveToNext());
                    }
                    // Keeps only those entries of mSelectedImages whose files still exist on disk.
                    if (mSelectedImages.size() > 0) {
                        List<Image> unImages = new ArrayList<>();
                        for (Image image : mSelectedImages) {
                            File file = new File(image.getPath());
                            if (!file.exists()) {
                                unImages.add(image);
                            }
                        }
                        mSelectedImages.removeAll(unImages);
                    }
                }
                // Runs even for a null cursor, so the list view is refreshed on every delivery
                // while isLoadImg is true.
                addImageFoldersToAdapter();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };


    /**
     * Creates the adapter on the first call and only refreshes it afterwards. The click listener
     * is set again on every call and replaces the previous one.
     */
    private void addImageFoldersToAdapter() {
        if (adapter == null) {
            adapter = new VideoFolderListAdapter(ImageCleanActivity.this, mImageFolders);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        adapter.setOnItemClick(new VideoFolderListAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                // strList is rebuilt from the check flags on every item click and select-all
                // toggle; deleteChoose works from this snapshot.
                strList = new ArrayList<>();
                strList = btnOperateList(confirmTv);
            }

            @Override
            public void onAllClick(int position) {
                // Stops later loads from rebuilding mImageFolders while the details screen can
                // change this folder's images.
                isLoadImg = false;
                Intent i = new Intent(activity, ImgDetailsActivity.class);
                // The details screen receives this folder's image list and sends it back under the
                // same key.
                i.putParcelableArrayListExtra("data", mImageFolders.get(position).getImages());
                startActivityForResult(i, 101);
            }
        });
    }

    /**
     * Needs the adapter, which exists only after the first load has finished.
     */
    public void btnSelectAllList() {
        for (int i = 0; i < mImageFolders.size(); i++) {
            mImageFolders.get(i).isCheck = true;
        }
        adapter.notifyDataSetChanged();
    }

    public void btnNoList() {
        for (int i = 0; i < mImageFolders.size(); i++) {
            mImageFolders.get(i).isCheck = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inverts each folder's check, so with three of five folders checked, only the other two end
     * up checked.
     */
    public void btnfanxuanList() {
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
     * Collects checked folder paths in list order. With none checked it returns an empty list,
     * which deleteChoose treats as nothing to do.
     */
    public List<String> btnOperateList(TextView btn) {
        List<String> strList;
        strList = new ArrayList<>();
        for (int i = 0; i < mImageFolders.size(); i++) {
            if (mImageFolders.get(i).isCheck) {
                strList.add(mImageFolders.get(i).getPath());
            }
        }
        LogUtil.log("选中数据" + strList.toString());
        return strList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                this.finish();
                break;
            case R.id.xuanze_all_lay:
                // The icon follows the toggle: the checked icon after selecting all and the
                // unchecked icon after clearing all.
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
            case R.id.queren_clean_img:
                deleteChoose();
                break;
        }
    }


    /**
     * For each checked path, deletes the images of the matching folder one by one through
     * deleteFile and drops those that went. It then removes the folder entry if it is empty and
     * tries to remove the directory on disk.
     */
    private void deleteChoose() {
        // Nothing happens while no folder is checked.
        if (strList != null && !strList.isEmpty() && mImageFolders != null && !strList.isEmpty()) {
            for (int i = 0; i < strList.size(); i++) {
                for (int j = 0; j < mImageFolders.size(); j++) {
                    if (strList.get(i).equals(mImageFolders.get(j).getPath())) {
                        // Only the images listed in the folder are deleted, not its other files.
                        Iterator<Image> images = mImageFolders.get(j).getImages().iterator();
                        while (images.hasNext()) {
                            if (deleteFile(images.next().getPath())) {
                                images.remove();
                            }
                        }
                        // A folder with files that could not be deleted stays listed, unchecked, with them.
                        if (mImageFolders.get(j).getImages().isEmpty()) {
                            mImageFolders.remove(j);
                        } else {
                            mImageFolders.get(j).isCheck = false;
                        }
                    }
                }
                // The folder itself goes only when nothing else is left in it.
                new File(strList.get(i)).delete();
            }
            if (adapter != null) {
                // With strList cleared, another tap on confirm does nothing until a folder is
                // checked again.
                strList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @desc: 文件夹是否存在
     */
    public boolean isExitFolder(File file) {
        // True only for an existing directory; a missing path or a plain file gives false.
        return file.exists() && file.isDirectory();
    }

    /**
     * @desc: 删除文件夹及文件夹下内容
     */
    public boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // With the separator added, /a/b and /a/b/ name the same directory.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            LogUtil.log("删除目录失败：" + sPath + "不存在！");
            return false;
        }
        // Deletes depth first: files directly and subdirectories by recursion. It stops at the
        // first failure and leaves the directory and whatever remains in place.
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles gives null when the folder cannot be listed.
        if (files == null) return false;
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } //删除子目录
            else if (files[i].isDirectory()) {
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
            LogUtil.log("删除目录" + sPath + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * @desc; 删除单个文件
     */
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides Context.deleteFile, which normally names a file in the app's private
        // directory. Here the argument is a full path, and the result is true only when an
        // existing regular file was deleted.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                LogUtil.log("删除单个文件" + filePath + "成功！");
                return true;
            } else {
                LogUtil.log("删除单个文件" + filePath + "失败！");
            }
        } else {
            LogUtil.log("删除单个文件失败：" + filePath + "不存在！");
        }
        return false;
    }

    /**
     * @desc: 格式化数据
     */
    public String FormetFileSize(double fileS) {
        // Two decimals are always printed and the integer part may be empty. For example, 1536 is
        // below 1<<20, so it becomes 1536/1024 = 1.5 and is formatted as 1.50KB; 0.5 becomes .50B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero gets its own text because the pattern would give .00B.
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format(fileS) + "B";
        } else if (fileS < (1 << 20)) {
            fileSizeString = df.format(fileS / 1024) + "KB";
        } else if (fileS < (1 << 30)) {
            fileSizeString = df.format(fileS / (1 << 20)) + "MB";
        } else {
            fileSizeString = df.format(fileS / (1 << 30)) + "GB";
        }
        return fileSizeString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list is matched to a folder by the parent path of its first image.
        if (data != null) {
            // Neither the request code nor the result code is checked, so any result carrying this
            // extra is applied. An empty list leaves every folder unchanged.
            ArrayList<Image> temp = data.getParcelableArrayListExtra("data");
            if (temp != null && !temp.isEmpty()) {
                for (int i = 0; i < mImageFolders.size(); i++) {
                    if (new File(temp.get(0).getPath()).getParentFile().getAbsolutePath().equals(mImageFolders.get(i).getPath())) {
                        mImageFolders.get(i).getImages().clear();
                        mImageFolders.get(i).setImages(temp);
                    }
                }
                // isLoadImg stays false after the return, so this adjusted list is what remains on
                // screen.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
