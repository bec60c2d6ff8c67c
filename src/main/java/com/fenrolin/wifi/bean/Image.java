/*
 * Holds a media file's path, name, date, id, thumbnail path and folder name, plus a pick flag kept
 * only in memory. writeToParcel and the Parcel constructor move the six data fields in one fixed
 * order, and CREATOR rebuilds objects from that stream. date, id and thumbPath have setters but no
 * getters here.
 */
package com.fenrolin.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media file (image, video or audio) of a folder; Parcelable so a folder's list can travel to
 * its details screen and back. The pick flag stays behind: a details screen begins with nothing
 * picked.
 */
public class Image implements Parcelable {

    private String path;
    private String name;
    private long date;
    private int id;
    private String thumbPath;
    private String folderName;
    /**
     * Starts false, and since it is not written to the Parcel, every copy rebuilt by CREATOR
     * starts unpicked again.
     */
    private boolean select;

    public Image() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (path, name, date, id, thumbPath,
     * folderName); adding a field means changing both methods in the same place.
     */
    protected Image(Parcel in) {
        path = in.readString();
        name = in.readString();
        date = in.readLong();
        id = in.readInt();
        thumbPath = in.readString();
        folderName = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels an Image or an
     * Image array.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(date);
        dest.writeInt(id);
        dest.writeString(thumbPath);
        dest.writeString(folderName);
    }

    @Override
    public int describeContents() {
        // Zero means the object holds no file descriptors.
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
