/*
 * Shows download entries in a RecyclerView, each row with the file name and a fixed icon, and
 * filters them by name. The full list stays in arrayBucketDownloads, while rows are drawn from the
 * static arrayDownloadsFiltered. Every constructor resets that field to the full list, and
 * publishResults replaces it with the matching set. Because the field is static, all instances
 * share it, so the last constructed adapter or the last published filter decides what every
 * instance displays.
 */
package com.jalvofen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvofen.R;
import com.jalvofen.models.DownloadsModel;

import java.util.ArrayList;
import java.util.List;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.MyViewHolder> implements Filterable {

  /**
   * Public and static, so there is one list for all instances and it can be read from other
   * classes; onBindViewHolder and getItemCount use it.
   */
  public static List<DownloadsModel> arrayDownloadsFiltered;
  /**
   * Unfiltered source; filtering reads it but does not change it.
   */
  private List<DownloadsModel> arrayBucketDownloads;
  private int id;
  private Context c;
  private boolean hasExternalSD = false;

  public DownloadsAdapter(Context c, int id, List<DownloadsModel> arrayBucketDownloads, boolean hasExternalSD) {
    this.arrayBucketDownloads = arrayBucketDownloads;
    arrayDownloadsFiltered = arrayBucketDownloads;
    this.id = id;
    this.c = c;
    this.hasExternalSD = hasExternalSD;
  }

  /**
   * This form leaves id at 0 and hasExternalSD at false.
   */
  public DownloadsAdapter(Context c, List<DownloadsModel> arrayBucketDownloads) {
    this.arrayBucketDownloads = arrayBucketDownloads;
    arrayDownloadsFiltered = arrayBucketDownloads;
    this.c = c;
  }
  
  @Override
  public DownloadsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // attachToRoot is false because RecyclerView attaches the row itself.
    View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.custom_downloads_folder_row, parent, false);

    return new DownloadsAdapter.MyViewHolder(itemView);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(DownloadsAdapter.MyViewHolder holder, int position) {

    DownloadsModel model = arrayDownloadsFiltered.get(position);

    holder.textViewName.setText(model.getDownloadFileName());
    // Every row gets the same icon, whatever the file.
    holder.icon.setImageResource(R.drawable.ic_home_downloads_3_0);
  }

  @Override
  public int getItemCount() {
    return arrayDownloadsFiltered.size();
  }

  @Override
  public Filter getFilter() {

    // A new Filter is built on each getFilter call, so no filter state is kept between calls.
    return new Filter() {

      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {

        String charString = charSequence.toString();
        // This runs off the main thread, so the shown list is left to publishResults.
        List<DownloadsModel> filtered;

        if (charString.isEmpty()) {
          // Empty text gives back the full list itself, not a copy.
          filtered = arrayBucketDownloads;
        }
        else {

          ArrayList<DownloadsModel> filteredList = new ArrayList<>();

          for (DownloadsModel row : arrayBucketDownloads) {

            // case-insensitive match on the file name
            if (row.getDownloadFileName().toLowerCase().contains(charString.toLowerCase())) {
              filteredList.add(row);
            }
          }
          // For example "PDF" matches "report.pdf", because both sides are lower-cased.
          filtered = filteredList;
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = filtered;
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Runs on the main thread, where the shown list is swapped and all rows are rebound.
        arrayDownloadsFiltered = (ArrayList<DownloadsModel>)filterResults.values;
        notifyDataSetChanged();
      }
    };
  }


  /**
   * Holds the name and icon views, looked up once per inflated row.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {

    TextView textViewName;
    ImageView icon;

    public MyViewHolder(View v) {
      super(v);
      textViewName = (TextView) v.findViewById(R.id.text_view_name);
      icon = (ImageView) v.findViewById(R.id.icon);
    }
  }
}
