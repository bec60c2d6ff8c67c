/*
 * Holds one video's id, path, title, format, size, time and duration, each set once by the
 * constructor and, with no accessors declared, kept private to the class.
 */
package com.fenrolin.wifi.utils.fileutil;

/**
 * A video entry of the media store.
 */
public class Video {
    private int id;
    private String path;
    private String title;
    private String format;
    private long size;
    private long time;
    private long duration;

    public Video(int id, String path, String title, String format, long size, long time, long duration) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.format = format;
        this.size = size;
        this.time = time;
        this.duration = duration;
    }
}
