/*
 * Holds mutable state for copying into music: a storage path, a folders string, a folder label and
 * a list of path strings. Each is set and read through paired accessors with no validation or
 * defaults.
 */
package com.jalvofen.models;

import java.util.ArrayList;

public class CopyToMusicModel {
    private String internalStoragePath;

    private String internalStorageFolders;
    private String str_folder;
    private ArrayList<String> al_musicpath;

    public CopyToMusicModel() {

    }

    public String getInternalStoragePath() {
        return internalStoragePath;
    }

    public void setInternalStoragePath(String internalStoragePath) {
        this.internalStoragePath = internalStoragePath;
    }

    public String getInternalStorageFolders() {
        return internalStorageFolders;
    }

    public void setInternalStorageFolders(String internalStorageFolders) {
        this.internalStorageFolders = internalStorageFolders;
    }

    public String getStr_folder() {
        return str_folder;
    }

    public void setStr_folder(String str_folder) {
        this.str_folder = str_folder;
    }

    /**
     * Returns the stored list itself, not a copy, so caller edits change this model; it is null
     * until the setter runs.
     */
    public ArrayList<String> getAl_musicpath() {
        return al_musicpath;
    }

    public void setAl_musicpath(ArrayList<String> al_imagepath) {
        this.al_musicpath = al_imagepath;
    }
}
