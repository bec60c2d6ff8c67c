/*
 * Mutable record filled through setters. Only icon and name have getters, and those are what
 * AppListAdapter shows; package name, size and the system flag can only be set here. Every field
 * starts at its Java default until a setter runs.
 */
package com.fenrolin.wifi.utils.commonutil;

import android.graphics.drawable.Drawable;

/**
 * An installed application: icon, label, package, package file size and whether it is a user app.
 */
public class AppInfo {

    private Drawable icon;
    private String name;
    private String packageName;
    private long size;
    private boolean isSystemProcess;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIsSystemProcess(boolean isSystemProcess) {
        this.isSystemProcess = isSystemProcess;
    }
}
