/*
 * Classifies a file by the lower-case extension of its last path segment against fixed lists;
 * getExtension feeds getFileType and isPicFile, and getFileType's code picks the icon.
 */
package com.fenrolin.wifi.utils.fileutil;

import com.fenrolin.wifi.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtils {
    private static final List<String> VIDEO = Arrays.asList("mp4", "avi", "mkv", "mov", "3gp", "wmv", "flv", "rmvb", "rm", "mpg", "mpeg", "m4v", "webm", "ts");
    private static final List<String> DOCUMENT = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "rtf");
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /**
     * 文件类型：1安装包，0视频，2文档，其他-1
     */
    public static int getFileType(String path) {
        String ext = getExtension(path);
        // apk is tested first; the video and document lists share no extension, so their order
        // changes no result.
        if ("apk".equals(ext)) {
            return 1;
        } else if (VIDEO.contains(ext)) {
            return 0;
        } else if (DOCUMENT.contains(ext)) {
            return 2;
        }
        // Pictures land here as well as unknown or missing extensions, e.g. "photo.jpg" gives -1.
        return -1;
    }

    /**
     * 文件是否存在
     */
    public static boolean isExists(String path) {
        return new File(path).exists();
    }

    /**
     * 是否为图片文件
     */
    public static boolean isPicFile(String path) {
        return PICTURE.contains(getExtension(path));
    }

    /**
     * 按文件类型取图标
     */
    public static int getFileIconByPath(String path) {
        switch (getFileType(path)) {
            case 0:
                return R.mipmap.ic_fileclean_video;
            case 1:
                return R.mipmap.ic_fileclean_installation;
            // Documents, pictures and unknown files share the generic file icon.
            default:
                return R.mipmap.ic_fileclean_file;
        }
    }

    /**
     * Lower-case text after the last dot of the file name; "" when there is none.
     */
    private static String getExtension(String path) {
        // Cutting at the last slash first keeps dots in folder names out: "/sdcard/x.apk/readme"
        // gives "".
        String name = path.substring(path.lastIndexOf("/") + 1);
        int dot = name.lastIndexOf(".");
        // A name with no dot, such as "apk", yields ""; the ROOT locale makes lower-casing the
        // same on every device.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
