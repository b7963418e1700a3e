package com.jalvofen.models;

import java.util.ArrayList;

/**
 * A video folder offered by the copy / move dialog, with the paths of the videos in it.
 */
public class CopyToVideosModel {
    private String Str_folder;
    private ArrayList<String> Al_videopath;

    public String getStr_folder() {
        return Str_folder;
    }

    public void setStr_folder(String str_folder) {
        Str_folder = str_folder;
    }

    public ArrayList<String> getAl_videopath() {
        return Al_videopath;
    }

    public void setAl_videopath(ArrayList<String> al_videopath) {
        Al_videopath = al_videopath;
    }
}
