/*
 * Collects audio, video, image, file and installed-app listings from the device into bean lists
 * for display. A single shared instance keeps the first context and its ContentResolver in static
 * fields. The music, video, thumbnail and file queries, the static getApkThumbnail and getAppInfos
 * all read those fields, so getInstance must run before any of them. Each MediaStore scan walks a
 * cursor, builds one bean per kept row and closes the cursor in a finally block. On failure the
 * exception is printed and whatever was gathered so far is returned. getImgListByDir reads the
 * file system directly.
 */
package com.fenrolin.wifi.utils.fileutil;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenrolin.wifi.utils.commonutil.AppInfo;
import com.fenrolin.wifi.utils.commonutil.ArithmeticUtil;
import com.fenrolin.wifi.utils.netutil.DataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManager {
    /**
     * Created at most once, with a null test both before and inside the lock; later getInstance
     * calls return the same object.
     */
    private static FileManager mInstance;
    private static Object lock = new Object();
    /**
     * Set only on the first getInstance call. Any context passed later is ignored, and the first
     * one stays referenced by this static field.
     */
    private static Context mContext;
    private static ContentResolver mContentResolver;

    /**
     * Returns the shared instance, storing ctx and its resolver only when the instance is first
     * created. For example, a second call with another Activity still returns the object bound to
     * the first context.
     */
    public static FileManager getInstance(Context ctx) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new FileManager();
                    mContext = ctx;
                    mContentResolver = ctx.getContentResolver();
                }
            }
        }

        return mInstance;
    }

    /**
     * Returns external audio entries ordered by TITLE_KEY. Each Music is built from display name,
     * path, album, artist, size and duration.
     */
    public List<Music> getMusics() {
        List<Music> musics = new ArrayList<Music>();

        Cursor cursor = null;
        try {
            // A null projection requests every column. If the query yields null, moveToNext
            // throws, the catch prints the error, and an empty list is returned.
            cursor = mContentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, MediaStore.Audio.AudioColumns.TITLE_KEY);

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                // Rows whose DATA path no longer exists on disk are skipped, so the list holds
                // only files that can be opened now.
                if (!(new File(path).exists())) {
                    continue;
                }
                String title = cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                String album = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
                String artist = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                long size = cursor.getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                int duration = cursor.getInt(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));

                Music music = new Music(title, path, album, artist, size, duration);
                musics.add(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return musics;
    }

    /**
     * Same scan as getMusics but for videos, ordered by TITLE. The format field takes the
     * RESOLUTION column's text and time takes DATE_MODIFIED.
     */
    public List<Video> getVideos() {
        List<Video> videosList = new ArrayList<Video>();

        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Video.VideoColumns.TITLE);

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                if (!new File(path).exists()) {
                    continue;
                }
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                String title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                String format = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                long duration = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                long time = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                // The _ID stored here is the value getVideoThumbnail expects as its id.
                Video video = new Video(id, path, title, format, size, time,
                        duration);
                videosList.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return videosList;

    }

    /**
     * Requests the micro-size thumbnail for the video with media _ID id, decoded as ARGB_8888 with
     * dithering off.
     */
    public Bitmap getVideoThumbnail(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                mContentResolver, id, MediaStore.Images.Thumbnails.MICRO_KIND,
                options);
        return bitmap;
    }
   //获取各个文件列表
    public  List<FileBean> getFilesByType(int fileType){
        // Scans every row of the external Files table and keeps rows where FileUtils.getFileType
        // equals fileType and FileUtils.isExists holds. Each FileBean gets the full path, an icon
        // from FileUtils, the size and the file name.
        List<FileBean> fileList = new ArrayList<>();
        String selection = null;
        String [] selectArg = null;

        Cursor cursor = null ;
        try{
            // Only _id, _data and _size are fetched. selection and selectArg stay null, so the
            // query returns all rows and the type filter runs per row below.
            cursor =mContentResolver.query(MediaStore.Files.getContentUri("external"),
                    new String[]{"_id","_data","_size"},selection,selectArg,null);
            int pathColumn = cursor.getColumnIndex("_data");
            int sizeColumn = cursor.getColumnIndex("_size");
            while(cursor.moveToNext()){
                String fullName =cursor.getString(pathColumn);
                // Keeps the text after the last slash: /sdcard/Download/a.pdf gives a.pdf. A path
                // with no slash gives lastIndexOf -1, so substring(0) keeps the whole string.
                String fileName = fullName.substring(fullName.lastIndexOf("/")+1);
                  if(FileUtils.getFileType(fullName) == fileType && FileUtils.isExists(fullName)){
                      // The size comes from the _size column read as a double, not from measuring
                      // the file.
                      double fileSize =cursor.getDouble(sizeColumn);
                      FileBean fileBean = new FileBean(fullName,FileUtils.getFileIconByPath(fullName),fileSize,fileName);
                      fileList.add(fileBean);
                  }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return  fileList;
    }

    public  List<ApkBean> getApkFiles(){
        // Same scan as getFilesByType with the type code fixed at 1. Each ApkBean carries the icon
        // returned by getApkThumbnail instead of a FileUtils icon.
        List<ApkBean> apkFileList = new ArrayList<>();
        String selection = null;
        String [] selectArg = null;

        Cursor cursor = null ;
        try{
            cursor =mContentResolver.query(MediaStore.Files.getContentUri("external"),
                    new String[]{"_id","_data","_size"},selection,selectArg,null);
            int pathColumn = cursor.getColumnIndex("_data");
            int sizeColumn = cursor.getColumnIndex("_size");
            while(cursor.moveToNext()){
                String fullName =cursor.getString(pathColumn);
                String fileName = fullName.substring(fullName.lastIndexOf("/")+1);
                if(FileUtils.getFileType(fullName) == 1 && FileUtils.isExists(fullName)){
                    double fileSize =cursor.getDouble(sizeColumn);
                    ApkBean fileBean = new ApkBean (fullName,getApkThumbnail(fullName),fileSize,fileName);
                    apkFileList.add(fileBean);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return  apkFileList;
    }

    /**
     * Static, yet it reads mContext, so getInstance must have run first. Parses the archive with
     * getPackageArchiveInfo and loads its application icon. Any exception, including one from an
     * archive that cannot be parsed, yields null.
     */
    public static Drawable getApkThumbnail(String apkPath) {
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES).applicationInfo;
            // Pointing both source directories at the archive lets loadIcon resolve the icon from
            // a file that is not installed.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            if (appInfo != null) {
                return appInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 获得图片的集合
     * @param activity
     * @return
     */
    public  List<ImgFolderBean> getImage(Activity  activity) {
        // Lists every external image as an ImgFolderBean holding path, display name and a date
        // string. Unlike the other queries, it uses the resolver of the given activity rather than
        // the shared one.
        List<ImgFolderBean> listBean = new ArrayList<ImgFolderBean>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = activity.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(mImageUri, null,
                    null,
                    null, null);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                String name = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                // Time and size come from the file itself, not from the cursor. Under
                // java.io.File, a missing file reports 0 for both, and such rows are not skipped
                // here.
                File file = new File(path);
                long time = file.lastModified();
                long fileSize = file.length();
                String date = DataUtils.getDateToString_YY_MM_DD(time);
                String currentFileSize = String.valueOf(fileSize);
                // The threshold is 30*1024 = 30720 bytes. Both values go to
                // ArithmeticUtil.strcompareTo as decimal strings, and an image is added only when
                // that call returns true.
                String minImgPicSize = String.valueOf(30*1024);
               if(ArithmeticUtil.strcompareTo(currentFileSize,minImgPicSize)){
                   ImgFolderBean folderBean = new ImgFolderBean();
                   folderBean.setDate_time(date);
                   folderBean.setDir(path);
                   folderBean.setName(name);
                   listBean.add(folderBean);
               }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return listBean;
    }


    //根据文件夹名称获得该文件夹下类型为图片的所有文件
    public List<String> getImgListByDir(String dir)
    {
        // Checks only the direct children of dir, with no recursion, and keeps absolute paths. A
        // dir that does not exist gives an empty list.
        List<String> imgList = new ArrayList<>();
        File directory = new File(dir);
        if (!directory.exists())
        {
            return imgList;
        }
        // listFiles returns null when dir is a plain file or unreadable; that gives the empty list.
        File[] files = directory.listFiles();
        if (files == null)
        {
            return imgList;
        }
        for (File file : files)
        {
            String filePath = file.getAbsolutePath();
            // Subdirectories reach this test too; FileUtils.isPicFile decides from the path alone.
            if (FileUtils.isPicFile(filePath))
            {
                imgList.add(filePath);
            }
        }


        return imgList;
    }

    /**
     * Builds an AppInfo for each installed package, with icon, label, package name and the byte
     * length of the installed package file at sourceDir. Only packages without FLAG_SYSTEM are
     * returned.
     */
    public List<AppInfo>getAppInfos(){
        List<AppInfo> appInfos = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        //返回所有的已安装于系统中的应用程序的包信息。
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : installedPackages) {
            AppInfo infos = new AppInfo();
            infos.setIcon(packageInfo.applicationInfo.loadIcon(pm));
            infos.setName(packageInfo.applicationInfo.loadLabel(pm).toString());
            infos.setPackageName(packageInfo.packageName);
            String sourceDir = packageInfo.applicationInfo.sourceDir;//应用安装包的路径
            infos.setSize(new File(sourceDir).length());
            // A set FLAG_SYSTEM bit marks the entry as a system app, and only the else branch adds
            // an entry to the result.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                infos.setIsSystemProcess(true);
            } else {
                infos.setIsSystemProcess(false);
                appInfos.add(infos);
            }

        }
        return appInfos;
    }



}
