/*
 * Builds the home list of screens from two parallel lists and starts the screen whose row is
 * tapped. It also finds the first attached USB mass storage drive, gets permission for it and
 * opens it. discoverDevice runs once in onCreate and again on each attach or detach broadcast.
 * When permission is already held, discoverDevice calls setupDevice itself; otherwise it asks for
 * permission, and a granted reply reaches setupDevice through usbReceiver. setupDevice publishes
 * the drive through the static isUsb, currentFs and usbFileListAdapter fields, and the receiver
 * lives from onCreate to onDestroy.
 */
package com.jalvofen;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.magnusja.libaums.javafs.JavaFsFileSystemCreator;
import com.github.quaveto.libaums.UsbMassStorageDevice;
import com.github.quaveto.libaums.fs.FileSystem;
import com.github.quaveto.libaums.fs.FileSystemFactory;
import com.jalvofen.adapter.UsbFileListAdapter;
import com.jalvofen.models.DrawerItemModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: lists the app's screens and opens the one tapped. It also sets up the first USB
 * drive, so the music and video screens can copy and move files onto it.
 */
public class ActivityMainNew extends AppCompatActivity {

    private static final String TAG = "ActivityMainNew";
    /**
     * The permission PendingIntent carries this action and the receiver's filter lists it, so the
     * system's reply comes back to usbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.jalvofen.MAIN_USB_PERMISSION";

    /**
     * True while a USB drive is set up: currentFs is its first partition's file system and
     * usbFileListAdapter lists its root.
     */
    public static boolean isUsb = false;
    public static FileSystem currentFs;
    public static UsbFileListAdapter usbFileListAdapter;

    /**
     * The drive picked by discoverDevice, or null when none is attached; a tap on the USB entry
     * passes its UsbDevice along.
     */
    private UsbMassStorageDevice massStorageDevice;
    /**
     * Kept parallel to drawerScreens by addDrawerItem: index i of both lists describes the same
     * entry, so a tapped position picks its screen directly.
     */
    private final List<DrawerItemModel> drawerItems = new ArrayList<>();
    private final List<Class<?>> drawerScreens = new ArrayList<>();

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A permission reply without the granted extra matches neither branch, so a denial
            // leaves isUsb false until the next attach or detach.
            if (ACTION_USB_PERMISSION.equals(intent.getAction())
                    && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                setupDevice();
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())
                    || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                // Attach and detach both rescan from scratch; after a detach with no drive left,
                // discoverDevice returns early with isUsb false.
                discoverDevice();
            }
        }
    };

    static {
        // The drive's partition is read through a registered file system creator.
        FileSystemFactory.registerFileSystem(new JavaFsFileSystemCreator());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        Toolbar toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);

        // The order of these calls fixes each screen's list position: videos 0, music 1, documents
        // 2, apps 3, downloads 4, USB 5.
        addDrawerItem(R.drawable.ic_home_videos_3_0, R.string.navigation_video, VideosActivity.class);
        addDrawerItem(R.drawable.ic_home_music_3_0, R.string.navigation_audio, MusicActivity.class);
        addDrawerItem(R.drawable.ic_home_documents_3_0, R.string.navigation_documents, DocumentsActivity.class);
        addDrawerItem(R.drawable.ic_home_apps_3_0, R.string.navigation_apps, AppsActivity.class);
        addDrawerItem(R.drawable.ic_home_downloads_3_0, R.string.navigation_downloads, DownloadsActivity.class);
        addDrawerItem(R.drawable.ic_usb_new, R.string.navigation_usb, UsbDriveViewActivity.class);

        ListView listDrawerItems = findViewById(R.id.lvDrawerItems);
        listDrawerItems.setAdapter(new ArrayAdapter<DrawerItemModel>(this, R.layout.custom_downloads_folder_row, drawerItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the list offers one and a new one is inflated only
                // otherwise; either way the icon and label are set for this position.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.custom_downloads_folder_row, parent, false);
                ((ImageView) row.findViewById(R.id.icon)).setImageResource(getItem(position).icon);
                ((TextView) row.findViewById(R.id.text_view_name)).setText(getItem(position).name);
                return row;
            }
        });
        listDrawerItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityMainNew.this, drawerScreens.get(position));
                // Only the USB screen gets the device extra, and only when a drive was found; with
                // none attached it starts without one.
                if (drawerScreens.get(position) == UsbDriveViewActivity.class && massStorageDevice != null) {
                    intent.putExtra(UsbManager.EXTRA_DEVICE, massStorageDevice.getUsbDevice());
                }
                startActivity(intent);
            }
        });

        // One receiver handles both the permission reply and attach or detach events; onDestroy
        // unregisters it to match this registration.
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbReceiver, filter);
        discoverDevice();
    }

    private void addDrawerItem(int icon, int name, Class<?> screen) {
        drawerItems.add(new DrawerItemModel(icon, getString(name)));
        drawerScreens.add(screen);
    }

    /**
     * Takes the first drive found. Without permission for it, asks the user; the reply arrives in
     * usbReceiver.
     */
    private void discoverDevice() {
        // Cleared first, so a pending or failed setup never leaves the flag true from an earlier
        // drive.
        isUsb = false;
        massStorageDevice = null;
        UsbMassStorageDevice[] devices = UsbMassStorageDevice.getMassStorageDevices(this);
        if (devices.length == 0) {
            Log.w(TAG, "no device found!");
            return;
        }
        // With several drives attached, only the first one is used.
        massStorageDevice = devices[0];
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // With permission already held, setup runs synchronously here; otherwise it waits for the
        // broadcast that usbReceiver handles.
        if (usbManager.hasPermission(massStorageDevice.getUsbDevice())) {
            setupDevice();
        } else {
            PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
            usbManager.requestPermission(massStorageDevice.getUsbDevice(), permissionIntent);
        }
    }

    /**
     * Opens the drive and reads its first partition's file system. isUsb is set last, so it turns
     * true only if every earlier step succeeded; an IOException is logged and leaves isUsb false.
     */
    private void setupDevice() {
        try {
            massStorageDevice.init();
            currentFs = massStorageDevice.getPartitions().get(0).getFileSystem();
            usbFileListAdapter = new UsbFileListAdapter(this, currentFs.getRootDirectory());
            isUsb = true;
        } catch (IOException e) {
            Log.e(TAG, "error setting up device", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the registered receiver would keep
        // referring to a destroyed activity.
        unregisterReceiver(usbReceiver);
    }
}
