/*
 * Holds one audio track's title, path, album, artist, size and duration, all fixed by the
 * constructor; the class declares no accessors.
 */
package com.fenrolin.wifi.utils.fileutil;

/**
 * An audio entry of the media store.
 */
public class Music {
    private String title;
    private String path;
    private String album;
    private String artist;
    private long size;
    private int duration;

    public Music(String title, String path, String album, String artist, long size, int duration) {
        this.title = title;
        this.path = path;
        this.album = album;
        this.artist = artist;
        this.size = size;
        this.duration = duration;
    }
}
