/*
 * Fills a grid of storage folders, each cell showing the folder string as its label and also
 * handing that string to Glide as the image source, with a no-image drawable as placeholder. Items
 * are read by position from the list passed to the constructor. Every position gets its own view
 * type, so a recycled cell is only reused for the same position.
 */
package com.jalvofen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvofen.R;
import com.jalvofen.models.CopyToMusicModel;

import java.util.ArrayList;

public class CopyToMusicGridAdapter extends ArrayAdapter<CopyToMusicModel> {

  /**
   * The default empty list is replaced by the caller's list in the constructor.
   */
  private ArrayList<CopyToMusicModel> arrayCopyToMusic = new ArrayList<>();
  /**
   * Holder of the cell bound last; reassigned on every getView call.
   */
  private ViewHolder viewHolder;
  private Context context;

  public CopyToMusicGridAdapter(Context context, ArrayList<CopyToMusicModel> arrayCopyToMusic) {
    // The layout given here is the same one inflated for each cell below.
    super(context, R.layout.custom_dialog_copyto_images, arrayCopyToMusic);
    this.arrayCopyToMusic = arrayCopyToMusic;
    this.context = context;
  }

  @Override
  public int getCount() {
    return arrayCopyToMusic.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The position itself is the view type, so a cell built for one folder is never rebound to
    // another.
    return position;
  }

  @Override
  public int getViewTypeCount() {
    // The type count must be at least 1, so an empty list reports one type.
    return (arrayCopyToMusic.size() > 0) ? arrayCopyToMusic.size() : 1;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @SuppressLint("SetTextI18n")
  @NonNull
  @Override
  public View getView(int position, View view, @NonNull ViewGroup parent) {

    // A cell is inflated and its two views looked up only when there is no recycled view;
    // otherwise the holder stored in the tag is reused.
    if (view == null) {

      viewHolder = new ViewHolder();
      LayoutInflater inflater = LayoutInflater.from(getContext());

      view = inflater.inflate(R.layout.custom_dialog_copyto_images, parent, false);
      viewHolder.txvCurrentFolder = (TextView)view.findViewById(R.id.txvCurrentFolder);
      viewHolder.ivCurrentThumbnail = (ImageView)view.findViewById(R.id.ivCurrentThumbnail);
      view.setTag(viewHolder);
    }
    else {
      viewHolder = (ViewHolder)view.getTag();
    }

    //Display the current folder name, with a placeholder thumbnail
    viewHolder.txvCurrentFolder.setText(arrayCopyToMusic.get(position).getInternalStorageFolders());
    // The folder string is both the label and Glide's load source; the placeholder shows while the
    // load runs, and with both caches off each bind loads again.
    Glide.with(context).load(arrayCopyToMusic.get(position).getInternalStorageFolders()).diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_image_available))
        .into(viewHolder.ivCurrentThumbnail);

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
