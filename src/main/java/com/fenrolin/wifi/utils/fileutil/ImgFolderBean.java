package com.fenrolin.wifi.utils.fileutil;

/**
 * An image file found by FileManager.getImage: its path, name and modification date.
 */
public class ImgFolderBean {
    private String dir;
    private String name;
    /**
     * Held as plain text; nothing is parsed or checked when it is set.
     */
    private String date_time;

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
