/*
 * Shows the videos of one media-store folder in a grid and lets the user open, sort, copy, move or
 * delete each one, either into another video folder on the device or onto an attached USB drive.
 * initView reads the folder index from the launching intent, copies that folder's file list from
 * VideosActivity's static bucket list into allVideosPath and binds it to the grid. A long press
 * opens a context menu, and onContextItemSelected handles the choice. Local copy and move show a
 * dialog grid of folders built by copyToVideosGridData, while the USB actions run CopyToUsbTask or
 * MoveToUsbTask in the background. Those tasks share the activity's single progress dialog field
 * and write into the directory and file system held statically by UsbFileListAdapter and
 * ActivityMainNew. After any change on disk, notifyMediaStoreScanner asks the media scanner to
 * rescan the path.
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvofen.adapter.CopyToVideosGridAdapter;
import com.jalvofen.adapter.UsbFileListAdapter;
import com.jalvofen.adapter.VideosViewAdapter;
import com.jalvofen.models.CopyToVideosModel;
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

public class VideosViewActivity extends AppCompatActivity
{
    private Context mContext;
    /**
     * Log tag built from the runtime class's simple name; the USB tasks use it for their log
     * lines.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Files of the chosen folder in display order; the item-click handler opens entries from it by
     * position and the sort dialog reorders it in place.
     */
    ArrayList<File> allVideosPath = new ArrayList<>();
    private String selectedFolderName;
    /**
     * Index of the shown folder in VideosActivity.arrayBucketVideos, taken from the intent extra
     * selectedFolderValue, or 0 when the extra is absent.
     */
    private int int_position;
    private GridView gridVideosView;
    private VideosViewAdapter videosViewAdapter;
    private AdView mAdViewCommon;
    private TextView txvToolbarTitle;
    private ImageView ivToolbarBack;

    private MenuItem copyToExternalStorage, moveToExternalStorage;
    /**
     * Progress dialog shared by both USB tasks: each task constructor replaces it, and onDestroy
     * cancels whichever one is still showing.
     */
    private ProgressDialog dialog;

    // Copy / move to folder dialog
    private boolean booleanCopyToFolder;
    private ExpandableHeightGridView gridCopyToVideos;
    /**
     * Folders offered as copy or move targets; copyToVideosGridData rebuilds this list from the
     * media store each time one of those dialogs opens.
     */
    private ArrayList<CopyToVideosModel> arrayCopyToVideos=new ArrayList<CopyToVideosModel>();
    private CopyToVideosGridAdapter copyToVideosGridAdapter;


    /**
     * Sets up the toolbar and the VM policy, then builds the screen in initView. mContext must be
     * assigned before initView runs, because the dialogs and scanner broadcasts use it.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_view);

        // This will find id toolbar and set as a toolbar for the current screen
        Toolbar toolbar = findViewById(R.id.videosViewToolbar);
        setSupportActionBar(toolbar);

        // This is used to avoid file exposed exception.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        mContext = VideosViewActivity.this;

        initView();
    }

    /**
     * Wires the toolbar, the ad banner and the video grid, using the folder name and index the
     * launching intent supplies.
     */
    @SuppressLint("SetTextI18n")
    public void initView()
    {
        // The folder name is used only for the toolbar title and a log line; the grid contents
        // come from the index read next.
        selectedFolderName = getIntent().getStringExtra("selectedFolderName");
        Log.w("selectedFolderName", selectedFolderName);
        int_position = getIntent().getIntExtra("selectedFolderValue", 0);

        ivToolbarBack = findViewById(R.id.ivToolbarBack);
        txvToolbarTitle = findViewById(R.id.txvToolbarTitle);
        txvToolbarTitle.setText(selectedFolderName);

        // The toolbar arrow behaves like the system back button.
        ivToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Show ads unless they were disabled through in-app billing.
        mAdViewCommon = (AdView) findViewById(R.id.adViewCommon);
        if (!InAppBilling.isAdsDisabled)
        {
            mAdViewCommon.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();

            // The listener only surfaces ad events as short toasts; a loaded or opened ad needs no
            // action here.
            mAdViewCommon.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                }

                @Override
                public void onAdClosed()
                {
                    Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLeftApplication()
                {
                    Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                }
            });

            mAdViewCommon.loadAd(adRequest);
        }
        else
        {
            mAdViewCommon.setVisibility(View.GONE);
        }

        gridVideosView = findViewById(R.id.gridVideosView);
        // Registering the grid makes a long press on an item open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(gridVideosView);

        // addAll copies the element references into this activity's own list, so sorting
        // allVideosPath later does not reorder the bucket's list held by VideosActivity.
        allVideosPath.addAll(VideosActivity.arrayBucketVideos.get(int_position).getArrayAllVideosPath());

        Log.w("allVideosPathsSize", "" + allVideosPath.size());

        // The adapter receives both the file list and the folder index.
        videosViewAdapter = new VideosViewAdapter(VideosViewActivity.this, allVideosPath, int_position);
        gridVideosView.setAdapter(videosViewAdapter);

        gridVideosView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                String file_path = String.valueOf(allVideosPath.get(position));
                intent.setDataAndType(Uri.parse("file://" + file_path), "video/*");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.menu_external_storage, menu);

        if(ActivityMainNew.isUsb)
        {
            copyToExternalStorage = menu.findItem(R.id.copy_external_storage);
            copyToExternalStorage.setVisible(true);

            moveToExternalStorage = menu.findItem(R.id.move_external_storage);
            moveToExternalStorage.setVisible(true);
        }
        else
        {
            copyToExternalStorage = menu.findItem(R.id.copy_external_storage);
            copyToExternalStorage.setVisible(false);

            moveToExternalStorage = menu.findItem(R.id.move_external_storage);
            moveToExternalStorage.setVisible(false);
        }
    }

    /**
     * Resolves the long-pressed file, then dispatches on the chosen menu entry. Every handled
     * entry returns true; any other entry goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // info.id is cast to int and used as the adapter position of the long-pressed item.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        File entry = videosViewAdapter.getItem((int) info.id);

        final File sourcePath = new File(entry.getAbsolutePath());

        String inputPath = entry.getAbsolutePath();
        final Uri inputUri = Uri.fromFile(new File(inputPath));

        switch (item.getItemId())
        {
            case R.id.copy_external_storage:

                // Only from is set, so deleteFrom stays null; CopyToUsbTask never reads it.
                CopyToUsbTaskParam params = new CopyToUsbTaskParam();
                params.from = inputUri;
                new CopyToUsbTask().execute(params);
                return true;

            case R.id.copy:

                // Builds a borderless, cancelable dialog listing every video folder; tapping one
                // copies the file into that folder.
                final Dialog dialogCopyToImages = new Dialog(mContext);
                dialogCopyToImages.setCancelable(true);
                dialogCopyToImages.setCanceledOnTouchOutside(true);
                dialogCopyToImages.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCopyToImages.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogCopyToImages.setContentView(R.layout.dialog_copyto_images);

                // Must run before the adapter is created, so the grid shows the current folders
                // from the media store.
                copyToVideosGridData();

                gridCopyToVideos = (ExpandableHeightGridView) dialogCopyToImages.findViewById(R.id.gridCopyToImages);
                gridCopyToVideos.setExpanded(true);

                LinearLayout llCopyToCancel = dialogCopyToImages.findViewById(R.id.llCopyToCancel);

                llCopyToCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialogCopyToImages.dismiss();
                    }
                });

                copyToVideosGridAdapter = new CopyToVideosGridAdapter(this,arrayCopyToVideos);
                gridCopyToVideos.setAdapter(copyToVideosGridAdapter);

                gridCopyToVideos.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                    {
                        try
                        {
                            // The target directory is the parent of the first path stored for the
                            // chosen folder. A Camera entry whose first path is
                            // /sdcard/DCIM/Camera/v1.mp4 therefore yields
                            // /sdcard/DCIM/Camera/<name>. An existing file at that path blocks the
                            // copy, and that includes the source itself when its own folder is
                            // picked.
                            String path = new File(arrayCopyToVideos.get(position).getAl_videopath().get(0)).getParent();
                            File destinationPath = new File(path + "/" + entry.getName());

                            if(destinationPath.exists())
                            {
                                Toast.makeText(VideosViewActivity.this, "You can not copy videos to same directory.", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                FileUtils.copyFile(sourcePath, destinationPath);
                                // Rescanning makes the new copy known to the media store. The
                                // visible grid is left unchanged, since it lists only this folder.
                                notifyMediaStoreScanner(destinationPath);
                                dialogCopyToImages.dismiss();
                                Toast.makeText(VideosViewActivity.this, "Copy files to "+destinationPath+" Successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch(Exception e)
                        {
                            // Any failure is only printed: the dialog stays open and no toast
                            // appears.
                            e.printStackTrace();
                        }
                    }
                });

                dialogCopyToImages.show();

                return true;

            case R.id.move_external_storage:

                // deleteFrom tells MoveToUsbTask which local file to remove once the copy to the
                // drive has completed.
                CopyToUsbTaskParam paramsMove = new CopyToUsbTaskParam();
                paramsMove.from = inputUri;
                paramsMove.deleteFrom = sourcePath;
                new MoveToUsbTask().execute(paramsMove);

                return true;

            case R.id.move:

                // Same dialog flow as copy, except that the source is removed from disk and from
                // this grid afterwards.
                final Dialog dialogMoveToImages = new Dialog(mContext);
                dialogMoveToImages.setCancelable(true);
                dialogMoveToImages.setCanceledOnTouchOutside(true);
                dialogMoveToImages.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogMoveToImages.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogMoveToImages.setContentView(R.layout.dialog_moveto_images);

                copyToVideosGridData();

                gridCopyToVideos = (ExpandableHeightGridView) dialogMoveToImages.findViewById(R.id.gridCopyToImages);
                gridCopyToVideos.setExpanded(true);

                LinearLayout llMoveToCancel = dialogMoveToImages.findViewById(R.id.llCopyToCancel);

                llMoveToCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialogMoveToImages.dismiss();
                    }
                });

                copyToVideosGridAdapter = new CopyToVideosGridAdapter(this,arrayCopyToVideos);
                gridCopyToVideos.setAdapter(copyToVideosGridAdapter);

                gridCopyToVideos.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                    {
                        try
                        {
                            String path = new File(arrayCopyToVideos.get(position).getAl_videopath().get(0)).getParent();
                            File destinationPath = new File(path + "/" + entry.getName());

                            if(destinationPath.exists())
                            {
                                Toast.makeText(VideosViewActivity.this, "You can not move videos to same directory.", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // After FileUtils.copyMoveFile the source is deleted here if it
                                // still exists, so the move completes whether or not that helper
                                // removed it.
                                FileUtils.copyMoveFile(sourcePath, destinationPath);

                                if(sourcePath.exists())
                                {
                                    sourcePath.delete();
                                }

                                // Both paths are rescanned, so the media store drops the old entry
                                // and adds the new one.
                                notifyMediaStoreScanner(sourcePath);
                                notifyMediaStoreScanner(destinationPath);

                                // Removes the moved File from the adapter and redraws the grid, so
                                // it disappears from this folder's view.
                                videosViewAdapter.remove(sourcePath);
                                videosViewAdapter.notifyDataSetChanged();
                                gridVideosView.invalidateViews();

                                dialogMoveToImages.dismiss();

                                Toast.makeText(VideosViewActivity.this, "Moved files to "+destinationPath+" Successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                dialogMoveToImages.show();

                return true;

            case R.id.delete:

                try
                {
                    if(sourcePath.exists())
                    {
                        // A file that stays is not reported as deleted.
                        if (!sourcePath.delete()) {
                            throw new IOException("Could not delete " + sourcePath);
                        }
                    }
                    // This is also reached when the file was already gone, so the scan and the
                    // adapter removal clear a stale entry. A failed delete throws first and skips
                    // them, and no success toast is shown.
                    notifyMediaStoreScanner(sourcePath);
                    videosViewAdapter.remove(sourcePath);
                    videosViewAdapter.notifyDataSetChanged();
                    gridVideosView.invalidateViews();
                    Toast.makeText(this, "File deleted Successfully", Toast.LENGTH_SHORT).show();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The action menu supplies the sort entry handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_sort:
                actionSort();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Groups all videos in the media store by folder for the copy / move dialog
    public ArrayList<CopyToVideosModel> copyToVideosGridData()
    {
        // Clears the previous grouping, then walks every video row in bucket-name order. Each path
        // is appended to the entry with the same folder name, or else it starts a new entry. For
        // example, rows (Camera, p1), (Camera, p2), (Movies, p3) give Camera:[p1, p2] and
        // Movies:[p3].
        arrayCopyToVideos.clear();
        booleanCopyToFolder = false;
        // Local index of the matching entry; it shadows the field of the same name, which this
        // method leaves untouched.
        int int_position = 0;
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name;
        String absolutePathOfVideo = null;
        uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = { MediaStore.MediaColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME };

        cursor = getApplicationContext().getContentResolver().query(uri, projection, null,
                null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        while (cursor.moveToNext())
        {
            absolutePathOfVideo = cursor.getString(column_index_data);

            // Linear search by folder name. On a match the flag ends true with int_position set,
            // and otherwise it ends false. On the first row the list is empty and the loop does
            // not run, so the false set above makes it start a new entry.
            for (int i = 0; i < arrayCopyToVideos.size(); i++)
            {
                if (arrayCopyToVideos.get(i).getStr_folder().equals(cursor.getString(column_index_folder_name)))
                {
                    booleanCopyToFolder = true;
                    int_position = i;
                    break;
                }
                else
                {
                    booleanCopyToFolder = false;
                }
            }


            if (booleanCopyToFolder)
            {
                ArrayList<String> al_path = new ArrayList<>();
                // The path list is copied, extended and set back on the model rather than appended
                // in place.
                al_path.addAll(arrayCopyToVideos.get(int_position).getAl_videopath());
                al_path.add(absolutePathOfVideo);
                arrayCopyToVideos.get(int_position).setAl_videopath(al_path);
            }
            else
            {
                ArrayList<String> al_path = new ArrayList<>();
                al_path.add(absolutePathOfVideo);
                CopyToVideosModel copyToVideosModel = new CopyToVideosModel();
                copyToVideosModel.setStr_folder(cursor.getString(column_index_folder_name));
                copyToVideosModel.setAl_videopath(al_path);
                arrayCopyToVideos.add(copyToVideosModel);
            }
        }
        cursor.close();

        for (int i = 0; i < arrayCopyToVideos.size(); i++)
        {
            // Logs each folder name once the grouping is complete.
            Log.e("FOLDER", arrayCopyToVideos.get(i).getStr_folder());
            for (int j = 0; j < arrayCopyToVideos.get(i).getAl_videopath().size(); j++)
            {

            }
        }

        // Returns the same list field that the copy and move dialogs bind their adapter to.
        return arrayCopyToVideos;
    }

    /**
     * Shows a single-choice dialog. Picking an item sorts allVideosPath in place with the matching
     * FileUtils comparator, refreshes the grid, logs the new order, saves the choice and closes
     * the dialog.
     */
    private void actionSort()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The stored choice, 0 by default, preselects a dialog item. Within this class it is read
        // only here.
        int checkedItem = PreferenceUtils.getInteger(this, "pref_sort", 0);

        String[] items = {"Name", "Last modified", "Size (high to low)"};

        final VideosViewActivity activity = this;

        builder.setSingleChoiceItems(items, checkedItem, (dialog, which) -> {

            // which is the index into items: 0 sorts by name, 1 by last-modified time and 2 by
            // size.
            switch (which)
            {
                case 0:

                    Collections.sort(allVideosPath, FileUtils::compareName);

                    videosViewAdapter.notifyDataSetChanged();

                    for (int i = 0; i < allVideosPath.size(); i++)
                    {
                        Log.w("sortNameLog", "" + FileUtils.getName(allVideosPath.get(i)));
                    }

                    PreferenceUtils.putInt(activity, "pref_sort", which);
                    break;

                case 1:

                    Collections.sort(allVideosPath, FileUtils::compareDate);

                    videosViewAdapter.notifyDataSetChanged();

                    for (int i = 0; i < allVideosPath.size(); i++)
                    {
                        Log.w("sortDateLog", "" + new Date(allVideosPath.get(i).lastModified()));
                    }

                    PreferenceUtils.putInt(activity, "pref_sort", which);
                    break;

                case 2:

                    Collections.sort(allVideosPath, FileUtils::compareSize);

                    videosViewAdapter.notifyDataSetChanged();

                    for (int i = 0; i < allVideosPath.size(); i++)
                    {
                        Log.w("sortSizeLog", "" + FileUtils.getStringSizeLengthFile(allVideosPath.get(i).length()));
                    }

                    PreferenceUtils.putInt(activity, "pref_sort", which);
                    break;
            }
            dialog.dismiss();
        });

        builder.setTitle("Sort by");

        builder.show();
    }

    /**
     * Posts its work to the UI thread, so callers on any thread may use it. It sends a media-scan
     * request for the file's Uri when the path contains one of the listed image, video or audio
     * extensions; other files get no broadcast.
     */
    public final void notifyMediaStoreScanner(final File file)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The test looks for each extension anywhere in the whole absolute path, not only
                // at its end. All three groups send the same intent.
                if (file.getAbsolutePath().contains(".jpeg") || file.getAbsolutePath().contains(".jpg")
                        || file.getAbsolutePath().contains(".jpe") || file.getAbsolutePath().contains(".png")
                        || file.getAbsolutePath().contains(".gif") || file.getAbsolutePath().contains(".webp")
                        || file.getAbsolutePath().contains(".tiff") || file.getAbsolutePath().contains(".bmp")
                        || file.getAbsolutePath().contains(".dib") || file.getAbsolutePath().contains(".ico")
                        || file.getAbsolutePath().contains(".cur") || file.getAbsolutePath().contains(".wbmp")
                        || file.getAbsolutePath().contains(".dng") || file.getAbsolutePath().contains(".arw")
                        || file.getAbsolutePath().contains(".cr2") || file.getAbsolutePath().contains(".crw")
                        || file.getAbsolutePath().contains(".dcr") || file.getAbsolutePath().contains(".erf")
                        || file.getAbsolutePath().contains(".mos") || file.getAbsolutePath().contains(".mrw")
                        || file.getAbsolutePath().contains(".nef") || file.getAbsolutePath().contains(".nrw")
                        || file.getAbsolutePath().contains(".orf") || file.getAbsolutePath().contains(".pef")
                        || file.getAbsolutePath().contains(".raf") || file.getAbsolutePath().contains(".rw2")
                        || file.getAbsolutePath().contains(".rwl") || file.getAbsolutePath().contains(".srw")
                        || file.getAbsolutePath().contains(".x3f") || file.getAbsolutePath().contains(".3fr"))
                {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
                else if (file.getAbsolutePath().contains(".mp4") || file.getAbsolutePath().contains(".flv")
                        || file.getAbsolutePath().contains(".wmv") || file.getAbsolutePath().contains(".mpeg")
                        || file.getAbsolutePath().contains(".3gp"))
                {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
                else if (file.getAbsolutePath().contains(".mp3") || file.getAbsolutePath().contains(".ogg")
                        || file.getAbsolutePath().contains(".aac") || file.getAbsolutePath().contains(".wav")
                        || file.getAbsolutePath().contains(".aac"))
                {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
        });
    }

    private static class CopyToUsbTaskParam {
        Uri from;
        /**
         * Local file to remove after a successful move; it is left null for plain copies.
         */
        File deleteFrom;
    }

    /**
     * Cancels the shared progress dialog if a USB task's dialog is still showing when the activity
     * goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Copies one local file into the USB directory currently held by
     * UsbFileListAdapter.currentDir, reporting percent progress in the shared dialog. The local
     * file is left in place.
     */
    @SuppressLint("StaticFieldLeak")
    private class CopyToUsbTask extends AsyncTask<CopyToUsbTaskParam, Integer, Void> {
        private CopyToUsbTaskParam param;
        private String name;
        private long size = -1;
        UsbFileListAdapter usbFileListAdapter;

        /**
         * The constructor runs on the UI thread in onContextItemSelected, so the dialog is created
         * there and shown in onPreExecute.
         */
        public CopyToUsbTask()
        {
            dialog = new ProgressDialog(VideosViewActivity.this);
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
            long t = System.currentTimeMillis();
            param = params[0];
            // The file name on the drive is the last segment of the source path; for example,
            // /sdcard/Movies/a.mp4 gives a.mp4.
            if(name == null) {
                String[] parts = param.from.getPath().split("/");
                name = parts[parts.length - 1];
            }
            FileInputStream is;
            OutputStream os;
            int read;
            long current = 0;
            try {
                // The empty file is created on the drive first; if that throws, no stream is
                // opened and the copy is skipped.
                UsbFile newFile = UsbFileListAdapter.currentDir.createFile(name);
                is = (FileInputStream) VideosViewActivity.this.getContentResolver().openInputStream(param.from);
                os = UsbFileStreamFactory.createBufferedOutputStream(newFile,ActivityMainNew.currentFs);
                File file = new File(param.from.getPath());
                long total = file.length();
                byte[] buffer = new byte[1337];
                while((read = is.read(buffer)) != -1) {
                    current += read;
                    // Percent done is computed in long before narrowing to int. For example,
                    // 5,000,000 bytes of 20,000,000 gives 500,000,000 / 20,000,000 = 25.
                    publishProgress((int)((current * 100) / total));
                    os.write(buffer, 0, read);
                }
                os.close();
                is.close();
            } catch (IOException e) {
                // An IOException is only logged; the task still finishes and onPostExecute runs.
                Log.e(TAG, "error copying!", e);

            }
            Log.d(TAG, "copy time: " + (System.currentTimeMillis() - t));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismisses the dialog, then refreshes the static USB file list so the new file
            // appears there.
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
            // The first update switches the bar from indeterminate to a 0–100 value.
            dialog.setIndeterminate(false);
            dialog.setProgress(values[0]);
        }
    }

    /**
     * Performs the same copy as CopyToUsbTask, then removes the local file and its grid entry, but
     * only when the copy finished.
     */
    @SuppressLint("StaticFieldLeak")
    private class MoveToUsbTask extends AsyncTask<CopyToUsbTaskParam, Integer, Void> {
        private CopyToUsbTaskParam param;
        private String name;
        private long size = -1;
        /** Set once the whole file is on the drive; only then is the local file deleted. */
        private boolean copied;
        UsbFileListAdapter usbFileListAdapter;

        public MoveToUsbTask()
        {
            dialog = new ProgressDialog(VideosViewActivity.this);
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
            long t = System.currentTimeMillis();
            param = params[0];
            if(name == null) {
                String[] parts = param.from.getPath().split("/");
                name = parts[parts.length - 1];
            }
            FileInputStream is;
            OutputStream os;
            int read;
            long current = 0;
            try {
                UsbFile newFile = UsbFileListAdapter.currentDir.createFile(name);
                is = (FileInputStream) VideosViewActivity.this.getContentResolver().openInputStream(param.from);
                os = UsbFileStreamFactory.createBufferedOutputStream(newFile,ActivityMainNew.currentFs);
                File file = new File(param.from.getPath());
                long total = file.length();
                byte[] buffer = new byte[1337];
                while((read = is.read(buffer)) != -1) {
                    current += read;
                    publishProgress((int)((current * 100) / total));
                    os.write(buffer, 0, read);
                }
                os.close();
                is.close();
                // Reached only after both streams closed without an exception.
                copied = true;
            } catch (IOException e) {

                Log.e(TAG, "error copying!", e);

                // Only an IOException whose message is exactly this text produces a toast; all
                // other failures are only logged.
                if ("Item already exists!".equals(e.getMessage()))
                {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(mContext, "Item already exists in External Storage !", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            Log.d(TAG, "copy time: " + (System.currentTimeMillis() - t));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {

                // The refresh runs before the copied check, so the drive listing updates even
                // after a failed copy. Because the refresh shares this try block, an IOException
                // from it also skips the local delete.
                ActivityMainNew.usbFileListAdapter.refresh();
                if (!copied) {
                    return;
                }

                // Deletes the local source, rescans its path so the media store drops it, then
                // removes it from this folder's grid and redraws.
                if(param.deleteFrom.exists()) {
                    param.deleteFrom.delete();
                }

                notifyMediaStoreScanner(param.deleteFrom);

                videosViewAdapter.remove(param.deleteFrom);
                videosViewAdapter.notifyDataSetChanged();
                gridVideosView.invalidateViews();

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

}
