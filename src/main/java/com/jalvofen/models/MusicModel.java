/*
 * Holds one music folder's data: a folder string, a last-modified date, a list of files and a
 * size, each read and written through accessors that do no checking.
 */
package com.jalvofen.models;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class MusicModel {
    private String strMusicFolder;
    private Date last_modified;
    private ArrayList<File> arrayAllMusicPath;
    /**
     * Stays 0 until set; the class never sums it from the file list.
     */
    private long fileSize;

    public MusicModel() {

    }


    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Date getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(Date last_modified) {
        this.last_modified = last_modified;
    }

    public String getStrMusicFolder() {
        return strMusicFolder;
    }

    public void setStrMusicFolder(String strMusicFolder) {
        this.strMusicFolder = strMusicFolder;
    }

    /**
     * Returns the stored list itself, not a copy, so caller changes show here; null until set.
     */
    public ArrayList<File> getArrayAllMusicPath() {
        return arrayAllMusicPath;
    }

    public void setArrayAllMusicPath(ArrayList<File> arrayAllMusicPath) {
        this.arrayAllMusicPath = arrayAllMusicPath;
    }
}
