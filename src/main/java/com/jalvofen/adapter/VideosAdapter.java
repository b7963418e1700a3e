/*
 * Shows video folders in a RecyclerView with each folder's name, its path count and a fixed video
 * icon, and narrows them by folder name through getFilter. Binding and counting read the static
 * arrayAllVideosFilteredList. arrayAllVideosList keeps the constructor's full list, and every
 * filter pass starts from it, after which publishResults replaces the static list and redraws.
 * Because the filtered list is static, constructing any instance or publishing any filter result
 * changes what every instance shows. A click listener can be registered through
 * setOnFileClickedListener and stays null until then.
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
import com.jalvofen.models.VideosModel;
import com.jalvofen.utilities.Item;

import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> implements Filterable {

    /**
     * Both constructors point the filtered list at the full list object, so every folder appears
     * until a filter result is published.
     */
    public VideosAdapter(Context c, int id, List<VideosModel> arrayAllVideosList, boolean hasExternalSD) {
        this.arrayAllVideosList = arrayAllVideosList;
        arrayAllVideosFilteredList = arrayAllVideosList;
        this.id = id;
        this.c = c;
        listener = null;
        this.hasExternalSD = hasExternalSD;
    }

    public VideosAdapter(Context c, List<VideosModel> arrayAllVideosList) {
        this.arrayAllVideosList = arrayAllVideosList;
        arrayAllVideosFilteredList = arrayAllVideosList;
        this.c = c;
        listener = null;
    }

    public static List<VideosModel> arrayAllVideosFilteredList;
    private List<VideosModel> arrayAllVideosList;
    private int id;
    private Context c;
    private boolean hasExternalSD = false;
    private onFileClickedListener listener;

    /**
     * Replaces any earlier listener, and passing null clears it.
     */
    public void setOnFileClickedListener(onFileClickedListener listener) {

        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_videos_folder_row, parent, false);
        MyViewHolder pvh = new MyViewHolder(itemView);
        return pvh;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Reads the filtered list, so after a search position 2 is the third matching folder; a
        // folder holding 5 paths shows "5 Items".
        final VideosModel videosModel = arrayAllVideosFilteredList.get(position);
        holder.textViewName.setText(videosModel.getStrVideosFolder());
        holder.textViewSecond.setText(videosModel.getArrayAllVideosPath().size() + " Items");
        holder.icon.setImageResource(R.drawable.ic_home_videos_3_0);

    }

    @Override
    public int getItemCount() {
        return arrayAllVideosFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Filter calls this on a background thread and passes the result to publishResults on
            // the UI thread, so the shown list is never touched here.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // The shown list is left alone here; only publishResults changes it.
                List<VideosModel> filtered;
                // Empty text returns the full list itself, not a copy. Otherwise both sides are
                // lowercased, so a query of "CAM" keeps "Camera" and "WebCam".
                if (charString.isEmpty()) {
                    filtered = arrayAllVideosList;
                } else {
                    ArrayList<VideosModel> filteredList = new ArrayList<>();
                    for (VideosModel row : arrayAllVideosList) {

                        // case-insensitive folder name match
                        if (row.getStrVideosFolder().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the static reference before notifyDataSetChanged makes getItemCount and
                // onBindViewHolder read the new list on the next layout.
                arrayAllVideosFilteredList = (ArrayList<VideosModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;
        TextView textViewSecond;
        CheckBox checkbox;
        ImageView icon;

        public MyViewHolder(View v) {
            super(v);
            textViewName = (TextView) v.findViewById(R.id.text_view_name);
            textViewSecond = (TextView) v.findViewById(R.id.second_text_view);
            icon = (ImageView) v.findViewById(R.id.icon);
        }

    }

    /**
     * Callback for item actions: a single click reports one path as a String, and a long click
     * reports a list of Item objects.
     */
    public interface onFileClickedListener {
        void onFileClick(String path);

        void onLongFileClick(List<Item> files);

    }
}
