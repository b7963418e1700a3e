/*
 * Holds one folder's image data: a folder string, a last-modified date, a list of files and a
 * size, each read and written through unchecked accessors.
 */
package com.jalvofen.models;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImagesModel {
    private String str_folder;
    private Date last_modified;
    private ArrayList<File> all_image_path;
    /**
     * Stays 0 until set, since the class never derives it from the file list.
     */
    private long fileSize;

    public ImagesModel() {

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

    public String getStr_folder() {
        return str_folder;
    }

    public void setStr_folder(String str_folder) {
        this.str_folder = str_folder;
    }

    /**
     * Returns the stored list itself, not a copy; null until set.
     */
    public ArrayList<File> getAll_image_path() {
        return all_image_path;
    }

    public void setAll_image_path(ArrayList<File> all_image_path) {
        this.all_image_path = all_image_path;
    }
}
