/*
 * Shows the music files of one folder bucket, chosen on an earlier screen, as a grid and lets the
 * user play, sort, copy, move or delete them. The file list is copied from
 * MusicActivity.arrayBucketMusic at the index passed in the intent into allMusicPath, which the
 * grid adapter, the click handler and the sort dialog all share. A long press opens a context
 * menu. Copy and move to internal storage show a dialog of the top-level storage folders gathered
 * into arrayCopyToMusic. The USB options, visible only while ActivityMainNew.isUsb is set, run
 * background tasks that stream the file into UsbFileListAdapter.currentDir. Files that change are
 * passed to notifyMediaStoreScanner so the media store can pick up the change.
 */
package com.jalvofen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvofen.adapter.CopyToMusicGridAdapter;
import com.jalvofen.adapter.MusicViewAdapter;
import com.jalvofen.adapter.UsbFileListAdapter;
import com.jalvofen.models.CopyToMusicModel;
import com.jalvofen.utilities.ExpandableHeightGridView;
import com.jalvofen.utilities.FileUtils;
import com.jalvofen.utilities.PreferenceUtils;
import com.github.quaveto.libaums.fs.UsbFile;
import com.github.quaveto.libaums.fs.UsbFileStreamFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Holds the selected bucket's files, the adapter built on them, and the state shared by the
 * context-menu dialogs and the USB tasks; views and the bucket index are filled in by initView,
 * which onCreate calls after setting the layout.
 */
public class MusicViewActivity extends AppCompatActivity {

    private ImageView ivToolbarBack;
    private TextView txvToolbarTitle;

    private GridView gridMusicView;
    private MusicViewAdapter musicViewAdapter;

    private AdView mAdViewCommon;

    private String selectedFolderName;

    /**
     * The activity's own list of the bucket's files; positions from the grid's item click index
     * into it, and actionSort reorders it in place before notifying the adapter.
     */
    ArrayList<File> allMusicPath = new ArrayList<>();

    private Context mContext;
    /**
     * Index of the bucket in MusicActivity.arrayBucketMusic, read from the "selectedFolderValue"
     * extra with 0 as the default when the extra is absent.
     */
    private int int_position;

    /**
     * Destination list for the copy and move dialogs; getInternalStorageFolders clears and refills
     * it each time one of those dialogs opens, and copyToMusicGridData clears and refills the same
     * list.
     */
    private ArrayList<CopyToMusicModel> arrayCopyToMusic = new ArrayList<>();
    /**
     * Match flag used only while copyToMusicGridData groups cursor rows.
     */
    private boolean booleanCopyToFolder;
    private CopyToMusicGridAdapter copyToMusicGridAdapter;

    private MenuItem moveToExternalStorage;
    private MenuItem copyToExternalStorage;
    /**
     * Progress dialog of the most recently constructed USB task; each task constructor replaces
     * it, and onDestroy cancels it if it is still showing.
     */
    private ProgressDialog dialog;

    private ExpandableHeightGridView gridCopyToMusic;

    private String TAG = this.getClass().getSimpleName();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.musicViewToolbar);
        setSupportActionBar(toolbar);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // For Android API >= 24 use the following lines
        builder.detectFileUriExposure();
        // Kept for the dialogs, toasts and media-scanner broadcasts created later from listeners
        // and background tasks.
        mContext = this;

        // Must run after setContentView, because initView looks up every view by id.
        initView();

    }

    @SuppressLint("SetTextI18n")
    public void initView() {

        // Get value from previous activity for rectifying the Folder Name and absolute path or absolute path list of that specific Folder Name
        selectedFolderName = getIntent().getStringExtra("selectedFolderName");
        Log.w("selectedFolderName", selectedFolderName);
        // Without this extra the first bucket, index 0, is shown.
        int_position = getIntent().getIntExtra("selectedFolderValue", 0);

        ivToolbarBack = (ImageView) findViewById(R.id.ivToolbarBack);
        txvToolbarTitle = (TextView) findViewById(R.id.txvToolbarTitle);
        txvToolbarTitle.setText(selectedFolderName);

        ivToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //=============================== Banner Ad =======================================//
        mAdViewCommon = (AdView) findViewById(R.id.adViewCommon);
        // The banner is made visible and loaded only while InAppBilling.isAdsDisabled is false;
        // otherwise it is set to GONE so it takes no layout space.
        if (!InAppBilling.isAdsDisabled) {
            mAdViewCommon.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Close, load failure and leaving the app each show a short toast; a load failure
            // includes the SDK's error code in the text.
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
        } else {
            mAdViewCommon.setVisibility(View.GONE);
        }

        gridMusicView = (GridView) findViewById(R.id.gridMusicView);
        // Registering the grid makes a long press on an item call onCreateContextMenu, and the
        // chosen item then carries an AdapterContextMenuInfo for that row.
        registerForContextMenu(gridMusicView);
        // addAll copies the bucket's entries into this separate list, so sorting here leaves the
        // order of the bucket's own list unchanged.
        allMusicPath.addAll(MusicActivity.arrayBucketMusic.get(int_position).getArrayAllMusicPath());
        Log.w("allMusicPathsSize", "" + allMusicPath.size());
        musicViewAdapter = new MusicViewAdapter(MusicViewActivity.this, allMusicPath, int_position);
        gridMusicView.setAdapter(musicViewAdapter);
        gridMusicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + allMusicPath.get(position)), "audio/*");
                startActivity(intent);
            }
        });
    }

    /**
     * The menu is inflated fresh on each long press; both USB items are shown only while
     * ActivityMainNew.isUsb is true and hidden otherwise, and the found items are kept in the two
     * fields.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_external_storage, menu);
        if (ActivityMainNew.isUsb) {
            copyToExternalStorage = menu.findItem(R.id.copy_external_storage);
            copyToExternalStorage.setVisible(true);

            moveToExternalStorage = menu.findItem(R.id.move_external_storage);
            moveToExternalStorage.setVisible(true);
        } else {
            copyToExternalStorage = menu.findItem(R.id.copy_external_storage);
            copyToExternalStorage.setVisible(false);

            moveToExternalStorage = menu.findItem(R.id.move_external_storage);
            moveToExternalStorage.setVisible(false);
        }
    }

    /**
     * Resolves the long-pressed file by passing the row id from the menu info, cast to int, to
     * musicViewAdapter.getItem, then handles the chosen action; the locals are final because the
     * dialog listeners capture them.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final File entry = musicViewAdapter.getItem((int) info.id);
        final File sourcePath = new File(entry.getAbsolutePath());

        String inputPath = entry.getAbsolutePath();
        // The file URI is what the USB tasks read from; they take the target file name from its
        // last path segment.
        final Uri inputUri = Uri.fromFile(new File(inputPath));

        switch (item.getItemId()) {
            // Builds an untitled dialog with a transparent window background that lists internal
            // storage folders; tapping one copies the file there.
            case R.id.copy:
                final Dialog dialogCopyToImages = new Dialog(mContext);
                dialogCopyToImages.setCancelable(true);
                dialogCopyToImages.setCanceledOnTouchOutside(true);
                dialogCopyToImages.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCopyToImages.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogCopyToImages.setContentView(R.layout.dialog_copyto_images);
                // Must run before the adapter below is built on arrayCopyToMusic, so the dialog
                // lists the current top-level folders.
                getInternalStorageFolders(FileUtils.getInternalStorage());
                gridCopyToMusic = (ExpandableHeightGridView) dialogCopyToImages.findViewById(R.id.gridCopyToImages);
                gridCopyToMusic.setExpanded(true);
                LinearLayout llCopyToCancel = (LinearLayout) dialogCopyToImages.findViewById(R.id.llCopyToCancel);
                llCopyToCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCopyToImages.dismiss();
                    }
                });
                copyToMusicGridAdapter = new CopyToMusicGridAdapter(MusicViewActivity.this, arrayCopyToMusic);
                gridCopyToMusic.setAdapter(copyToMusicGridAdapter);
                gridCopyToMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        try {
                            // The target is the chosen folder plus the file name; for example
                            // /storage/emulated/0/Download and song.mp3 give
                            // /storage/emulated/0/Download/song.mp3. Any exception is only
                            // printed, so the dialog stays open and no toast appears.
                            File path = new File(arrayCopyToMusic.get(position).getInternalStoragePath());
                            File destinationPath = new File(path + "/" + entry.getName());
                            FileUtils.copyFile(sourcePath, destinationPath);
                            // Only the new copy is reported to the media scanner; the source and
                            // the grid stay as they were.
                            notifyMediaStoreScanner(destinationPath);
                            dialogCopyToImages.dismiss();
                            Toast.makeText(MusicViewActivity.this, "Copy files to " + destinationPath + " Successfully", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialogCopyToImages.show();
                return true;
            // Same dialog as copy but with the move layout; the ids gridCopyToImages and
            // llCopyToCancel are reused from that layout.
            case R.id.move:
                final Dialog dialogMoveToImages = new Dialog(mContext);
                dialogMoveToImages.setCancelable(true);
                dialogMoveToImages.setCanceledOnTouchOutside(true);
                dialogMoveToImages.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogMoveToImages.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogMoveToImages.setContentView(R.layout.dialog_moveto_images);
                getInternalStorageFolders(FileUtils.getInternalStorage());
                gridCopyToMusic = (ExpandableHeightGridView) dialogMoveToImages.findViewById(R.id.gridCopyToImages);
                gridCopyToMusic.setExpanded(true);
                LinearLayout llMoveToCancel = (LinearLayout) dialogMoveToImages.findViewById(R.id.llCopyToCancel);
                llMoveToCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMoveToImages.dismiss();
                    }
                });
                copyToMusicGridAdapter = new CopyToMusicGridAdapter(MusicViewActivity.this, arrayCopyToMusic);
                gridCopyToMusic.setAdapter(copyToMusicGridAdapter);
                gridCopyToMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        try {
                            File path = new File(arrayCopyToMusic.get(position).getInternalStoragePath());
                            File destinationPath = new File(path + "/" + entry.getName());
                            // An exception here skips the delete, the scanner calls, the grid
                            // update and the dismiss below, so the source stays listed and the
                            // dialog stays open.
                            FileUtils.copyMoveFile(sourcePath, destinationPath);

                            // Check file is exists or not
                            if (sourcePath.exists()) {
                                // File is deleted
                                sourcePath.delete();
                            }

                            // Here update in Adapter
                            notifyMediaStoreScanner(sourcePath);
                            notifyMediaStoreScanner(destinationPath);
                            // The moved file leaves this grid; the notify and invalidate calls
                            // make the grid redraw without it.
                            musicViewAdapter.remove(sourcePath);
                            musicViewAdapter.notifyDataSetChanged();
                            gridMusicView.invalidateViews();
                            dialogMoveToImages.dismiss();
                            Toast.makeText(MusicViewActivity.this, "Moved files to " + destinationPath + " Successfully", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialogMoveToImages.show();
                return true;
            // A file that exists but cannot be deleted throws, and the catch skips the grid update
            // and the toast; a file that is already gone skips the delete and is still removed
            // from the grid.
            case R.id.delete:
                try {
                    // Check file is exists or not
                    if (sourcePath.exists()) {
                        // File is deleted; one that stays is not reported as deleted
                        if (!sourcePath.delete()) {
                            throw new IOException("Could not delete " + sourcePath);
                        }
                    }

                    // Here update in Adapter
                    notifyMediaStoreScanner(sourcePath);
                    musicViewAdapter.remove(sourcePath);
                    musicViewAdapter.notifyDataSetChanged();
                    gridMusicView.invalidateViews();
                    Toast.makeText(this, "File deleted Successfully", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            // Only from is set; deleteFrom stays null and CopyToUsbTask never reads it.
            case R.id.copy_external_storage:
                CopyToUsbTaskParam params = new CopyToUsbTaskParam();
                params.from = inputUri;
                new CopyToUsbTask().execute(params);
                return true;
            // deleteFrom lets MoveToUsbTask delete the local file, and drop it from the grid, once
            // the copy to the drive has finished.
            case R.id.move_external_storage:
                CopyToUsbTaskParam paramsMove = new CopyToUsbTaskParam();
                paramsMove.from = inputUri;
                paramsMove.deleteFrom = sourcePath;
                new MoveToUsbTask().execute(paramsMove);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /*=================================================================================================================================*/

    /*================================================ Function different Internal storage folders =====================================*/

    public void getInternalStorageFolders(File filesFromSD) { //get files
        // Clears the destination list and adds one entry for each direct subdirectory, with its
        // name and absolute path, in the order listFiles returns them; plain files are skipped and
        // nothing is searched recursively. When listFiles returns null or an empty array, the list
        // stays empty.
        arrayCopyToMusic.clear();
        File[] listAllFiles = filesFromSD.listFiles();

        if (listAllFiles != null && listAllFiles.length > 0) {
            for (File currentFile : listAllFiles) {
                if (currentFile.isDirectory()) {
                    CopyToMusicModel copyToMusicModel = new CopyToMusicModel();
                    copyToMusicModel.setInternalStorageFolders(currentFile.getName());
                    copyToMusicModel.setInternalStoragePath(currentFile.getAbsolutePath());
                    arrayCopyToMusic.add(copyToMusicModel);
                }
            }
        }
    }
    //=================================================================================================================================//


    /*===================================== Options Menu for Action Bar =====================================*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the action-bar items; returning true shows the menu.
        getMenuInflater().inflate(R.menu.action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the sort item is handled here; other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_sort:
                actionSort();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*=================================================================================================================================*/

    /*========================================Function different folders of different Bucket or folder Name ===========================*/
    public ArrayList<CopyToMusicModel> copyToMusicGridData() {
        // Queries the MediaStore audio table for path, title and date added, limited to rows whose
        // is_music column is nonzero and ordered by title, and groups the paths by title in
        // arrayCopyToMusic. For example, two rows titled "Intro" at /a/x.mp3 and /b/y.mp3 give one
        // entry named "Intro" holding both paths. It clears the same list the copy and move
        // dialogs use.
        arrayCopyToMusic.clear();
        booleanCopyToFolder = false;
        // This local shadows the field of the same name, so the bucket index stays unchanged.
        int int_position = 0;
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_data", "title", "date_added"};
        String selection = "is_music";
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, selection, null, "title ASC");

        int column_index_data = cursor.getColumnIndexOrThrow("_data");
        int column_index_folder_name = cursor.getColumnIndexOrThrow("title");

        while (cursor.moveToNext()) {
            String absolutePathOfMusic = cursor.getString(column_index_data);

            // Linear search for an entry with this row's title; on a match the flag is set and the
            // index kept by the break. For the first row the list is empty, the loop does not run,
            // and the false set above makes a new entry.
            for (int i = 0; i < arrayCopyToMusic.size(); i++) {
                if (arrayCopyToMusic.get(i).getStr_folder().equals(cursor.getString(column_index_folder_name))) {
                    booleanCopyToFolder = true;
                    int_position = i;
                    break;
                } else {
                    booleanCopyToFolder = false;
                }
            }

            if (booleanCopyToFolder) {
                // The existing paths are copied into a new list, the new path is appended, and the
                // entry's list is replaced with the result.
                ArrayList<String> al_path = new ArrayList<>();
                al_path.addAll(arrayCopyToMusic.get(int_position).getAl_musicpath());
                al_path.add(absolutePathOfMusic);
                arrayCopyToMusic.get(int_position).setAl_musicpath(al_path);

            } else {
                ArrayList<String> al_path = new ArrayList<>();
                al_path.add(absolutePathOfMusic);
                CopyToMusicModel copyToMusicModel = new CopyToMusicModel();
                copyToMusicModel.setStr_folder(cursor.getString(column_index_folder_name));
                copyToMusicModel.setAl_musicpath(al_path);
                arrayCopyToMusic.add(copyToMusicModel);
            }
        }
        cursor.close();
        // Logs each group's title at error level.
        for (int i = 0; i < arrayCopyToMusic.size(); i++) {
            Log.e("FOLDER", arrayCopyToMusic.get(i).getStr_folder());
            for (int j = 0; j < arrayCopyToMusic.get(i).getAl_musicpath().size(); j++) {
            }
        }
        return arrayCopyToMusic;
    }
    /*==================================================================================================================================*/

    /*================================================ 1. Action for Sort ==============================================================*/

    private void actionSort() {
        // Shows a single-choice dialog preselected from the saved "pref_sort" index, default 0
        // (Name). A choice sorts allMusicPath in place with the matching FileUtils comparator,
        // refreshes the adapter, logs the new order, saves the index and closes the dialog. Only
        // this dialog reads the saved index, to preselect the option.
        final MusicViewActivity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int checkedItem = PreferenceUtils.getInteger(this, "pref_sort", 0);
        String sorting[] = {"Name", "Last modified", "Size (high to low)"};
        builder.setSingleChoiceItems(sorting, checkedItem, (dialogInterface, i) -> {
            switch (i) {
                case 0:
                    // Name
                    Collections.sort(allMusicPath, (o1, o2) -> FileUtils.compareName(o1, o2));
                    musicViewAdapter.notifyDataSetChanged();
                    for (int j = 0; j < allMusicPath.size(); j++) {
                        Log.w("sortNameLog", "" + FileUtils.getName(allMusicPath.get(j)));
                    }
                    PreferenceUtils.putInt(activity, "pref_sort", i);
                    break;
                case 1:
                    // Last modified
                    Collections.sort(allMusicPath, (o1, o2) -> FileUtils.compareDate(o1, o2));
                    musicViewAdapter.notifyDataSetChanged();
                    for (int j = 0; j < allMusicPath.size(); j++) {
                        // lastModified is in milliseconds since the epoch, which is what the Date
                        // constructor expects.
                        Date date = new Date(allMusicPath.get(j).lastModified());
                        Log.w("sortDateLog", "" + date);
                    }
                    PreferenceUtils.putInt(activity, "pref_sort", i);
                    break;
                case 2:
                    // Size (high to low)
                    Collections.sort(allMusicPath, (o1, o2) -> FileUtils.compareSize(o1, o2));
                    musicViewAdapter.notifyDataSetChanged();
                    for (int j = 0; j < allMusicPath.size(); j++) {
                        Log.w("sortSizeLog", "" + FileUtils.getStringSizeLengthFile(allMusicPath.get(j).length()));
                    }
                    PreferenceUtils.putInt(activity, "pref_sort", i);
                    break;
            }
            dialogInterface.dismiss();

        });
        builder.setTitle("Sort by");
        builder.show();
    }

    /*==================================================================================================================================*/

    /*================================================ 1. Used to notify system about changes ==========================================*/
    public final void notifyMediaStoreScanner(final File file) {
        // Runs on the UI thread and sends one ACTION_MEDIA_SCANNER_SCAN_FILE broadcast when the
        // absolute path contains any listed image, video or audio extension. The test is a
        // case-sensitive substring match anywhere in the path, so /x/a.mp3.bak matches ".mp3",
        // while /x/SONG.MP3 and /x/a.flac match nothing and send no broadcast. All three branches
        // send the same broadcast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (file.getAbsolutePath().contains(".jpeg") || file.getAbsolutePath().contains(".jpg") || file.getAbsolutePath().contains(".jpe") || file.getAbsolutePath().contains(".png") || file.getAbsolutePath().contains(".gif")
                        || file.getAbsolutePath().contains(".webp") || file.getAbsolutePath().contains(".tiff") || file.getAbsolutePath().contains(".bmp") || file.getAbsolutePath().contains(".dib") || file.getAbsolutePath().contains(".ico")
                        || file.getAbsolutePath().contains(".cur") || file.getAbsolutePath().contains(".wbmp") || file.getAbsolutePath().contains(".dng") || file.getAbsolutePath().contains(".arw") || file.getAbsolutePath().contains(".cr2")
                        || file.getAbsolutePath().contains(".crw") || file.getAbsolutePath().contains(".dcr") || file.getAbsolutePath().contains(".erf") || file.getAbsolutePath().contains(".mos") || file.getAbsolutePath().contains(".mrw")
                        || file.getAbsolutePath().contains(".nef") || file.getAbsolutePath().contains(".nrw") || file.getAbsolutePath().contains(".orf") || file.getAbsolutePath().contains(".pef") || file.getAbsolutePath().contains(".raf")
                        || file.getAbsolutePath().contains(".rw2") || file.getAbsolutePath().contains(".rwl") || file.getAbsolutePath().contains(".srw") || file.getAbsolutePath().contains(".x3f") || file.getAbsolutePath().contains(".3fr")) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } else if (file.getAbsolutePath().contains(".mp4") || file.getAbsolutePath().contains(".flv") || file.getAbsolutePath().contains(".wmv") || file.getAbsolutePath().contains(".mpeg") || file.getAbsolutePath().contains(".3gp")) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } else if (file.getAbsolutePath().contains(".mp3") || file.getAbsolutePath().contains(".ogg") || file.getAbsolutePath().contains(".aac") || file.getAbsolutePath().contains(".wav") || file.getAbsolutePath().contains(".aac")) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
        });
    }
    /*==================================================================================================================================*/

    @Override
    public void onDestroy() {
        // Cancels a USB progress dialog that is still showing so its window is not left attached
        // to a destroyed activity.
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    //=======================================================================//
    //======================== Copy from 'Internal Storage' to 'Usb Drive' ========================//
    @SuppressLint("StaticFieldLeak")
    private class CopyToUsbTask extends AsyncTask<CopyToUsbTaskParam, Integer, Void> {
        private CopyToUsbTaskParam param;
        private String name;
        private long size = -1;
        UsbFileListAdapter usbFileListAdapter;

        public CopyToUsbTask() {
            dialog = new ProgressDialog(MusicViewActivity.this);
            dialog.setTitle("Copying file");
            dialog.setMessage("Copying a file to the USB drive, this can take some time!");
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(CopyToUsbTaskParam... params) {
            long time = System.currentTimeMillis();
            param = params[0];

            // The name is taken from the last segment of the URI path; for example
            // /storage/emulated/0/Music/a.mp3 gives a.mp3.
            if (name == null) {
                String[] segments = param.from.getPath().split("/");
                name = segments[segments.length - 1];
            }

            try {
                // The file is created in whatever directory the USB list adapter currently shows;
                // an IOException from creation or from copying is only logged, and onPostExecute
                // still runs.
                UsbFile file = UsbFileListAdapter.currentDir.createFile(name);
                FileInputStream is = (FileInputStream) getContentResolver().openInputStream(param.from);
                OutputStream os = UsbFileStreamFactory.createBufferedOutputStream(file, ActivityMainNew.currentFs);
                File f = new File(param.from.getPath());
                // The file length is the denominator for progress, and this local hides the size
                // field.
                long size = f.length();
                byte[] buffer = new byte[1337];
                int count;
                long total = 0;
                while ((count = is.read(buffer)) != -1) {
                    total += count;
                    // Progress is a percentage taken before each write; for example a 10000-byte
                    // file with 2674 bytes read gives 100 * 2674 / 10000 = 26. The long arithmetic
                    // keeps 100 * total from overflowing int on large files.
                    publishProgress((int) (100L * total / size));
                    os.write(buffer, 0, count);
                }

                // Closing the buffered output stream flushes the last buffered bytes to the drive.
                os.close();
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "error copying!", e);
            }
            // Elapsed milliseconds are logged whether or not the copy succeeded.
            Log.d(TAG, "copy time: " + (System.currentTimeMillis() - time));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the copy; failures were only logged, so no message tells
            // the user whether it worked.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                ActivityMainNew.usbFileListAdapter.refresh();
            } catch (IOException e) {
                Log.e(TAG, "Error refreshing adapter", e);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The first update switches the bar from indeterminate to a percentage.
            dialog.setIndeterminate(false);
            dialog.setProgress(values[0]);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class MoveToUsbTask extends AsyncTask<CopyToUsbTaskParam, Integer, Void> {
        private CopyToUsbTaskParam param;
        private String name;
        private long size = -1;
        /** Set once the whole file is on the drive; only then is the local file deleted. */
        private boolean copied;
        UsbFileListAdapter usbFileListAdapter;

        public MoveToUsbTask() {
            dialog = new ProgressDialog(MusicViewActivity.this);
            dialog.setTitle("Moving file");
            dialog.setMessage("Moving a file to the USB drive, this can take some time!");
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(CopyToUsbTaskParam... params) {
            long time = System.currentTimeMillis();
            param = params[0];

            if (name == null) {
                String[] segments = param.from.getPath().split("/");
                name = segments[segments.length - 1];
            }

            try {
                UsbFile file = UsbFileListAdapter.currentDir.createFile(name);
                FileInputStream is = (FileInputStream) getContentResolver().openInputStream(param.from);
                OutputStream os = UsbFileStreamFactory.createBufferedOutputStream(file, ActivityMainNew.currentFs);
                File f = new File(param.from.getPath());
                long size = f.length();
                byte[] buffer = new byte[1337];
                int count;
                long total = 0;
                while ((count = is.read(buffer)) != -1) {
                    total += count;
                    publishProgress((int) (100L * total / size));
                    os.write(buffer, 0, count);
                }

                os.close();
                is.close();
                // Set only after both streams close without an exception; onPostExecute reads it
                // to decide whether to delete the local file.
                copied = true;

            } catch (IOException e) {
                Log.e(TAG, "error copying!", e);
                String existsString = e.getMessage();
                // The exact exception message is compared, and only this message produces a toast;
                // any other failure is just logged.
                if ("Item already exists!".equals(existsString)) {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Item already exists in External Storage !", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            Log.d(TAG, "copy time: " + (System.currentTimeMillis() - time));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                // The USB list is refreshed first; if that throws, the catch skips the delete and
                // the grid update, so the local file stays.
                ActivityMainNew.usbFileListAdapter.refresh();
                // A failed or partial copy returns here, leaving the local file and the grid
                // unchanged.
                if (!copied) {
                    return;
                }

                // Check file is exists or not
                if (param.deleteFrom.exists()) {
                    // File is deleted
                    param.deleteFrom.delete();
                }

                // Here update in Adapter
                notifyMediaStoreScanner(param.deleteFrom);
                // The same File object passed to the task is removed from the grid, then the grid
                // redraws without it.
                musicViewAdapter.remove(param.deleteFrom);
                musicViewAdapter.notifyDataSetChanged();
                gridMusicView.invalidateViews();
            } catch (IOException e) {
                Log.e(TAG, "Error refreshing adapter", e);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.setIndeterminate(false);
            dialog.setProgress(values[0]);
        }
    }

    /**
     * Arguments for the USB tasks: from is the source file URI, and deleteFrom is set only for a
     * move, naming the local file to delete afterwards.
     */
    private static class CopyToUsbTaskParam {
        Uri from;
        File deleteFrom;
    }
}
