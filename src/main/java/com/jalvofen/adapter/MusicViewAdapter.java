/*
 * Provides rows for a list of music files in which every row shows the same music icon; nothing
 * from an individual File is bound to its row. The constructor's list is also handed to the
 * ArrayAdapter base and sets both the row count and the number of view types. A holder stored in
 * each row's tag keeps the row's ImageView for reuse.
 */
package com.jalvofen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalvofen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicViewAdapter extends ArrayAdapter<File> {

    private Context mContext;
    private List<File> arrayAllCategoryMusic = new ArrayList<File>();
    private ViewHolder viewHolder;
    private int int_position;

    public MusicViewAdapter(Context mContext, List<File> arrayAllCategoryMusic, int position) {
        super(mContext, R.layout.custom_music_view_row, arrayAllCategoryMusic);
        this.arrayAllCategoryMusic = arrayAllCategoryMusic;
        this.mContext = mContext;
        this.int_position = position;

    }

    @Override
    public int getCount() {
        // Logs the list size at error level on every call, and the framework calls getCount often,
        // so this line repeats throughout the log.
        Log.e("ADAPTER LIST SIZE", "" + arrayAllCategoryMusic.size());
        return arrayAllCategoryMusic.size();
    }

    /**
     * One view type per position, so each position only gets back its own recycled row;
     * getViewTypeCount returns at least 1 so an empty list still gives ListView a valid count.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return arrayAllCategoryMusic.size() > 0 ? arrayAllCategoryMusic.size() : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        // Padding, crop and the icon drawable are set only when a row is first inflated. A reused
        // row already carries them, so the else branch only recovers the holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.custom_music_view_row, parent, false);
            viewHolder.ivDetailViewMusic = (ImageView) convertView.findViewById(R.id.ivDetailViewMusic);
            viewHolder.ivDetailViewMusic.setPadding(0, 0, 0, 0);
            viewHolder.ivDetailViewMusic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.ivDetailViewMusic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_home_music_3_0));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView ivDetailViewMusic;
    }

}
