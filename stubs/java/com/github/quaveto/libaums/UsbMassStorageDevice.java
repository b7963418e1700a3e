/*
 * Stand-in for the USB mass-storage library, which no registry serves. A drive is a device, so
 * each device that UsbManager lists is taken as a drive whose one partition is a folder on this
 * machine, named by the system property "libaums.drive.folder". All file work is done for real on
 * that folder.
 */
package com.github.quaveto.libaums;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.github.quaveto.libaums.fs.FileSystemFactory;
import com.github.quaveto.libaums.partition.Partition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsbMassStorageDevice {

    /** The system property that names the folder standing in for the drive's partition. */
    public static final String FOLDER_PROPERTY = "libaums.drive.folder";

    private final UsbManager usbManager;
    private final UsbDevice usbDevice;
    private List<Partition> partitions;

    private UsbMassStorageDevice(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    public static UsbMassStorageDevice[] getMassStorageDevices(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbMassStorageDevice> devices = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            devices.add(new UsbMassStorageDevice(usbManager, device));
        }
        return devices.toArray(new UsbMassStorageDevice[0]);
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /**
     * Opens the drive: needs the user's permission for the device, then reads its partition
     * through a registered file system creator.
     */
    public void init() throws IOException {
        if (!usbManager.hasPermission(usbDevice)) {
            throw new IOException("Missing permission to access usb device: " + usbDevice.getDeviceName());
        }
        String folder = System.getProperty(FOLDER_PROPERTY);
        if (folder == null) {
            throw new IOException("No drive folder set in the system property " + FOLDER_PROPERTY);
        }
        partitions = Collections.singletonList(new Partition(FileSystemFactory.createFileSystem(new File(folder))));
    }

    public List<Partition> getPartitions() {
        return partitions;
    }

    public void close() {
        partitions = null;
    }
}
