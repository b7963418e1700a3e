/*
 * Shows image folders in a RecyclerView, each row with the folder name, its item count and a fixed
 * icon, and filters them by folder name. The full list stays in arrayAllImages, while rows are
 * drawn from the static arrayAllImagesFiltered. Every constructor resets that field to the full
 * list, and publishResults replaces it with the matching set. Being static, that field is shared
 * by all instances, so the last constructed adapter or the last published filter decides what each
 * one shows.
 */
package com.jalvofen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvofen.R;
import com.jalvofen.models.ImagesModel;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.MyViewHolder> implements Filterable {

  /**
   * Public and static, so there is one list for all instances and it can be read from other
   * classes; onBindViewHolder and getItemCount use it.
   */
  public static List<ImagesModel> arrayAllImagesFiltered;
  /**
   * Unfiltered source; filtering reads it but does not change it.
   */
  private List<ImagesModel> arrayAllImages;
  private int id;
  private Context c;
  private boolean hasExternalSD = false;


  public ImagesAdapter(Context c, int id, List<ImagesModel> arrayAllImages, boolean hasExternalSD) {
    this.arrayAllImages = arrayAllImages;
    arrayAllImagesFiltered = arrayAllImages;
    this.id = id;
    this.c = c;
    this.hasExternalSD = hasExternalSD;
  }

  /**
   * This form leaves id at 0 and hasExternalSD at false.
   */
  public ImagesAdapter(Context c, List<ImagesModel> arrayAllImages) {
    this.arrayAllImages = arrayAllImages;
    arrayAllImagesFiltered = arrayAllImages;
    this.c = c;
  }
  
  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // attachToRoot is false because RecyclerView attaches the row itself.
    View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.custom_images_folder_row, parent, false);

    return new MyViewHolder(itemView);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {

    ImagesModel model = arrayAllImagesFiltered.get(position);

    holder.textViewName.setText(model.getStr_folder());
    // The count is the size of the folder's path list: 3 paths give "3 Items", and 1 gives "1
    // Items".
    holder.textViewSecond.setText(model.getAll_image_path().size() + " Items");
    // Every row gets the same icon, whatever the folder.
    holder.icon.setImageResource(R.drawable.ic_home_images_3_0);
  }

  @Override
  public int getItemCount() {
    return arrayAllImagesFiltered.size();
  }

  @Override
  public Filter getFilter() {

    // A new Filter is built on each getFilter call, so no filter state is kept between calls.
    return new Filter() {

      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {

        String charString = charSequence.toString();
        // This runs off the main thread, so the shown list is left to publishResults.
        List<ImagesModel> filtered;

        if (charString.isEmpty()) {
          // Empty text gives back the full list itself, not a copy.
          filtered = arrayAllImages;
        }
        else {

          ArrayList<ImagesModel> filteredList = new ArrayList<>();

          for (ImagesModel row : arrayAllImages) {

            // case-insensitive match on the folder name
            if (row.getStr_folder().toLowerCase().contains(charString.toLowerCase())) {
              filteredList.add(row);
            }
          }

          // For example "cam" matches a folder "Camera", since both sides are lower-cased.
          filtered = filteredList;
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = filtered;
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Runs on the main thread, where the shown list is swapped and all rows are rebound.
        arrayAllImagesFiltered = (ArrayList<ImagesModel>) filterResults.values;
        notifyDataSetChanged();
      }
    };
  }


  /**
   * Holds the row's views, looked up once per inflated row; the constructor sets textViewName,
   * textViewSecond and icon.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {

    TextView textViewName;
    TextView textViewSecond;
    ImageView icon;
    CheckBox checkbox;

    public MyViewHolder(View v) {
      super(v);
      textViewName = (TextView) v.findViewById(R.id.text_view_name);
      textViewSecond = (TextView) v.findViewById(R.id.second_text_view);
      icon = (ImageView) v.findViewById(R.id.icon);
    }
  }
}
