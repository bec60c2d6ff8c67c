/*
 * Lists the folders that hold device videos, lets the user check folders, and deletes the videos
 * in the checked ones. Once storage permission is confirmed, setData starts a MediaStore cursor
 * loader. Its callback groups each existing video into an ImageFolder by parent directory and
 * hands the list to VideoFolderListAdapter. Row taps and the header toggle copy the checked folder
 * paths into strList, which deleteChoose uses. Opening a folder starts VideoDetailsActivity, and
 * onActivityResult swaps in the list it returns. mImageFolders is shared by the adapter, the
 * loader callback and every selection method, so it is changed in place and then
 * notifyDataSetChanged is called.
 */
package com.fenrolin.wifi.activity.qingli;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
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

public class VideoCleanActivity extends AppCompatActivity implements  View.OnClickListener{
    //本地视频
    private ListView mListView;
    private ImageView ivChoice;
    /**
     * Controls both starting the loader and accepting cursor deliveries; onAllClick clears it, and
     * nothing in this class sets it back to true.
     */
    private boolean isLoadImg = true;
    private boolean isChoiceAll;   //默认全部不选

    /**
     * The adapter is built from the list held here at its first load, so later edits are made in
     * place on that list and followed by notifyDataSetChanged.
     */
    private List<ImageFolder> mImageFolders = new ArrayList<>();
    private VideoFolderListAdapter adapter;
    private TextView confirmTv;
    private Activity activity;
    /**
     * Paths of the checked folders as of the last capture; null until the first row tap or header
     * toggle. onLoadFinished also reads it to restore each folder's check when the cursor is
     * delivered again.
     */
    List<String> strList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoimage);
        activity = this;

        initView();
        // A stored refusal skips the permission prompt while the permission is still refused; once
        // it is granted in system settings, the videos load.
        if (SharePManager.getIS_WRITE_READ() && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.showCenterToast("您未同意内存读写权限，如需使用请在设置里授权给本应用");
        } else {
            checkPermission();
        }



    }

    //检查读写权限
    private void checkPermission() {
        // With permission already granted the videos load at once; otherwise PermissionUtil asks
        // for it, loading on success and storing the refusal on failure.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //没有权限，申请读写权限
            PermissionUtil.requestEach(this, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    setData();
                }

                @Override
                public void onFailed(boolean isNeverRemind) {
                    // The stored flag makes later launches show the settings hint in onCreate
                    // instead of asking again.
                    SharePManager.setIS_WRITE_READ(true);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            setData();
        }
    }

    private void initView() {
        LinearLayout xuanzeAllLay = findViewById(R.id.xuanze_all_lay);
        ivChoice = findViewById(R.id.choice_iv);
        confirmTv = findViewById(R.id.queren_clean_img);
        mListView = findViewById(R.id.img_qing_list);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        xuanzeAllLay.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        backLay.setOnClickListener(this);

    }

    /**
     * If a loader with id 0 already exists, initLoader reuses it and redelivers its last cursor
     * rather than building a new query.
     */
    private void setData() {
        mImageFolders = new ArrayList<>();
        if (isLoadImg) {
            //加载本地视频
            LoaderManager.getInstance(this).initLoader(0, null, mLoaderCallbacks);
        }
    }


    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // onLoadFinished reads each column through its index in this array, so reordering it
        // changes which value lands in which Image field.
        private final String[] VIDEO_PROJECTION = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.MINI_THUMB_MAGIC,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Sorting by DATE_ADDED descending means each folder's images are collected newest
            // first.
            return new CursorLoader(activity,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI  //本地视频的uri
                    , VIDEO_PROJECTION
                    , null  //查询条件
                    , null  //参数值
                    , VIDEO_PROJECTION[2] + " DESC");  //排序方式
        }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // When the detail screen has been opened, any further cursor delivery is ignored so the
        // list it returns is not overwritten.
        if (!isLoadImg) {
            return;
        }
            // Each delivery rebuilds the folders; a folder's check is kept by its path.
            mImageFolders.clear();

            if (data != null && data.getCount() > 0) {
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
                    long timestamp = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[2]));
                    int id = data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[3]));
                    String thumbPath = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[4]));
                    String folderName = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[5]));
                    // Rows whose parent directory is gone are skipped before any Image is built.
                    File parentFolder = new File(path).getParentFile();
                    if (!isExitFolder(parentFolder)) {
                        continue;
                    }
                    Image image = new Image();
                    image.setPath(path);
                    image.setName(name);
                    image.setDate(timestamp);
                    image.setId(id);
                    image.setThumbPath(thumbPath);
                    image.setFolderName(folderName);
                    File file = new File(path);
                    // A row whose file no longer exists is dropped, so the folders contain only
                    // videos still on storage.
                    if (file.exists() ) {
                        //保存获取到的视频文件夹
                        File pFolder = file.getParentFile();
                        ImageFolder imageFolder = new ImageFolder();
                        imageFolder.setName(pFolder.getName());
                        imageFolder.setPath(pFolder.getAbsolutePath());

                        // contains and indexOf compare folders with ImageFolder.equals, so rows
                        // are grouped into one folder only as far as that method treats equal
                        // paths as equal.
                        if (!mImageFolders.contains(imageFolder)) {
                            //mImageFolders 集合中不包含当前文件夹,
                            imageFolder.isCheck = strList != null && strList.contains(imageFolder.getPath());
                            imageFolder.getImages().add(image);
                            // In newest-first order, the first video seen in a folder, the newest
                            // one, becomes its album path.
                            imageFolder.setAlbumPath(image.getPath());
                            mImageFolders.add(imageFolder);   //添加当前文件夹
                        } else {
                            //mImageFolders 集合中已有此文件夹，则获取此文件夹并添加
                            ImageFolder folder = mImageFolders.get(mImageFolders.indexOf(imageFolder));
                            folder.getImages().add(image);
                        }
                    }
                } while (data.moveToNext());

            }
            // Example: rows /a/x.mp4, /b/y.mp4, /a/z.mp4 in that order give two folders, /a
            // holding x then z and /b holding y.
            addImageFoldersToAdapter();

        }
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

    };

    /**
     * The first call creates the adapter and attaches it to the ListView; later calls only notify
     * it. The item listener is set again on every call.
     */
    private void addImageFoldersToAdapter() {
        if (adapter == null) {
            adapter = new VideoFolderListAdapter(this,mImageFolders);
            mListView.setAdapter(adapter);
        } else {
             adapter.notifyDataSetChanged();  //通知数据变化
        }
        adapter.setOnItemClick(new VideoFolderListAdapter.OnItemClick() {
            @Override
            public void onItemClick(int pos) {
                strList = new ArrayList<>();
                // The checked paths are captured at each item tap and select-all toggle, so
                // deleteChoose works on the selection as it last changed.
                strList = btnOperateList(confirmTv);
            }

            @Override
            public void onAllClick(int pos) {
                // Setting this false blocks further cursor deliveries, so they cannot overwrite
                // the list the detail screen sends back.
                isLoadImg = false;
                //文件夹详情
                Intent intent = new Intent(activity, VideoDetailsActivity.class);
                List<Image> images =  mImageFolders.get(pos).getImages();
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) images);
                // Request code 101; onActivityResult reads any returned data without checking this
                // code.
                startActivityForResult(intent,101);
            }
        });
    }

    //判断该路径的文件夹是否存在
    public boolean isExitFolder(File parentFolder) {
        // Returns true only when the path exists and is a directory; a missing path or a regular
        // file gives false.
        if (parentFolder.exists()) {
            //父目录存在
            if (parentFolder.isDirectory()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    //全选
    public void btnSelectAllList(){
        // Checks every folder and redraws the list; it does not update strList, which callers
        // capture separately.
        for (int j = 0;j<mImageFolders.size();j++){
            mImageFolders.get(j).isCheck = true;
        }
        adapter.notifyDataSetChanged();
    }

    //取消
    public void btnNoList(){
        // Unchecks every folder and redraws the list.
        for (int j = 0;j<mImageFolders.size();j++){
            mImageFolders.get(j).isCheck = false;
        }
        adapter.notifyDataSetChanged();
    }

    //反选
    public void btnfanxuanList(){
        // Flips each folder's check; for example [checked, unchecked] becomes [unchecked,
        // checked].
        for (int j = 0;j<mImageFolders.size();j++){
            if ( mImageFolders.get(j).isCheck){
                mImageFolders.get(j).isCheck = false;
            }else {
                mImageFolders.get(j).isCheck = true;
            }
        }
        adapter.notifyDataSetChanged();
    }


    //操作
    public List<String> btnOperateList(TextView target){
        // A new list each call, separate from the strList field; it holds the checked folders'
        // paths in list order, and callers assign it to the field.
        List<String> strList = new ArrayList<>();
        for (int j = 0;j<mImageFolders.size();j++){
            if ( mImageFolders.get(j).isCheck){
                strList.add(mImageFolders.get(j).getPath());
            }
        }
        LogUtil.log("选中数据"+strList.toString());
        return strList;
    }


    @Override
    public void onClick(View v) {
        // The header toggle, the confirm button and the back area share this handler, keyed by
        // view id.
        switch (v.getId()) {
            case R.id.xuanze_all_lay:
                // The header toggle flips between select-all and clear-all, then captures the
                // checked paths. It does not track individual taps, so its icon can disagree
                // with the rows.
                isChoiceAll = !isChoiceAll;
                if (isChoiceAll) {
                    btnSelectAllList();
                    ivChoice.setImageResource(R.mipmap.ic_fileclean_choice);
                }else {
                    btnNoList();
                    ivChoice.setImageResource(R.mipmap.ic_fileclean_unchoice);
                }
                strList = btnOperateList(confirmTv);
                break;
            case R.id.queren_clean_img:
                deleteChoose();
                break;
            case R.id.back_lay:
                finish();
                break;

            default:
                break;
        }
    }

    //删除某个文件夹
    private void deleteChoose(){
        // Only folders recorded by the last item tap or header toggle are removed; strList is
        // null before either.
        if (strList != null && !strList.isEmpty()){
            // With no folders loaded there is nothing to match, and strList is left as it is.
            if (mImageFolders != null && !mImageFolders.isEmpty()){
                for (int i = 0 ;i< strList.size() ;i++){
                    for (int j = 0 ;j<mImageFolders.size();j++){
                        if ((strList.get(i)).equals(mImageFolders.get(j).getPath())){
                            // Removing at j shifts later items left, so an element right after a
                            // match is skipped. Paths are folder-unique, so at most one removal is
                            // expected. Only the videos listed in the folder are deleted, not its
                            // other files.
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
                // strList is cleared only when the adapter exists. Until a new tap or toggle
                // captures the selection again, another confirm press does nothing.
                if (adapter != null){
                    strList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }




    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param   sPath 被删除目录的文件路径
     * @return  目录删除成功返回true，否则返回false
     */
    public boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // Appending the separator only normalises the input; File treats "/a/b" and "/a/b/" as
            // the same path.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            LogUtil.log("删除目录失败：" + sPath + "不存在！");
            return false;
        }
        // Becomes false as soon as one child fails to delete, and stays false through the checks
        // below.
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles gives null on an I/O or permission error.
        if (files == null) {
            return false;
        }
        // Files are removed first and subdirectories recursively, depth first. The loop stops at
        // the first failure, so entries already deleted stay deleted while the rest remain.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } //删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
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
     * 删除单个文件
     * @param   sPath 被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    @Override
    public boolean deleteFile(String sPath) {
        // Overrides Context.deleteFile, which takes a private-file name, but here the argument is
        // treated as a full path. A missing path or a directory gives false without deleting
        // anything.
        File file = new File(sPath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                LogUtil.log( "删除单个文件" + sPath + "成功！");
                return true;
            } else {
                LogUtil.log( "删除单个文件" + sPath + "失败！");
                return false;
            }
        } else {
            LogUtil.log( "删除单个文件失败：" + sPath + "不存在！");
            return false;
        }
    }

    /**
     * Divides by powers of 1024 (1048576 is 1024², 1073741824 is 1024³) and formats to two
     * decimals. For example, 1536 gives "1.50KB", 5242880 gives "5.00MB" and 512 gives "512.00B";
     * zero is special-cased as "0B".
     */
    public String  FormetFileSize(double fileS) {//传小字节单位为B
        DecimalFormat df = new DecimalFormat("#.00");

        if(fileS == 0){
            return "0B";
        }
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format(fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format(fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format(fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    //视频列表传过来
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            // The list comes from the "data" extra that VideoDetailsActivity puts on its result,
            // with the remaining videos of one folder.
            ArrayList<Image> images =   data.getParcelableArrayListExtra("data");
            if (images != null) {
                if (!images.isEmpty()) {
                    for (int j = 0;j<mImageFolders.size();j++){
                        // Folders are matched by the parent path of the first returned video.
                        if (new File(images.get(0).getPath()).getParentFile().getAbsolutePath().equals(mImageFolders.get(j).getPath())){
                            // Only a folder whose path matches gets the returned list; the other
                            // folders keep their images.
                            mImageFolders.get(j).getImages().clear();
                            mImageFolders.get(j).setImages(images);
                        }
                    }
                    if (adapter != null) {
                        // The adapter redraws with the updated folder lists; no new cursor load
                        // happens because isLoadImg is false.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }



    }
}
