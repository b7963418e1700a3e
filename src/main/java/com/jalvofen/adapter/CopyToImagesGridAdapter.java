/*
 * Fills a grid of image folders, each cell showing the folder name with its image count and a
 * thumbnail of the folder's first image. Items come from the list passed to the constructor and
 * are read by position. Every position gets its own view type, so a recycled cell is only handed
 * back for the same position.
 */
package com.jalvofen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvofen.R;
import com.jalvofen.models.CopyToImagesModel;

import java.util.ArrayList;

public class CopyToImagesGridAdapter extends ArrayAdapter<CopyToImagesModel> {

  /**
   * The default empty list is replaced by the caller's list in the constructor.
   */
  private ArrayList<CopyToImagesModel> arrayCopyToImages = new ArrayList<>();
  /**
   * Holder of the cell bound last; reassigned on every getView call.
   */
  private ViewHolder viewHolder;
  private Context context;

  public CopyToImagesGridAdapter(Context context, ArrayList<CopyToImagesModel> arrayCopyToImages) {
    super(context, R.layout.custom_dialog_copyto_images, arrayCopyToImages);
    this.arrayCopyToImages = arrayCopyToImages;
    this.context = context;
  }

  @Override
  public int getCount() {
    return arrayCopyToImages.size();
  }

  @Override
  public int getItemViewType(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    // The type count must be at least 1, so an empty list reports one type.
    return (arrayCopyToImages.size() > 0) ? arrayCopyToImages.size() : 1;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @SuppressLint("SetTextI18n")
  @NonNull
  @Override
  public View getView(int position, View view, @NonNull ViewGroup parent) {

    // Either branch leaves viewHolder pointing at this cell's holder; a folder "Camera" with 12
    // paths is shown as "Camera (12) ".
    if (view == null) {

      viewHolder = new ViewHolder();
      LayoutInflater inflater = LayoutInflater.from(getContext());

      view = inflater.inflate(R.layout.custom_dialog_copyto_images, parent, false);
      viewHolder.txvCurrentFolder = (TextView)view.findViewById(R.id.txvCurrentFolder);
      viewHolder.ivCurrentThumbnail = (ImageView)view.findViewById(R.id.ivCurrentThumbnail);
      view.setTag(viewHolder);
    }
    else {

      //Reuse the views which are already in memory
      viewHolder = (ViewHolder)view.getTag();
    }

    //Display the current folder with a total of images which contains only for THIS SPECIFIC folder
    viewHolder.txvCurrentFolder.setText(arrayCopyToImages.get(position).getStr_folder()
        + " (" + arrayCopyToImages.get(position).getAl_imagepath().size() + ") ");
    Glide.with(context).load("file://" + arrayCopyToImages.get(position).getAl_imagepath()
      .get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(viewHolder.ivCurrentThumbnail);
    return view;
  }

  /**
   * Contains the required attributes for the UI
   */
  private static class ViewHolder {
    TextView txvCurrentFolder;
    ImageView ivCurrentThumbnail;
  }
}
