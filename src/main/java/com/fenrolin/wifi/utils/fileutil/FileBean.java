package com.fenrolin.wifi.utils.fileutil;

/**
 * A file found by the big-file scan; isCheck is its selection in the list.
 */
public class FileBean {
    public String path;
    public int icon;
    public double fileSize;
    public String name;
    public boolean isCheck;

    /**
     * isCheck starts false, so a scanned file stays unselected until tapped or select-all checks
     * it.
     */
    public FileBean(String path, int icon, double fileSize, String name) {
        this.path = path;
        this.icon = icon;
        this.fileSize = fileSize;
        this.name = name;
    }

    public double getFileSize() {
        return fileSize;
    }
}
