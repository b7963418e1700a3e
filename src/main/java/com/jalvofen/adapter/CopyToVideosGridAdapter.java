/*
 * Fills a grid of video folders, each cell showing the folder name with its video count and a
 * thumbnail loaded from the folder's first video path. Items are read by position from the list
 * passed to the constructor. Each position is its own view type, so recycled cells only return to
 * the position they were built for.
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
import com.jalvofen.models.CopyToVideosModel;

import java.util.ArrayList;

public class CopyToVideosGridAdapter extends ArrayAdapter<CopyToVideosModel> {

  /**
   * The default empty list is replaced by the caller's list in the constructor.
   */
  private ArrayList<CopyToVideosModel> arrayCopyToVideos = new ArrayList<>();
  /**
   * Holder of the cell bound last; reassigned on every getView call.
   */
  private ViewHolder viewHolder;
  private Context context;

  public CopyToVideosGridAdapter(Context context, ArrayList<CopyToVideosModel> arrayCopyToVideos) {
    super(context, R.layout.custom_dialog_copyto_images, arrayCopyToVideos);
    this.arrayCopyToVideos = arrayCopyToVideos;
    this.context = context;
  }

  @Override
  public int getCount() {
    return arrayCopyToVideos.size();
  }

  @Override
  public int getItemViewType(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    // The type count must be at least 1, so an empty list reports one type.
    return (arrayCopyToVideos.size() > 0) ? arrayCopyToVideos.size() : 1;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @SuppressLint("SetTextI18n")
  @NonNull
  @Override
  public View getView(int position, View view, @NonNull ViewGroup parent) {

    // Either branch leaves viewHolder set for this cell; a folder "Movies" with 4 paths is
    // labelled "Movies (4) ".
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

    //Display the current folder with a total of videos which contains only for THIS SPECIFIC folder
    viewHolder.txvCurrentFolder.setText(arrayCopyToVideos.get(position).getStr_folder()
        + " (" + arrayCopyToVideos.get(position).getAl_videopath().size() + ") ");
    Glide.with(context).load("file://" + arrayCopyToVideos.get(position).getAl_videopath()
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
