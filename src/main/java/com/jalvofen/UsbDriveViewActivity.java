/*
 * Shows the files of an attached USB mass-storage drive in a grid and lets the user browse folders
 * and open, copy, move, rename and delete entries. On start the UI is built, a receiver for
 * permission, attach and detach broadcasts is registered, and discoverDevice asks for access to
 * the first drive found; once access is given, setupDevice mounts its first partition and shows
 * the root folder through the shared usbFileListAdapter. Opening a folder pushes the folder being
 * left onto dirs and swaps in a new adapter, and back pops it. Opening a file, or copying one from
 * the long-press menu, runs a CopyTask that streams it off the drive in chunks sized by currentFs,
 * writes it to the app cache or a folder on external storage, and then opens the copy in a viewer
 * app. Moving goes through the MoveClipboard singleton: the long-press menu stores a file, and the
 * paste option moves it into the folder on show.
 */
package com.jalvofen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvofen.adapter.UsbFileListAdapter;
import com.jalvofen.models.UsbDeviceDataModel;
import com.jalvofen.utilities.ExpandableHeightGridView;
import com.jalvofen.utilities.MoveClipboard;
import com.github.magnusja.libaums.javafs.JavaFsFileSystemCreator;
import com.github.quaveto.libaums.UsbMassStorageDevice;
import com.github.quaveto.libaums.fs.FileSystem;
import com.github.quaveto.libaums.fs.FileSystemFactory;
import com.github.quaveto.libaums.fs.UsbFile;
import com.github.quaveto.libaums.fs.UsbFileInputStream;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.NoSuchElementException;

public class UsbDriveViewActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Action of the permission broadcast; the same string is used for the receiver's filter in
     * initUI and for the PendingIntent in discoverDevice, so the grant comes back to usbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.jalvofen.USB_PERMISSION";
    /**
     * Request code passed with both requests for write access to external storage.
     */
    private static final int REQUEST_EXT_STORAGE_WRITE_PERM = 0;
    private MenuItem copyItem;
    private Context mContext;
    /**
     * Drives found by the latest discoverDevice call; each rescan replaces the array.
     */
    private UsbMassStorageDevice[] massStorageDevices;
    /**
     * -1 means no drive is chosen; otherwise it is an index into massStorageDevices, and
     * discoverDevice only ever sets 0. The detach branch and onDestroy check it before closing a
     * drive.
     */
    private int currentDevice = -1;
    /**
     * File system of partition 0 of the chosen drive, set by setupDevice; CopyTask sizes its
     * buffer from its chunk size, so a copy needs setupDevice to have succeeded first.
     */
    private FileSystem currentFs;
    private UsbFile rootDirectory;
    /**
     * Adapter for the folder on show. It is replaced on every navigation, and the item click,
     * context menu, paste and rename/delete handlers all read the current one; being static, it is
     * shared by every instance of the activity.
     */
    public static UsbFileListAdapter usbFileListAdapter;
    private ListView listUsbFiles;
    private ExpandableHeightGridView gridUsbFiles;
    private TextView txvToolbarTitle;
    private ImageView ivHome, ivToolbarRight;
    private MenuItem moveItem;
    private ContextMenu contextMenu;
    /**
     * Name lists rebuilt from disk before each duplicate check: one per copy target folder, plus
     * one for the cache folder used when opening files.
     */
    private ArrayList<String> arrayUsbImagesList, arrayUsbVideosList, arrayUsbMusicList, arrayUsbDocumentsList, arrayListCache;
    UsbFileListAdapter usbFileListCustomAdapter;
    private AdView mAdViewCommon;
    List<UsbDeviceDataModel> allItems = new ArrayList<>();

    /**
     * Handles the three actions registered in initUI: a granted permission mounts the drive, an
     * attach rescans, and a detach clears the view, closes the open drive and rescans.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A denial, or a missing extra (which defaults to false), does nothing, so the
                // grid stays empty until the next attach or a new start.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (usbDevice != null) {
                        // setupDevice opens the drive at currentDevice, not the one named in the
                        // intent; the null check only makes sure the extra was present.
                        setupDevice();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.d(TAG, "USB device attached");
                if (usbDevice != null) {
                    // The rescan asks for permission again, and the grant then comes back through
                    // the permission branch.
                    discoverDevice();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.d(TAG, "USB device detached");
                if (usbDevice != null) {
                    // The grid is cleared and the drive is closed only when one was chosen; with
                    // -1 there is nothing open to close.
                    if (currentDevice != -1) {
                        gridUsbFiles.setAdapter(null);
                        txvToolbarTitle.setText("Usb Storage");
                        // Closes the drive chosen before the detach, using the old array; the
                        // rescan below then replaces the array and currentDevice.
                        massStorageDevices[currentDevice].close();
                    }
                    // If another drive is still attached, it becomes index 0 and permission is
                    // requested for it; with none, currentDevice goes back to -1.
                    discoverDevice();
                }
            }
        }
    };

    /**
     * Folders left while browsing, most recent on top: onItemClick pushes the folder it leaves and
     * onBackPressed pops one to return to it.
     */
    private Deque<UsbFile> dirs = new ArrayDeque<>();

    static {
        // Runs once when the class loads, so the JavaFs creator is registered with
        // FileSystemFactory before any drive's partitions are read in setupDevice.
        FileSystemFactory.registerFileSystem(new JavaFsFileSystemCreator());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_usb_drive_view);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The policy set here comes from a builder with no detect calls applied yet, and it
        // replaces the VM policy in force for the process.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        Toolbar myToolbar = findViewById(R.id.usbViewToolbar);
        setSupportActionBar(myToolbar);

        // The activity itself is kept as the context for adapters, dialogs, toasts and string
        // lookups.
        mContext = this;

        // The lists are created before initUI, since the copy and open handlers clear and fill
        // them in place.
        arrayUsbImagesList = new ArrayList<>();
        arrayUsbVideosList = new ArrayList<>();
        arrayUsbMusicList = new ArrayList<>();
        arrayUsbDocumentsList = new ArrayList<>();
        arrayListCache = new ArrayList<>();

        // initUI ends by registering the receiver and scanning for drives, so the views must be
        // looked up before any drive can be set up.
        initUI();
    }

    private void initUI() {
        ivHome = findViewById(R.id.ivToolbarHome);
        ivToolbarRight = findViewById(R.id.ivToolbarRight);
        txvToolbarTitle = findViewById(R.id.txvToolbarTitle);
        gridUsbFiles = findViewById(R.id.gridUsbFiles);
        gridUsbFiles.setExpanded(true);

        ivHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The home icon shares the back logic: it returns to the previous folder, or
                // leaves the activity when no folder is stacked.
                onBackPressed();
            }
        });

        ivToolbarRight.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_usb_new));

        mAdViewCommon = findViewById(R.id.adViewCommon);
        // The static flag is read once when the UI is built; an ad is requested only while ads are
        // not disabled, and otherwise the ad view takes no space.
        if (!InAppBilling.isAdsDisabled) {
            mAdViewCommon.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The listener shows a toast when the ad closes, fails to load (with its error code)
            // or leaves the app; loading and opening add nothing.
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
        // A tap goes to onItemClick, and a long press opens the menu built in onCreateContextMenu.
        gridUsbFiles.setOnItemClickListener(this);
        registerForContextMenu(gridUsbFiles);
        // One filter covers the permission, attach and detach actions; the receiver stays
        // registered until onDestroy.
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbReceiver, filter);
        // First scan; a drive already plugged in at start is handled here, not by an attach
        // broadcast.
        discoverDevice();
    }

    /**
     * Rescans the attached mass-storage devices and uses only the first one (index 0). With none
     * found, currentDevice goes back to -1 and the grid is left as it is.
     */
    private void discoverDevice() {
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        massStorageDevices = UsbMassStorageDevice.getMassStorageDevices(this);

        if (massStorageDevices.length == 0) {
            Log.w(TAG, "no device found!");
            currentDevice = -1;
            return;
        }
        currentDevice = 0;
        // When the activity was started by a USB attach intent, that intent may carry a device
        // that already has permission; the drive set up is still the one at index 0.
        UsbDevice usbDevice = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (usbDevice != null && usbManager.hasPermission(usbDevice)) {
            Log.d(TAG, "received usb device via intent");
            // Single usb device case
            setupDevice();
        } else {
            // Permission is requested for the first drive; the answer arrives as an
            // ACTION_USB_PERMISSION broadcast that usbReceiver turns into a setupDevice call.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(
                    this, 0, new Intent(ACTION_USB_PERMISSION), 0);
            usbManager.requestPermission(massStorageDevices[currentDevice].getUsbDevice(), permissionIntent);
        }
    }

    @SuppressLint({"NewApi", "SetTextI18n"})
    private void setupDevice() {
        try {
            // init has to run before the partitions are read; only partition 0 is mounted. An
            // IOException is logged and leaves the grid and currentFs as they were.
            massStorageDevices[currentDevice].init();
            currentFs = massStorageDevices[currentDevice].getPartitions().get(0).getFileSystem();
            Log.d(TAG, "Capacity: " + currentFs.getCapacity());
            Log.d(TAG, "Occupied Space: " + currentFs.getOccupiedSpace());
            Log.d(TAG, "Free Space: " + currentFs.getFreeSpace());
            Log.d(TAG, "Chunk size: " + currentFs.getChunkSize());

            // The root folder's adapter becomes the shared one, so every later handler works on
            // the new drive.
            rootDirectory = currentFs.getRootDirectory();
            txvToolbarTitle.setText(mContext.getString(R.string.external_storage));
            usbFileListAdapter = new UsbFileListAdapter(mContext, rootDirectory);
            gridUsbFiles.setAdapter(usbFileListAdapter);
        } catch (IOException e) {
            Log.e(TAG, "error setting up device", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in initUI is removed, and the drive is closed only if one was
        // chosen.
        unregisterReceiver(usbReceiver);
        if (currentDevice != -1) {
            massStorageDevices[currentDevice].close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.usb_main, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MoveClipboard clipboard = MoveClipboard.getInstance();
        // Paste is enabled only while the clipboard holds a file; invalidateOptionsMenu after
        // storing or clearing it makes this run again.
        menu.findItem(R.id.paste).setEnabled(clipboard.getFile() != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.paste:
                // move takes the file from the clipboard and moves it into the folder on show.
                move();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Builds the long-press menu and, from the file's extension, retitles the copy item to name
     * the images, videos, music or documents target; any other extension keeps the title from the
     * menu resource.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.context, menu);

        AdapterView.AdapterContextMenuInfo lvMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The row id of the long-pressed entry is used as its index in the current adapter.
        UsbFile f = usbFileListAdapter.getItem((int) lvMenuInfo.id);
        CopyTaskParam param = new CopyTaskParam();
        param.from = f;
        // The name is split at its last dot only when that dot is past the first character. For
        // example, "a.b.png" gives "a.b" and ".png", while ".hidden" (dot at 0) gives ".hidden"
        // and an empty extension.
        int i = f.getName().lastIndexOf(".") > 0 ? f.getName().lastIndexOf(".") : f.getName().length();
        String prefix = f.getName().substring(0, i);
        String ext = f.getName().substring(i);
        // Names shorter than three characters before the dot get "pad" added, so "ab.jpg" gives
        // the prefix "abpad".
        if (prefix.length() < 3) {
            prefix += "pad";
        }
        Log.w("prefix", prefix);
        Log.w("ext", ext);
        // if it is image file, change menu text
        if (ext.contains(".jpeg") || ext.contains(".jpg") || ext.contains(".jpe")
                || ext.contains(".png") || ext.contains(".gif") || ext.contains(".webp")
                || ext.contains(".tiff") || ext.contains(".bmp") || ext.contains(".dib")
                || ext.contains(".ico") || ext.contains(".cur") || ext.contains(".wbmp")
                || ext.contains(".dng") || ext.contains(".arw") || ext.contains(".cr2")
                || ext.contains(".crw") || ext.contains(".dcr") || ext.contains(".erf")
                || ext.contains(".mos") || ext.contains(".mrw") || ext.contains(".nef")
                || ext.contains(".nrw") || ext.contains(".orf") || ext.contains(".pef")
                || ext.contains(".raf") || ext.contains(".rw2") || ext.contains(".rwl")
                || ext.contains(".srw") || ext.contains(".x3f") || ext.contains(".3fr")) {
            copyItem = menu.findItem(R.id.copy_internal_storage);
            copyItem.setTitle(mContext.getString(R.string.copy_to_images));
        } else if (ext.contains(".mp4") || ext.contains(".flv") || ext.contains(".wmv")
                || ext.contains(".mpeg") || ext.contains(".3gp")) {
            copyItem = menu.findItem(R.id.copy_internal_storage);
            copyItem.setTitle(mContext.getString(R.string.copy_to_videos));
        } else if (ext.contains(".mp3") || ext.contains(".ogg") || ext.contains(".aac")
                || ext.contains(".wav") || ext.contains(".aac")) {
            copyItem = menu.findItem(R.id.copy_internal_storage);
            copyItem.setTitle(mContext.getString(R.string.copy_to_music));
        } else if (ext.contains(".pdf") || ext.contains(".txt") || ext.contains(".xps")
                || ext.contains(".ps") || ext.contains(".eps") || ext.contains(".cbz")
                || ext.contains(".doc") || ext.contains(".xls") || ext.contains(".ppt")
                || ext.contains(".pps") || ext.contains(".docx") || ext.contains(".docm")
                || ext.contains(".xlsx") || ext.contains(".pptx") || ext.contains(".ppsx")
                || ext.contains(".sxw") || ext.contains(".sxw") || ext.contains(".sxc")
                || ext.contains(".sxi") || ext.contains(".sdw") || ext.contains(".sdc")
                || ext.contains(".sdd") || ext.contains(".odt") || ext.contains(".ods")
                || ext.contains(".odp") || ext.contains(".rtf") || ext.contains(".hwp")
                || ext.contains(".wpd")) {
            copyItem = menu.findItem(R.id.copy_internal_storage);
            copyItem.setTitle(mContext.getString(R.string.copy_to_documents));
        }
        // Kept so onContextItemSelected can find the copy item in this same menu again.
        contextMenu = menu;
    }

    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo lvMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean ret = true;
        // Same row-id-as-index lookup as when the menu was built, so it picks the same entry.
        final UsbFile f = usbFileListAdapter.getItem((int) lvMenuInfo.id);
        switch (item.getItemId()) {
            case R.id.move_here:
                // Stores the entry on the shared clipboard; it is moved only when paste is chosen
                // later, into whatever folder is on show then.
                MoveClipboard.getInstance().setFile(f);
                // Makes onPrepareOptionsMenu run again so that paste becomes enabled.
                invalidateOptionsMenu();
                break;
            case R.id.copy_internal_storage:
                // assert permission
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, R.string.request_write_storage_perm, Toast.LENGTH_LONG).show();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_EXT_STORAGE_WRITE_PERM);
                    }
                    // Nothing can be written there yet; the user copies again once it is granted.
                    break;
                }

                CopyTaskParam param = new CopyTaskParam();
                param.from = f;
                // Same split and padding as when the menu was built; the copy is saved as prefix
                // plus extension, so "ab.jpg" is stored as "abpad.jpg".
                int i1 = (f.getName().lastIndexOf(".") > 0) ? f.getName().lastIndexOf(".") : f.getName().length();
                String prefix1 = f.getName().substring(0, i1);
                String ext1 = f.getName().substring(i1);
                if (prefix1.length() < 3) {
                    prefix1 += "pad";
                }
                Log.w("prefix", prefix1);
                Log.w("ext", ext1);
                // if it is image file, change menu text
                if (ext1.contains(".jpeg") || ext1.contains(".jpg") || ext1.contains(".jpe")
                        || ext1.contains(".png") || ext1.contains(".gif") || ext1.contains(".webp")
                        || ext1.contains(".tiff") || ext1.contains(".bmp") || ext1.contains(".dib")
                        || ext1.contains(".ico") || ext1.contains(".cur") || ext1.contains(".wbmp")
                        || ext1.contains(".dng") || ext1.contains(".arw") || ext1.contains(".cr2")
                        || ext1.contains(".crw") || ext1.contains(".dcr") || ext1.contains(".erf")
                        || ext1.contains(".mos") || ext1.contains(".mrw") || ext1.contains(".nef")
                        || ext1.contains(".nrw") || ext1.contains(".orf") || ext1.contains(".pef")
                        || ext1.contains(".raf") || ext1.contains(".rw2") || ext1.contains(".rwl")
                        || ext1.contains(".srw") || ext1.contains(".x3f") || ext1.contains(".3fr")) {
                    // Finds the copy item in the menu kept by onCreateContextMenu.
                    copyItem = contextMenu.findItem(R.id.copy_internal_storage);
                    copyItem.setTitle(mContext.getString(R.string.copy_to_images));
                    // Target folder under the external storage root; mkdirs also creates the
                    // parent folder when it is missing.
                    File jalvoFenImages = new File(Environment.getExternalStorageDirectory(), "File Hub/Usb Images");
                    if (!jalvoFenImages.exists()) {
                        jalvoFenImages.mkdirs();
                    }
                    // Lists the names of files in the folder now, into a field list.
                    arrayUsbImagesList.clear();
                    File[] listAllFilesImages = jalvoFenImages.listFiles();
                    if (listAllFilesImages != null && listAllFilesImages.length > 0) {
                        for (int k = 0; k < listAllFilesImages.length; k++) {

                            if (listAllFilesImages[k].isFile()) {
                                System.out.println(listAllFilesImages[k].getName());
                                arrayUsbImagesList.add(listAllFilesImages[k].getName());
                            }
                        }
                    }

                    // Copies only when the name it is saved under is not in the list; otherwise it
                    // shows a toast and copies nothing. An extension that matches no branch falls
                    // through, and nothing is copied.
                    if (!arrayUsbImagesList.contains(prefix1 + ext1)) {
                        param.to = new File(jalvoFenImages, prefix1 + ext1);
                        // CopyTask copies in the background behind a progress dialog and opens the
                        // new file when the copy is done.
                        new CopyTask().execute(param);
                    } else {
                        Toast.makeText(mContext, "Image already exists.", Toast.LENGTH_SHORT).show();
                    }
                } else if (ext1.contains(".mp4") || ext1.contains(".flv") || ext1.contains(".wmv")
                        || ext1.contains(".mpeg") || ext1.contains(".3gp")) {

                    // Videos, music and documents follow the same steps as images, each with its
                    // own folder, name list and toast.
                    File jalvoFenVideos = new File(Environment.getExternalStorageDirectory(), "/File Hub/Usb Videos");
                    if (!jalvoFenVideos.exists()) {
                        jalvoFenVideos.mkdirs();
                    }
                    arrayUsbVideosList.clear();
                    File[] listAllFiles = jalvoFenVideos.listFiles();
                    if (listAllFiles != null && listAllFiles.length > 0) {
                        for (int k = 0; k < listAllFiles.length; k++) {

                            if (listAllFiles[k].isFile()) {
                                System.out.println(listAllFiles[k].getName());
                                arrayUsbVideosList.add(listAllFiles[k].getName());
                            }
                        }
                    }

                    if (!arrayUsbVideosList.contains(prefix1 + ext1)) {
                        param.to = new File(jalvoFenVideos, prefix1 + ext1);
                        new CopyTask().execute(param);
                    } else {
                        Toast.makeText(mContext, "Video already exists.", Toast.LENGTH_SHORT).show();
                    }
                } else if (ext1.contains(".mp3") || ext1.contains(".ogg") || ext1.contains(".aac")
                        || ext1.contains(".wav") || ext1.contains(".aac")) {
                    File jalvoFenMusic = new File(Environment.getExternalStorageDirectory(), "/File Hub/Usb Music");
                    if (!jalvoFenMusic.exists()) {
                        jalvoFenMusic.mkdirs();
                    }
                    arrayUsbMusicList.clear();
                    File[] listAllFiles = jalvoFenMusic.listFiles();
                    if (listAllFiles != null && listAllFiles.length > 0) {
                        for (int k = 0; k < listAllFiles.length; k++) {

                            if (listAllFiles[k].isFile()) {
                                System.out.println(listAllFiles[k].getName());
                                arrayUsbMusicList.add(listAllFiles[k].getName());
                            }
                        }
                    }
                    if (!arrayUsbMusicList.contains(prefix1 + ext1)) {
                        param.to = new File(jalvoFenMusic, prefix1 + ext1);
                        new CopyTask().execute(param);
                    } else {
                        Toast.makeText(mContext, "Audio already exists.", Toast.LENGTH_SHORT).show();
                    }
                } else if (ext1.contains(".pdf") || ext1.contains(".txt") || ext1.contains(".xps")
                        || ext1.contains(".ps") || ext1.contains(".eps") || ext1.contains(".cbz")
                        || ext1.contains(".doc") || ext1.contains(".xls") || ext1.contains(".ppt")
                        || ext1.contains(".pps") || ext1.contains(".docx") || ext1.contains(".docm")
                        || ext1.contains(".xlsx") || ext1.contains(".pptx") || ext1.contains(".ppsx")
                        || ext1.contains(".sxw") || ext1.contains(".sxw") || ext1.contains(".sxc")
                        || ext1.contains(".sxi") || ext1.contains(".sdw") || ext1.contains(".sdc")
                        || ext1.contains(".sdd") || ext1.contains(".odt") || ext1.contains(".ods")
                        || ext1.contains(".odp") || ext1.contains(".rtf") || ext1.contains(".hwp")
                        || ext1.contains(".wpd")) {
                    File jalvoFenDocuments = new File(Environment.getExternalStorageDirectory(), "/File Hub/Usb Documents");
                    if (!jalvoFenDocuments.exists()) {
                        jalvoFenDocuments.mkdirs();
                    }
                    arrayUsbDocumentsList.clear();
                    File[] listAllFiles = jalvoFenDocuments.listFiles();
                    if (listAllFiles != null && listAllFiles.length > 0) {
                        for (int k = 0; k < listAllFiles.length; k++) {

                            if (listAllFiles[k].isFile()) {
                                System.out.println(listAllFiles[k].getName());
                                arrayUsbDocumentsList.add(listAllFiles[k].getName());
                            }
                        }
                    }
                    if (!arrayUsbDocumentsList.contains(prefix1 + ext1)) {
                        param.to = new File(jalvoFenDocuments, prefix1 + ext1);
                        new CopyTask().execute(param);
                    } else {
                        Toast.makeText(mContext, "Document already exists.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rename_item:
                // The rename dialog is pre-filled with the current name, and since it cannot be
                // cancelled by tapping outside, only its buttons close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("Rename");
                builder.setMessage("Please enter a name for renaming");

                final EditText input = new EditText(this);
                input.setText(f.getName());
                builder.setView(input);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // The new name is applied to the file on the drive and the grid is
                            // reloaded; on an IOException the error is logged and the dialog still
                            // closes.
                            f.setName(input.getText().toString());
                            usbFileListAdapter.refresh();
                        } catch (IOException e) {
                            Log.e(TAG, "error renaming!", e);
                        }
                    }
                });

                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();

                break;
            case R.id.delete_item:
                try {
                    // The entry is deleted at once, without asking for confirmation, and the grid
                    // is reloaded.
                    f.delete();
                    usbFileListAdapter.refresh();
                } catch (IOException e) {
                    Log.e(TAG, "error deleting!", e);
                }
                break;
            default:
                ret = super.onContextItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * CopyTask calls this from its background thread, so the work is posted to the UI thread. A
     * scan broadcast is sent only for image, video and audio names, so documents are never
     * scanned, and files copied into the cache are scanned too.
     */
    public final void notifyMediaStoreScanner(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole absolute path is tested, not just the file name, so a folder name
                // containing, say, ".png" also counts as a match.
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
                        || file.getAbsolutePath().contains(".x3f") || file.getAbsolutePath().contains(".3fr")) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } else if (file.getAbsolutePath().contains(".mp4") || file.getAbsolutePath().contains(".flv")
                        || file.getAbsolutePath().contains(".wmv") || file.getAbsolutePath().contains(".mpeg")
                        || file.getAbsolutePath().contains(".3gp")) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } else if (file.getAbsolutePath().contains(".mp3") || file.getAbsolutePath().contains(".ogg")
                        || file.getAbsolutePath().contains(".aac") || file.getAbsolutePath().contains(".wav")
                        || file.getAbsolutePath().contains(".aac")) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
        });
    }

    /**
     * A tap on a folder opens it. A tap on a file copies it once into the cache folder File_Hub
     * and opens that copy; later taps on a file of the same name open the cached copy without
     * copying again.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long lvItemId) {
        final UsbFile f = usbFileListAdapter.getItem(position);
        try {
            int usbNo = (massStorageDevices[currentDevice].getUsbDevice().getDeviceId());
            String labelNo = (massStorageDevices[currentDevice].getPartitions().get(0).getVolumeLabel());
            if (f.isDirectory()) {
                // The folder on show is pushed before the adapter is replaced, so onBackPressed
                // can return to it.
                dirs.push(usbFileListAdapter.getCurrentDir());
                usbFileListAdapter = new UsbFileListAdapter(mContext, f);
                gridUsbFiles.setAdapter(usbFileListAdapter);
            } else {
                // assert permission
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, R.string.request_write_storage_perm, Toast.LENGTH_LONG).show();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_EXT_STORAGE_WRITE_PERM);
                    }
                }

                CopyTaskParam param = new CopyTaskParam();
                param.from = f;
                // Same split as the context menu; here the prefix and extension only pick the file
                // group, since the cached copy keeps the original name.
                int i = f.getName().lastIndexOf(".") > 0 ? f.getName().lastIndexOf(".") : f.getName().length();
                String prefix = f.getName().substring(0, i);
                String ext = f.getName().substring(i);
                if (prefix.length() < 3) {
                    prefix += "pad";
                }
                Log.w("prefix", prefix);
                Log.w("ext", ext);
                // The cache folder sits in the app's own cache directory.
                File cacheDir = mContext.getCacheDir();
                File folder = new File(cacheDir + "/" + "File_Hub");
                if (!folder.exists()) {
                    boolean result = folder.mkdir();
                    if (result) {
                        folder.mkdirs();
                    } else {
                        Log.e("ERROR", "Cannot create a directory!");
                    }
                }
                // The cached copy is named exactly like the file on the drive, and the cache check
                // below compares against that name.
                File cacheFile = new File(folder, f.getName());
                if (ext.contains(".jpeg") || ext.contains(".jpg") || ext.contains(".jpe")
                        || ext.contains(".png") || ext.contains(".gif") || ext.contains(".webp")
                        || ext.contains(".tiff") || ext.contains(".bmp") || ext.contains(".dib")
                        || ext.contains(".ico") || ext.contains(".cur") || ext.contains(".wbmp")
                        || ext.contains(".dng") || ext.contains(".arw") || ext.contains(".cr2")
                        || ext.contains(".crw") || ext.contains(".dcr") || ext.contains(".erf")
                        || ext.contains(".mos") || ext.contains(".mrw") || ext.contains(".nef")
                        || ext.contains(".nrw") || ext.contains(".orf") || ext.contains(".pef")
                        || ext.contains(".raf") || ext.contains(".rw2") || ext.contains(".rwl")
                        || ext.contains(".srw") || ext.contains(".x3f") || ext.contains(".3fr")) {
                    // Rebuilds arrayListCache from the folder, so the check below reflects what is
                    // on disk now.
                    getListCache(folder);
                    // A file already cached under the same name is opened as it is, even if the
                    // file on the drive has changed since. A copy that failed was deleted by
                    // CopyTask, so it is fetched again.
                    if (!arrayListCache.contains(f.getName())) {
                        param.to = cacheFile;
                        new CopyTask().execute(param);
                    } else {
                        Log.w("cacheFile ==> ", cacheFile + "");
                        getUsbFileView(cacheFile);
                    }
                } else if (ext.contains(".mp4") || ext.contains(".flv") || ext.contains(".wmv")
                        || ext.contains(".mpeg") || ext.contains(".3gp")) {

                    getListCache(folder);
                    if (!arrayListCache.contains(f.getName())) {
                        param.to = cacheFile;
                        new CopyTask().execute(param);
                    } else {
                        Log.w("cacheFile ==> ", cacheFile + "");
                        getUsbFileView(cacheFile);
                    }
                } else if (ext.contains(".mp3") || ext.contains(".ogg") || ext.contains(".aac")
                        || ext.contains(".wav") || ext.contains(".aac")) {
                    getListCache(folder);
                    if (!arrayListCache.contains(f.getName())) {
                        param.to = cacheFile;
                        new CopyTask().execute(param);
                    } else {
                        Log.w("cacheFile ==> ", cacheFile + "");
                        getUsbFileView(cacheFile);
                    }
                } else if (ext.contains(".pdf") || ext.contains(".txt") || ext.contains(".xps")
                        || ext.contains(".ps") || ext.contains(".eps") || ext.contains(".cbz")
                        || ext.contains(".doc") || ext.contains(".xls") || ext.contains(".ppt")
                        || ext.contains(".pps") || ext.contains(".docx") || ext.contains(".docm")
                        || ext.contains(".xlsx") || ext.contains(".pptx") || ext.contains(".ppsx")
                        || ext.contains(".sxw") || ext.contains(".sxw") || ext.contains(".sxc")
                        || ext.contains(".sxi") || ext.contains(".sdw") || ext.contains(".sdc")
                        || ext.contains(".sdd") || ext.contains(".odt") || ext.contains(".ods")
                        || ext.contains(".odp") || ext.contains(".rtf") || ext.contains(".hwp")
                        || ext.contains(".wpd")) {
                    getListCache(folder);
                    if (!arrayListCache.contains(f.getName())) {
                        param.to = cacheFile;
                        new CopyTask().execute(param);
                    } else {
                        Log.w("cacheFile ==> ", cacheFile + "");
                        getUsbFileView(cacheFile);
                    }
                }
            }
        } catch (IOException e) {
            // IOExceptions from the folder test, getCurrentDir or creating the new adapter end up
            // here and are only logged.
            Log.e(TAG, "error staring to copy!", e);
        }
    }

    /**
     * Fills arrayListCache with the names of plain files in the folder now. Directories are left
     * out, and a null listing (folder missing or unreadable) leaves it empty.
     */
    public void getListCache(File folder1) {
        arrayListCache.clear();
        File[] listAllFilesImages = folder1.listFiles();
        if (listAllFilesImages != null && listAllFilesImages.length > 0) {
            for (int k = 0; k < listAllFilesImages.length; k++) {

                if (listAllFilesImages[k].isFile()) {
                    System.out.println(listAllFilesImages[k].getName());
                    arrayListCache.add(listAllFilesImages[k].getName());
                }
            }
        }
    }

    /**
     * Returns the lower-case text after the last dot, first cutting off any query at "?" and then
     * anything from "%" or "/". For example, "a/b.Tar%20x?y=1" gives "tar", "dir.v2/file" gives
     * "v2", and a string with no dot gives null.
     */
    private String fileExt(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    /**
     * Moves the clipboard file into the folder on show and reloads the grid. The clipboard is
     * cleared and the menu refreshed even when the move fails, so paste becomes disabled either
     * way.
     */
    private void move() {
        MoveClipboard clipboard = MoveClipboard.getInstance();
        UsbFile f = clipboard.getFile();
        try {
            f.moveTo(usbFileListAdapter.getCurrentDir());
            usbFileListAdapter.refresh();
        } catch (IOException e) {
            Log.e(TAG, "error moving!", e);
        }
        clipboard.setFile(null);
        invalidateOptionsMenu();
    }

    /**
     * An empty stack makes pop throw NoSuchElementException, which falls back to the default back
     * action. An IOException while building the parent's adapter is printed, and the current view
     * stays.
     */
    public void onBackPressed() {
        try {
            UsbFile file = dirs.pop();
            usbFileListAdapter = new UsbFileListAdapter(mContext, file);
            gridUsbFiles.setAdapter(usbFileListAdapter);
        } catch (NoSuchElementException e) {
            super.onBackPressed();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a local file with a viewer app. The MIME type comes from the extension in the file
     * Uri, and it is null when the extension is unknown; with no app able to handle it, a toast is
     * shown.
     */
    public void getUsbFileView(File f) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(f).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri uri;
        // From Android N on, FileProvider gives a content Uri under the authority made of the
        // package name plus ".provider", and the read grant flag lets the viewer open it; older
        // versions pass a file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(UsbDriveViewActivity.this, getApplicationContext().getPackageName() + ".provider", f);
        } else {
            uri = Uri.fromFile(f);
        }
        myIntent.setDataAndType(uri, mimetype);
        try {
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Could no find an app for that file!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies one file from the drive to local storage in the background, shows progress in a
     * dialog and opens the result. As an inner class it reads currentFs and calls the activity's
     * methods directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class CopyTask extends AsyncTask<CopyTaskParam, Integer, Void> {

        private ProgressDialog dialog;
        private CopyTaskParam param;
        /** Set once the whole file is copied; only then is it opened. */
        private boolean copied;

        public CopyTask() {
            // The dialog is built when the task is created, which the handlers do on the UI
            // thread; each copy uses a new task.
            dialog = new ProgressDialog(UsbDriveViewActivity.this);
            dialog.setTitle("Copying file");
            dialog.setMessage("Copying a file to the internal storage, this can take some time!");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // disable dismiss by tapping outside of the dialog
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Void doInBackground(CopyTaskParam... params) {
            long start = System.currentTimeMillis();
            // Kept in a field because onProgressUpdate and onPostExecute need the source length
            // and target file.
            param = params[0];
            try (OutputStream os = new BufferedOutputStream(new FileOutputStream(param.to));
                 InputStream is = new UsbFileInputStream(param.from)) {
                // The buffer is one file-system chunk long and is reused for every read; currentFs
                // must already be set.
                byte[] bytes = new byte[currentFs.getChunkSize()];
                int count;
                long total = 0;
                Log.d(TAG, "Copy file with length: " + param.from.getLength());
                // use same buffer to save allocations
                while ((count = is.read(bytes)) != -1) {
                    os.write(bytes, 0, count);
                    total += count;
                    // Progress is counted in bytes while the file length fits in an int, and in
                    // KiB past that. For example, a 3 GiB file (3221225472 bytes, above
                    // 2147483647) reports total/1024, up to 3145728.
                    int p = (int)total;
                    if (param.from.getLength() > Integer.MAX_VALUE) {
                        p = (int)(total / 1024);
                    }
                    publishProgress(p);
                }
                os.close();
                is.close();
                // Only reached when every read and write succeeded.
                notifyMediaStoreScanner(param.to);
                copied = true;
            } catch (IOException e) {
                Log.e(TAG, "error copying!", e);
                // A part-copied file is removed, so that it is not taken for a good copy later.
                param.to.delete();
            }
            Log.d(TAG, "copy time: " + (System.currentTimeMillis() - start));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A screen closed or turned during the copy has lost the dialog's window with its own.
            if (isDestroyed()) {
                return;
            }
            dialog.dismiss();
            if (!copied) {
                return;
            }
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            // Opened the same way as in getUsbFileView.
            File f = new File(param.to.getAbsolutePath());
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(f).toString());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                myIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(UsbDriveViewActivity.this, getApplicationContext().getPackageName() + ".provider", f);
            } else {
                uri = Uri.fromFile(f);
            }
            myIntent.setDataAndType(uri, mimetype);
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(UsbDriveViewActivity.this, "Could no find an app for that file!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The maximum is recomputed with the same scaling as doInBackground, so progress and
            // maximum stay in the same unit, bytes or KiB.
            int max = (int)param.from.getLength();
            if (param.from.getLength() > Integer.MAX_VALUE) {
                max = (int)(param.from.getLength() / 1024);
            }
            dialog.setMax(max);
            dialog.setProgress(progress[0]);
        }
    }

    /**
     * Source file on the drive and local target of one copy; callers set both before execute.
     */
    private static class CopyTaskParam {
        UsbFile from;
        File to;
    }
}
