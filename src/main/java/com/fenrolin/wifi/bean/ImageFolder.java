package com.fenrolin.wifi.bean;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A folder of media files. Two folders are equal when their paths are, so the loaders can merge
 * the rows of one folder.
 */
public class ImageFolder {

    private String name;
    private String path;
    private String albumPath;
    private ArrayList<Image> images = new ArrayList<>();
    public boolean isCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    /**
     * Never null: a new folder starts with an empty list.
     */
    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        // Passing null here breaks the never-null promise of getImages.
        this.images = images;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageFolder)) return false;
        // Only path counts: name, album path, images and isCheck are ignored, and two folders with
        // null paths are equal.
        return Objects.equals(path, ((ImageFolder) o).path);
    }

    @Override
    public int hashCode() {
        // Built from path alone to agree with equals; a null path hashes to 0.
        return Objects.hashCode(path);
    }
}
