/*
 * Lists the device's videos grouped by folder and lets the user open, sort, search and refresh
 * those folders. onCreate calls initView, which sets up the toolbar, the optional ad banner and
 * the list, then calls allVideosDirs. allVideosDirs queries MediaStore, builds one VideosModel per
 * folder into the static arrayBucketVideos and attaches a fresh VideosAdapter. onResume repeats
 * that scan each time the screen returns. The sort dialog reorders arrayBucketVideos in place, the
 * search box feeds the current adapter's filter, and a row tap hands a folder name and position to
 * VideosViewActivity.
 */
package com.jalvofen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvofen.adapter.VideosAdapter;
import com.jalvofen.models.VideosModel;
import com.jalvofen.utilities.FileUtils;
import com.jalvofen.utilities.PreferenceUtils;
import com.jalvofen.utilities.RecyclerTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the folder list in a static field, so its contents outlive one instance of this screen.
 */
public class VideosActivity extends AppCompatActivity {

    private LinearLayout llBottomSort, llBottomRefresh;
    private RelativeLayout parentLayout;
    private ImageView ivHome, ivToolbarRight;
    private TextView txvToolbarTitle, emptyTextView;
    private TextView txvNotAvailable;
    private RecyclerView recyclerViewVideos;
    private AdView mAdViewCommon;
    private Context mContext;
    /**
     * Running byte total for the folder being filled during a scan: reset by each new folder and
     * added to by each later video of that folder.
     */
    long dirSize = 0;
    /**
     * Result of the most recent folder-name lookup in allVideosDirs; int_position is only valid
     * while it is true.
     */
    private boolean boolean_folder;
    /**
     * Cleared and refilled by every scan. On a row tap it is replaced by the adapter's filtered
     * list, so a clicked position always indexes this list.
     */
    public static List<VideosModel> arrayBucketVideos = new ArrayList<>();
    /**
     * Rebuilt on every scan; the search watcher and the sort dialog always act on whichever
     * adapter was created last.
     */
    private VideosAdapter videosAdapter;
    private SearchView searchView;
    private EditText edtSearchBoxVideo;
    private LinearLayout llBottomSearch, llTopSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        Toolbar toolbar = findViewById(R.id.videosToolbar);
        setSupportActionBar(toolbar);
        mContext = this;

        // With ADJUST_PAN the window slides up when the keyboard opens for the search box, instead
        // of being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Runs after mContext is set, because initView uses it for drawables, the layout manager
        // and the adapter.
        initView();
    }

    public void initView() {
        parentLayout = findViewById(R.id.rootViewVideos);
        ivHome = findViewById(R.id.ivToolbarHome);
        txvToolbarTitle = findViewById(R.id.txvToolbarTitle);
        txvToolbarTitle.setText(R.string.navigation_video);
        txvNotAvailable = findViewById(R.id.txvNotAvailable);

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAdViewCommon = findViewById(R.id.adViewCommon);

        // An ad is requested only while ads are not disabled; otherwise the banner is hidden and
        // nothing is loaded.
        if (!InAppBilling.isAdsDisabled) {
            mAdViewCommon.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();

            mAdViewCommon.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Shows the SDK's numeric error code so a failed load can be told apart from
                    // an empty slot.
                    Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdClosed() {
                    Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
                }
            });

            mAdViewCommon.loadAd(adRequest);
        } else {
            mAdViewCommon.setVisibility(View.GONE);
        }

        ivToolbarRight = findViewById(R.id.ivToolbarRight);
        ivToolbarRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_home_videos_3_0));

        PreferenceManager.getDefaultSharedPreferences(mContext);

        emptyTextView = new TextView(mContext);
        emptyTextView.setVisibility(View.VISIBLE);
        parentLayout.addView(emptyTextView);
        recyclerViewVideos = (RecyclerView) findViewById(R.id.rvVideos);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);

        recyclerViewVideos.setLayoutManager(mLayoutManager);
        recyclerViewVideos.setHasFixedSize(true);
        // Needs the layout manager set first. It also creates videosAdapter, which the text
        // watcher and the sort dialog dereference later.
        allVideosDirs();

        //Set selected position to the intent

        recyclerViewVideos.addOnItemTouchListener(new RecyclerTouchListener(mContext, recyclerViewVideos, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Positions come from the possibly filtered list on screen. For example, if a
                // search leaves two folders and the second is tapped, position 1 must index the
                // filtered list, not the full one.
                arrayBucketVideos = VideosAdapter.arrayAllVideosFilteredList;
                Intent intentVideosView = new Intent(getApplicationContext(), VideosViewActivity.class);
                intentVideosView.putExtra("selectedFolderName", arrayBucketVideos.get(position).getStrVideosFolder());
                // The index within the list just copied, passed so the next screen can find the
                // tapped folder.
                intentVideosView.putExtra("selectedFolderValue", position);
                startActivity(intentVideosView);

            }
        }));

        //Setting recyclerview to the activity
        if (arrayBucketVideos.isEmpty()) {
            // An empty scan shows the no_video message and hides the list; otherwise the list is
            // shown.
            txvNotAvailable.setVisibility(View.VISIBLE);
            txvNotAvailable.setText(mContext.getString(R.string.no_video));
            recyclerViewVideos.setVisibility(View.GONE);
        } else {
            txvNotAvailable.setVisibility(View.GONE);
            recyclerViewVideos.setVisibility(View.VISIBLE);
        }

        //For sorting of folder videos
        llBottomSort = findViewById(R.id.llBottomSort);
        llBottomSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSort();
            }
        });

        //For refreshing videos
        llBottomRefresh = findViewById(R.id.llBottomRefresh);
        llBottomRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refreshes by finishing and restarting with the same intent. Passing zero
                // animations after both calls makes the reload look like it happens in place.
                Intent intent = getIntent();
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }
        });

        //For searching
        edtSearchBoxVideo = findViewById(R.id.edtSearchBoxVideo);
        // Clears the box before the watcher is attached, so this reset triggers no filtering.
        edtSearchBoxVideo.setText("");
        edtSearchBoxVideo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both this callback and afterTextChanged filter, so each edit runs the filter
                // twice with the same text.
                videosAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                videosAdapter.getFilter().filter(s);
            }
        });
        llTopSearch = findViewById(R.id.llTopSearch);
        llBottomSearch = findViewById(R.id.llBottomSearch);
        llBottomSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the search bar. Hiding it leaves the typed text, and therefore the
                // filter, in place.
                if (llTopSearch.getVisibility() == View.VISIBLE) {
                    llTopSearch.setVisibility(View.GONE);
                } else {
                    llTopSearch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first launch scans twice, once from initView and once here, because onResume follows
        // onCreate.
        allVideosDirs();
        // The scan has just built a new adapter; the empty-state check below uses the refreshed
        // list.
        videosAdapter.notifyDataSetChanged();

        //Reloading folders and updating the empty state
        if (arrayBucketVideos.isEmpty()) {
            txvNotAvailable.setVisibility(View.VISIBLE);
            txvNotAvailable.setText(mContext.getString(R.string.no_video));
            recyclerViewVideos.setVisibility(View.GONE);
        } else {
            txvNotAvailable.setVisibility(View.GONE);
            recyclerViewVideos.setVisibility(View.VISIBLE);
        }
    }

    //For getting videos folder names and videos paths from the device
    public List<VideosModel> allVideosDirs() {
        // Cleared first so repeated scans from onResume don't duplicate folders.
        arrayBucketVideos.clear();

        int int_position = 0;

        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name, column_index_date_taken;
        boolean_folder = false;

        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN};
        // Ordering by folder name puts all rows of one folder next to each other, which the
        // running dirSize total depends on.
        cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");
        String format = "dd-MM-yyyy HH:mm";

        // The path and folder columns must exist or this throws; the date column is looked up
        // without throwing.
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        column_index_date_taken = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);

        //Reading file paths from cursor
        while (cursor.moveToNext()) {
            // The DATA column holds the video's absolute file path.
            String absolutePathOfVideo = cursor.getString(column_index_data);
            File fileVideoPath = new File(absolutePathOfVideo);

            String dateAdded = cursor.getString(column_index_date_taken);
            // A new English-locale formatter is created for each row.
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
            // DATE_TAKEN is read as epoch milliseconds and shown as, for example, "05-03-2021
            // 14:30". A row without a value takes the file's last-modified time.
            String dateTime = formatter.format(new Date(dateAdded == null ? fileVideoPath.lastModified() : Long.parseLong(dateAdded)));

            //Checking whether  folder name exist or not
            for (int i = 0; i < arrayBucketVideos.size(); i++) {
                // Linear search of the folders found so far, matching names exactly with equals,
                // so each row costs up to one comparison per folder.
                if (arrayBucketVideos.get(i).getStrVideosFolder().equals(cursor.getString(column_index_folder_name))) {
                    boolean_folder = true;
                    int_position = i;
                    break;
                } else {
                    boolean_folder = false;
                }
            }

            //If folder name exists then adding video file path to it
            if (boolean_folder) {

                // Copies the folder's current paths, appends this video and stores the new list,
                // so paths stay in cursor order.
                ArrayList<File> allVideosPaths = new ArrayList<>();
                allVideosPaths.addAll(arrayBucketVideos.get(int_position).getArrayAllVideosPath());

                allVideosPaths.add(fileVideoPath);

                arrayBucketVideos.get(int_position).setArrayAllVideosPath(allVideosPaths);

                //Setting last modified date to the model
                Date lastModDate = new Date(fileVideoPath.lastModified());
                // Overwritten by each added video, so it ends as the modified time of the last row
                // read for this folder, not necessarily the newest.
                arrayBucketVideos.get(int_position).setLast_modified(lastModDate);

                //Save total folder size, add all video sizes to it
                dirSize +=FileUtils.getFileSize(fileVideoPath);
                // Rows of a folder arrive together, so dirSize still holds this folder's total.
                // For example, videos of 10 and 20 bytes give 10 at creation, then 30 here.
                arrayBucketVideos.get(int_position).setFileSize(dirSize);
            } else {

                //If folder is new then creating it and adding the video file path to it
                ArrayList<File> allVideosPaths = new ArrayList<>();
                allVideosPaths.add(fileVideoPath);

                VideosModel videosModel = new VideosModel();

                videosModel.setStrVideosFolder(cursor.getString(column_index_folder_name));
                // The date string comes only from the folder's first row; later rows never update
                // it.
                videosModel.setStrVideoDateAdded(dateTime);
                videosModel.setArrayAllVideosPath(allVideosPaths);
                //Setting last modified date to the model
                Date lastModDate = new Date(fileVideoPath.lastModified());
                videosModel.setLast_modified(lastModDate);

                //Folder size starts with the size of its first video
                dirSize = FileUtils.getFileSize(fileVideoPath);
                // Seeds dirSize with this first video's size so later rows of the same folder add
                // to it.
                videosModel.setFileSize(dirSize);

                // Folders are appended in order of first appearance, which follows the cursor's
                // ascending name order.
                arrayBucketVideos.add(videosModel);


            }


        }
        // Closed once all rows are read, before the adapter is built.
        cursor.close();

        for (int i = 0; i < arrayBucketVideos.size(); i++) {
            for (int j = 0; j < arrayBucketVideos.get(i).getArrayAllVideosPath().size(); j++) {

            }
        }

        // A new adapter replaces the previous one on every scan.
        videosAdapter = new VideosAdapter(mContext, arrayBucketVideos);
        recyclerViewVideos.setAdapter(videosAdapter);

        // The same static list that the new adapter was built from.
        return arrayBucketVideos;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //For sorting of videos folders
    private void actionSort() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The saved choice only preselects an item. Scans never read it, so a fresh scan returns
        // to name order.
        int checkedItem = PreferenceUtils.getInteger(this, "pref_sort", 0);
        String[] sorting = new String[]{"Name", "Last modified", "Size (high to low)"};

        // Choosing an item sorts the shared list in place, refreshes the adapter, saves the index
        // under "pref_sort" and closes the dialog.
        builder.setSingleChoiceItems(sorting, checkedItem, (dialog, which) -> {
            switch (which) {
                case 0:
                    // Case-insensitive ascending order by folder name, for example "Camera",
                    // "movies", "WhatsApp".
                    Collections.sort(arrayBucketVideos, (o1, o2) -> o1.getStrVideosFolder().toLowerCase().compareToIgnoreCase(o2.getStrVideosFolder().toLowerCase()));
                    videosAdapter.notifyDataSetChanged();
                    for (int i = 0; i < arrayBucketVideos.size(); i++) {
                        Log.w("sortNameLog", "" + arrayBucketVideos.get(i).getStrVideosFolder());
                    }
                    PreferenceUtils.putInt(this, "pref_sort", which);
                    break;

                case 1:
                    // Sorting oldest first then reversing lists the most recently modified folders
                    // first.
                    Collections.sort(arrayBucketVideos, (o1, o2) -> o1.getLast_modified().compareTo(o2.getLast_modified()));
                    Collections.reverse(arrayBucketVideos);
                    videosAdapter.notifyDataSetChanged();
                    for (int i = 0; i < arrayBucketVideos.size(); i++) {
                        Log.w("sortDateLog", "" + arrayBucketVideos.get(i).getLast_modified() + " " + arrayBucketVideos.get(i).getStrVideosFolder());
                    }
                    PreferenceUtils.putInt(this, "pref_sort", which);
                    break;

                case 2:
                    // Ascending by total bytes, then reversed. For example, sizes 30, 500 and 120
                    // end up as 500, 120, 30.
                    Collections.sort(arrayBucketVideos, (o1, o2) -> Long.valueOf(o1.getFileSize()).compareTo(o2.getFileSize()));
                    Collections.reverse(arrayBucketVideos);
                    videosAdapter.notifyDataSetChanged();
                    for (int i = 0; i < arrayBucketVideos.size(); i++) {
                        Log.w("sortSizeLog", "" + arrayBucketVideos.get(i).getFileSize() + " " + arrayBucketVideos.get(i).getStrVideosFolder());
                    }
                    PreferenceUtils.putInt(this, "pref_sort", which);
                    break;
            }
            // Dismissed after every choice, so one tap both sorts and closes the dialog.
            dialog.dismiss();
        });
        builder.setTitle("Sort by");
        builder.show();
    }
}
