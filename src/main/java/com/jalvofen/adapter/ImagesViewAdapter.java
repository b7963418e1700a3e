/*
 * Supplies rows for a list of image files, each row one cropped ImageView that Glide fills from
 * the file's absolute path. The list passed to the constructor is also handed to the ArrayAdapter
 * base, and getCount and getView read it directly, so changes to it appear after the next data-set
 * notification. Each row's ImageView is looked up once at inflation and kept in a holder stored as
 * the row's tag, which getView recovers when a row is reused.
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

public class ImagesViewAdapter extends ArrayAdapter<File> {

    private Context mContext;
    private List<File> arrayAllCategoryImages = new ArrayList<>();
    private ViewHolder viewHolder;
    private int int_position;

    public ImagesViewAdapter(Context mContext, List<File> arrayAllCategoryImages, int position) {
        super(mContext, R.layout.custom_images_view_row, arrayAllCategoryImages);
        this.arrayAllCategoryImages = arrayAllCategoryImages;
        this.mContext = mContext;
        this.int_position = position;

    }


    @Override
    public int getCount() {
        return arrayAllCategoryImages.size();
    }

    /**
     * Each position is its own view type, so a recycled row handed back to getView only ever comes
     * from the same position; with three files the types are 0, 1 and 2.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Must cover every value getItemViewType returns, hence one type per file; an empty list still
     * reports 1 because ListView rejects a type count below one.
     */
    @Override
    public int getViewTypeCount() {
        return arrayAllCategoryImages.size() > 0 ? arrayAllCategoryImages.size() : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        // Padding and crop are applied only when a row is first inflated; a reused row already
        // carries them, so the else branch only recovers the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.custom_images_view_row, parent, false);
            viewHolder.ivDetailView = (ImageView) convertView.findViewById(R.id.ivDetailView);
            viewHolder.ivDetailView.setPadding(0, 0, 0, 0);
            viewHolder.ivDetailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The placeholder drawable shows until the load completes, and DiskCacheStrategy.ALL lets
        // Glide keep both the source and resized results on disk for later binds of the same path.
        Glide.with(mContext)
                .load("file://" + arrayAllCategoryImages.get(position).getAbsolutePath())
                .placeholder(mContext.getResources().getDrawable(R.drawable.ic_no_image_available))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.ivDetailView);


        return convertView;
    }

    private static class ViewHolder {
        ImageView ivDetailView;
    }

}
