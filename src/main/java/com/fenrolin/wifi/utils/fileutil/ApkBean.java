package com.fenrolin.wifi.utils.fileutil;

import android.graphics.drawable.Drawable;

/**
 * An installation package found on storage, with the icon read from the archive (null when it
 * could not be read); isCheck is its selection in the list.
 */
public class ApkBean {
    public String path;
    public Drawable icon;
    public double fileSize;
    public String name;
    public boolean isCheck;

    /**
     * New entries start unchecked; icon may be null, and the row then shows no icon.
     */
    public ApkBean(String path, Drawable icon, double fileSize, String name) {
        this.path = path;
        this.icon = icon;
        this.fileSize = fileSize;
        this.name = name;
    }

    public String getPath() {
        return path;
    }
}
