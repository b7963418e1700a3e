/*
 * Holds one video folder's data: a folder string, a last-modified date, a list of files, a size,
 * and date-added and duration strings. Every field is read and written through paired accessors
 * with no checking or conversion.
 */
package com.jalvofen.models;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class VideosModel {
    private String strVideosFolder;
    private Date last_modified;
    private ArrayList<File> arrayAllVideosPath;
    /**
     * Date added and duration are kept as strings, so any format passed to the setters comes back
     * unchanged.
     */
    private String strVideoDateAdded;
    private String strVideoDuration;
    /**
     * Stays 0 until set; the class never derives it from the file list.
     */
    private long fileSize;

    public VideosModel() {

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

    public String getStrVideoDateAdded() {
        return strVideoDateAdded;
    }

    public void setStrVideoDateAdded(String strVideoDateAdded) {
        this.strVideoDateAdded = strVideoDateAdded;
    }

    public String getStrVideoDuration() {
        return strVideoDuration;
    }

    public void setStrVideoDuration(String strVideoDuration) {
        this.strVideoDuration = strVideoDuration;
    }

    public String getStrVideosFolder() {
        return strVideosFolder;
    }

    public void setStrVideosFolder(String strVideosFolder) {
        this.strVideosFolder = strVideosFolder;
    }

    /**
     * Returns the stored list itself, not a copy, so caller changes show here; null until set.
     */
    public ArrayList<File> getArrayAllVideosPath() {
        return arrayAllVideosPath;
    }

    public void setArrayAllVideosPath(ArrayList<File> arrayAllVideosPath) {
        this.arrayAllVideosPath = arrayAllVideosPath;
    }
}
