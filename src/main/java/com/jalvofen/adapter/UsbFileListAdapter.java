/*
 * Lists the entries of one directory on a USB mass-storage file system, directories first and then
 * by name, each row showing the entry's name and an icon chosen from its type or name. The
 * constructor stores the directory in the static currentDir and calls refresh, which lists that
 * directory, sorts the entries and notifies the view. Callers move to another folder by assigning
 * currentDir and calling refresh again. Entries are kept in the adapter's own files list rather
 * than the ArrayAdapter's storage, so getCount, getItem and getView all read files.
 */
package com.jalvofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvofen.R;
import com.github.quaveto.libaums.fs.UsbFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UsbFileListAdapter extends ArrayAdapter<UsbFile> {

    /**
     * Static, so every instance and any outside code share one current directory, and the newest
     * constructor call overwrites it.
     */
    public static UsbFile currentDir;

    private List<UsbFile> files;
    private LayoutInflater inflater;
    private String fileExtension;

    public UsbFileListAdapter(Context context, UsbFile dir) throws IOException {
        // No list is handed to the base class, which is why getCount and getItem are overridden to
        // read files.
        super(context, R.layout.custom_usb_drive_list_item);
        currentDir = dir;
        files = new ArrayList<>();
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // comparator is set by a field initializer, and field initializers run before the
        // constructor body, so it is already assigned when refresh sorts here.
        refresh();
    }

    public void refresh() throws IOException {
        // An IOException from listing propagates to the caller before files is reassigned, leaving
        // the previous entries and display as they were. Arrays.asList gives a fixed-size list
        // over the returned array, which the sort reorders in place.
        files = Arrays.asList(currentDir.listFiles());
        Collections.sort(files, comparator);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        View row;
        // A recycled row is reused as is, but both its icon and its name are set below on every
        // call, so nothing from a previous entry stays visible.
        if (convertView != null) {
            row = convertView;
        } else {
            row = inflater.inflate(R.layout.custom_usb_drive_list_item, parent, false);
        }
        TextView nameText = (TextView) row.findViewById(R.id.name_text_view);
        ImageView imageFolders = (ImageView) row.findViewById(R.id.screen_shot);
        UsbFile file = files.get(position);
        // Directories are checked first. Files are then matched by substring anywhere in the
        // file's name, and the first matching branch in this order wins. Anything unmatched gets
        // the blank icon.
        if (file.isDirectory()) {
            imageFolders.setImageResource(R.drawable.folder);
        } else if (file.getName().contains(".jpg") || file.getName().contains(".jpeg") || file.getName().contains(".png") || file.getName().contains(".gif") || file.getName().contains(".bmp")) {
            imageFolders.setImageResource(R.drawable.ic_home_images_3_0);
        } else if (file.getName().contains(".mp3") || file.getName().contains(".ogg") || file.getName().contains(".aac") || file.getName().contains(".wav") || file.getName().contains(".aac")) {
            imageFolders.setImageResource(R.drawable.ic_home_music_3_0);
        } else if (file.getName().contains(".mp4") || file.getName().contains(".flv") || file.getName().contains(".wmv") || file.getName().contains(".mpeg") || file.getName().contains(".3gp")) {
            imageFolders.setImageResource(R.drawable.ic_home_videos_3_0);
        } else if (file.getName().contains(".pdf") || file.getName().contains(".txt") || file.getName().contains(".xps") || file.getName().contains(".ps") ||
                file.getName().contains(".eps") || file.getName().contains(".cbz") || file.getName().contains(".doc") || file.getName().contains(".xls") ||
                file.getName().contains(".ppt") || file.getName().contains(".pps") || file.getName().contains(".docx") || file.getName().contains(".docm") ||
                file.getName().contains(".xlsx") || file.getName().contains(".pptx") || file.getName().contains(".ppsx") || file.getName().contains(".sxw") ||
                file.getName().contains(".sxw") || file.getName().contains(".sxc") || file.getName().contains(".sxi") || file.getName().contains(".sdw") ||
                file.getName().contains(".sdc") || file.getName().contains(".sdd") || file.getName().contains(".odt") || file.getName().contains(".ods") ||
                file.getName().contains(".odp") || file.getName().contains(".rtf") || file.getName().contains(".hwp") || file.getName().contains(".wpd")) {
            imageFolders.setImageResource(R.drawable.ic_home_documents_3_0);
        } else if (file.getName().contains(".apk")) {
            imageFolders.setImageResource(R.drawable.ic_home_apps_3_0);
        } else {
            imageFolders.setImageResource(R.drawable.blank);
        }
        nameText.setText(file.getName());
        return row;
    }

    @Override
    public UsbFile getItem(int position) {
        return files.get(position);
    }

    /**
     * Returns the shared static directory, which another instance or outside code may have changed
     * since this adapter was built.
     */
    public UsbFile getCurrentDir() {
        return currentDir;
    }

    // directories first, then case-insensitive by name
    private Comparator<UsbFile> comparator = new Comparator<UsbFile>() {

        @Override
        public int compare(UsbFile lhs, UsbFile rhs) {
            // For example, a directory named "zip" sorts before a file "a.txt", and the files
            // "b.mp3" and "A.jpg" order as A.jpg then b.mp3.
            if (lhs.isDirectory() && !rhs.isDirectory()) {
                return -1;
            } else if (rhs.isDirectory() && !lhs.isDirectory()) {
                return 1;
            }
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };
}
