/*
 * Supplies rows for a list of video files, each row a cropped ImageView that Glide loads from the
 * file's absolute path with caching turned off on disk and in memory. The constructor's list is
 * also handed to the ArrayAdapter base and drives both the row count and the number of view types.
 * A holder stored in each row's tag keeps the row's ImageView for reuse.
 */
package com.jalvofen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvofen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosViewAdapter extends ArrayAdapter<File> {

    private Context mContext;
    private List<File> arrayAllCategoryVideos = new ArrayList<>();
    private ViewHolder viewHolder;
    private int int_position;

    public VideosViewAdapter(Context mContext, List<File> arrayAllCategoryVideos, int position) {
        super(mContext, R.layout.custom_videos_view_row, arrayAllCategoryVideos);
        this.arrayAllCategoryVideos = arrayAllCategoryVideos;
        this.mContext = mContext;
        this.int_position = position;

    }


    @Override
    public int getCount() {
        return arrayAllCategoryVideos.size();
    }

    /**
     * Each position is its own view type, so a recycled row only returns to the position that
     * created it; with four files the types are 0 to 3.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Returns at least 1, so an empty list still gives ListView a valid type count.
     */
    @Override
    public int getViewTypeCount() {
        return arrayAllCategoryVideos.size() > 0 ? arrayAllCategoryVideos.size() : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.custom_videos_view_row, parent, false);
            viewHolder.ivDetailViewVideos = (ImageView) convertView.findViewById(R.id.ivDetailViewVideos);
            viewHolder.ivDetailViewVideos.setPadding(0, 0, 0, 0);
            viewHolder.ivDetailViewVideos.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With the disk cache off and the memory cache skipped, every bind decodes from the file
        // again instead of reusing an earlier result. No placeholder is set here, unlike the image
        // adapter.
        Glide.with(mContext)
                .load("file://" + arrayAllCategoryVideos.get(position).getAbsolutePath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(viewHolder.ivDetailViewVideos);

        return convertView;
    }

    private static class ViewHolder {
        ImageView ivDetailViewVideos;
    }

}
