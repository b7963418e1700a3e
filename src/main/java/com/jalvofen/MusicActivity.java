/*
 * Lists the device's music as groups and opens one group when it is tapped. allMusicDirs queries
 * the MediaStore audio table, folds each row into the static arrayBucketMusic list keyed by the
 * title column, and builds a fresh MusicAdapter over it. onCreate and onResume both run it, then
 * switch between the list and a 'no audio' message. The search box filters through the adapter,
 * the sort dialog reorders the shared list in place and saves the choice, and the refresh button
 * restarts the activity. Because arrayBucketMusic is public and static, the group list outlives
 * the activity instance, and each tap swaps it for the adapter's filtered list.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvofen.adapter.MusicAdapter;
import com.jalvofen.models.MusicModel;
import com.jalvofen.utilities.FileUtils;
import com.jalvofen.utilities.PreferenceUtils;
import com.jalvofen.utilities.RecyclerTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MusicActivity extends AppCompatActivity {

    /**
     * Shared group list where each entry holds a title value, the files sharing it, a
     * last-modified date and a size. allMusicDirs clears and refills it, the sort dialog reorders
     * it, and a tap replaces it with the adapter's filtered list.
     */
    public static List<MusicModel> arrayBucketMusic = new ArrayList<>();
    private RelativeLayout parentLayout;
    /**
     * Byte count carried between cursor rows in allMusicDirs; it is reset to a single file's size
     * whenever a new group starts.
     */
    long dirSize = 0;
    private AdView mAdViewCommon;
    private RecyclerView recyclerViewMusic;
    private MusicAdapter musicAdapter;
    private Context mContext;
    private TextView txvNotAvailable, emptyTextView;
    private LinearLayout llBottomSort, llBottomRefresh, llBottomSearch, llTopSearch;
    private EditText edtSearchBoxAudio;
    private SearchView searchView;
    private ImageView ivHome, ivToolbarRight;
    private TextView txvToolbarTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        Toolbar toolbar = findViewById(R.id.musicToolbar);
        setSupportActionBar(toolbar);
        mContext = this;
        initView();
    }

    /**
     * Binds the toolbar, ad banner, list, search and bottom-bar views and wires their listeners.
     * allMusicDirs must run after recyclerViewMusic has its layout manager, since it attaches the
     * adapter to that view, and before the emptiness check that follows it.
     */
    public void initView() {
        parentLayout=findViewById(R.id.rootViewMusic);
        ivHome =  findViewById(R.id.ivToolbarHome);
        ivToolbarRight =  findViewById(R.id.ivToolbarRight);
        txvToolbarTitle = findViewById(R.id.txvToolbarTitle);
        txvToolbarTitle.setText(R.string.navigation_audio);
        txvNotAvailable = findViewById(R.id.txvNotAvailable);

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivToolbarRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_home_music_3_0));

        mAdViewCommon = (AdView) findViewById(R.id.adViewCommon);
        // The banner is shown and requested only while InAppBilling reports ads enabled; otherwise
        // it is set to GONE so it takes no layout space.
        if(!InAppBilling.isAdsDisabled) {
            mAdViewCommon.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            // Every ad event except load and open is surfaced as a short toast, and a load failure
            // includes the SDK's numeric error code.
            mAdViewCommon.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLeftApplication() {
                    Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdOpened() {

                    super.onAdOpened();
                }
            });
            mAdViewCommon.loadAd(adRequest);
        }
        else {
            mAdViewCommon.setVisibility(View.GONE);

        }

        PreferenceManager.getDefaultSharedPreferences(mContext);
        emptyTextView = new TextView(mContext);
        emptyTextView.setVisibility(View.VISIBLE);
        parentLayout.addView(emptyTextView);

        recyclerViewMusic = findViewById(R.id.rvMusic);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewMusic.setLayoutManager(mLayoutManager);
        // A fixed size lets RecyclerView skip re-measuring itself when item contents change.
        recyclerViewMusic.setHasFixedSize(true);

        allMusicDirs();

        recyclerViewMusic.addOnItemTouchListener(new RecyclerTouchListener(mContext, recyclerViewMusic, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Positions refer to what the adapter currently shows, which the search box may
                // have filtered, so the list is pointed at the adapter's filtered list before
                // indexing; the unfiltered index would pick the wrong group while filter text is
                // present.
                arrayBucketMusic = MusicAdapter.arrayAllMusicFiltered;

                Intent intentMusicView = new Intent(getApplicationContext(), MusicViewActivity.class);
                intentMusicView.putExtra("selectedFolderName", arrayBucketMusic.get(position).getStrMusicFolder());
                // The viewer receives both the group's title value and its index in the list used
                // here.
                intentMusicView.putExtra("selectedFolderValue", position);
                startActivity(intentMusicView);
            }
        }));
        // With no groups the list is hidden and the 'no audio' text is shown instead; onResume
        // repeats the same switch after reloading.
        if(arrayBucketMusic.isEmpty()){
            txvNotAvailable.setVisibility(View.VISIBLE);
            txvNotAvailable.setText(mContext.getString(R.string.no_audio));
            recyclerViewMusic.setVisibility(View.GONE);
        } else {
            txvNotAvailable.setVisibility(View.GONE);
            recyclerViewMusic.setVisibility(View.VISIBLE);
        }

        llBottomSort = (LinearLayout) findViewById(R.id.llBottomSort);
        llBottomSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSort();
            }
        });

        llBottomRefresh = (LinearLayout) findViewById(R.id.llBottomRefresh);
        llBottomRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refresh restarts this screen from its own intent; passing 0, 0 to
                // overridePendingTransition around both steps suppresses the exit and enter
                // animations, so the reload looks in place.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });

        edtSearchBoxAudio = (EditText) findViewById(R.id.edtSearchBoxAudio);
        edtSearchBoxAudio.setText("");
        edtSearchBoxAudio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each text change hands the current text to the adapter's filter, which updates
                // the filtered list the tap handler reads.
                musicAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                musicAdapter.getFilter().filter(editable);
            }
        });
        llTopSearch = (LinearLayout) findViewById(R.id.llTopSearch);
        llBottomSearch = (LinearLayout) findViewById(R.id.llBottomSearch);
        llBottomSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the top search bar between shown and gone; the search text is left as it
                // is when the bar hides.
                if(llTopSearch.getVisibility() == View.VISIBLE){
                    llTopSearch.setVisibility(View.GONE);
                }
                else{
                    llTopSearch.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Rebuilds the groups on every return to the screen, so files added or removed meanwhile show
     * up. allMusicDirs installs a new adapter, so later searches and sorts act on that one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //reload the music list when returning to this screen
        allMusicDirs();
        musicAdapter.notifyDataSetChanged();
        if(arrayBucketMusic.isEmpty()){
            txvNotAvailable.setVisibility(View.VISIBLE);
            txvNotAvailable.setText(mContext.getString(R.string.no_audio));
            recyclerViewMusic.setVisibility(View.GONE);
        } else {
            txvNotAvailable.setVisibility(View.GONE);
            recyclerViewMusic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queries external audio marked as music, sorted by title ascending, and groups rows whose
     * title values match. For each row it scans the list linearly for a group with the same title:
     * a hit appends the file to a copy of that group's path list and updates its date and size,
     * and a miss starts a new group with one file. For example, titles A, A, B give two groups, A
     * with two files and B with one.
     */
    public List<MusicModel> allMusicDirs() {

        // Clearing first keeps the repeated calls from onCreate and onResume from stacking
        // duplicate groups.
        arrayBucketMusic.clear();
        MusicModel musicModel;

        boolean boolean_folder = false;
        int int_position = 0;
        Uri uriMusic;
        Cursor cursor;
        int column_index_data, column_index_folder_name;
        String absolutePathOfMusic, selection;

        uriMusic = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String projection[] = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_ADDED};
        // The selection names the is_music column alone, so MediaStore keeps only rows where that
        // column is nonzero.
        selection = "is_music";
        cursor = getApplicationContext().getContentResolver().query(uriMusic, projection, selection, null, MediaStore.Images.Media.TITLE + " ASC");
        // getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks the
        // column.
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
        while (cursor.moveToNext()) {
            absolutePathOfMusic = cursor.getString(column_index_data);
            File fileMusicPath = new File(absolutePathOfMusic);

            // The scan stops at the first group whose title equals this row's title and records
            // its index; every non-matching group sets the flag false, so a flag left true by an
            // earlier row does not survive a full miss.
            for (int i = 0; i < arrayBucketMusic.size(); i++) {
                if (arrayBucketMusic.get(i).getStrMusicFolder().equals(cursor.getString(column_index_folder_name))) {
                    boolean_folder = true;
                    int_position = i;
                    break;
                } else {
                    boolean_folder = false;
                }
            }
            if (boolean_folder) {
                // A new list is built from the old paths plus this file and set back on the group,
                // rather than appending to the list the getter returned.
                ArrayList<File> allMusicPaths = new ArrayList<>();
                allMusicPaths.addAll(arrayBucketMusic.get(int_position).getArrayAllMusicPath());
                allMusicPaths.add(fileMusicPath);

                arrayBucketMusic.get(int_position).setArrayAllMusicPath(allMusicPaths);
                {
                    // The group's date is overwritten with each added file's modification time, so
                    // it ends as the time of the group's last file in cursor order.
                    Date lastModDate = new Date(fileMusicPath.lastModified());
                    arrayBucketMusic.get(int_position).setLast_modified(lastModDate);
                }
                {
                    dirSize += FileUtils.getFileSize(fileMusicPath);
                    arrayBucketMusic.get(int_position).setFileSize(dirSize);
                }
            } else {
                //if does not exist the folder then new  folder create
                ArrayList<File> allMusicPaths = new ArrayList<>();
                allMusicPaths.add(fileMusicPath);
                musicModel = new MusicModel();
                musicModel.setStrMusicFolder(cursor.getString(column_index_folder_name));
                musicModel.setArrayAllMusicPath(allMusicPaths);
                {
                    Date lastModDate = new Date(fileMusicPath.lastModified());
                    musicModel.setLast_modified(lastModDate);
                }
                // A new group starts its running size from this file alone.
                dirSize = FileUtils.getFileSize(fileMusicPath);
                musicModel.setFileSize(dirSize);
                arrayBucketMusic.add(musicModel);
            }
        }
        cursor.close();
        for (int i = 0; i < arrayBucketMusic.size(); i++) {
            for (int j = 0; j < arrayBucketMusic.get(i).getArrayAllMusicPath().size(); j++) {
            }
        }
        // A fresh adapter is built on each call and attached, replacing the one the search box and
        // sort dialog use.
        musicAdapter = new MusicAdapter(mContext, arrayBucketMusic);
        recyclerViewMusic.setAdapter(musicAdapter);
        return arrayBucketMusic;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Offers three orders in a single-choice dialog with the saved pref_sort index (default 0)
     * preselected. Picking one sorts arrayBucketMusic in place, refreshes the adapter, logs the
     * new order, stores the index and closes the dialog.
     */
    private void actionSort() {
        final MusicActivity activity=this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int checkedItem = PreferenceUtils.getInteger(this, "pref_sort", 0);
        final String[] sorting = {"Name", "Last modified", "Size (high to low)"};
        builder.setSingleChoiceItems(sorting, checkedItem, (dialog, which) -> {
            switch (which) {
                // Both names are lowercased before a case-insensitive compare, giving A to Z order
                // regardless of case.
                case 0:
                    //File name A->Z
                    Collections.sort(arrayBucketMusic,
                            (o1, o2) -> o1.getStrMusicFolder().toLowerCase().compareToIgnoreCase(o2.getStrMusicFolder().toLowerCase()));
                    musicAdapter.notifyDataSetChanged();
                    for (int i = 0; i < arrayBucketMusic.size(); ++i) {
                        Log.w("sortNameLog", arrayBucketMusic.get(i).getStrMusicFolder() + "");
                    }
                    // The index is saved only when a listed option is picked, so the next dialog
                    // opens with that option checked.
                    PreferenceUtils.putInt(activity, "pref_sort", which);
                    break;

                // Sorting ascending and then reversing gives newest first: times 100, 300, 200
                // sort to 100, 200, 300 and reverse to 300, 200, 100.
                case 1:
                    //File Date latest first
                    Collections.sort(arrayBucketMusic, (o1, o2) -> o1.getLast_modified().compareTo(o2.getLast_modified()));
                    Collections.reverse(arrayBucketMusic);
                    musicAdapter.notifyDataSetChanged();

                    for (int i = 0; i < arrayBucketMusic.size(); ++i) {
                        Log.w("sortDateLog", arrayBucketMusic.get(i).getLast_modified() + " " + arrayBucketMusic.get(i).getStrMusicFolder());
                    }
                    PreferenceUtils.putInt(activity, "pref_sort", which);
                    break;

                // Uses the same ascending-then-reverse scheme on byte size, so sizes 5, 20, 10 end
                // as 20, 10, 5.
                case 2:
                    //File Size, largest first
                    Collections.sort(arrayBucketMusic, (o1, o2) -> Long.valueOf(o1.getFileSize()).compareTo(o2.getFileSize()));
                    Collections.reverse(arrayBucketMusic);
                    musicAdapter.notifyDataSetChanged();
                    for (int i = 0; i < arrayBucketMusic.size(); ++i) {
                        Log.w("sortSizeLog", arrayBucketMusic.get(i).getFileSize() + " " + arrayBucketMusic.get(i).getStrMusicFolder());
                    }
                    PreferenceUtils.putInt(activity, "pref_sort", which);
                    break;

                default:
                    break;
            }
            // Dismiss runs for every click, including an index that matches no case.
            dialog.dismiss();
        });
        builder.setTitle("Sort by");
        builder.show();
    }
}
