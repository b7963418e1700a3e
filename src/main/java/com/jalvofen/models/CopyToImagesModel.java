package com.jalvofen.models;

import java.util.ArrayList;

/**
 * An image folder offered by the copy / move dialog, with the paths of the images in it.
 */
public class CopyToImagesModel {
    private String str_folder;
    private ArrayList<String> al_imagepath;

    public String getStr_folder() {
        return str_folder;
    }

    public ArrayList<String> getAl_imagepath() {
        return al_imagepath;
    }
}
