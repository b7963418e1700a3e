/*
 * Points the drive library at a test folder through a system property, then registers a bare
 * device with Robolectric's UsbManager, with or without permission already granted.
 */
package com.jalvofen;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.github.quaveto.libaums.UsbMassStorageDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Attaches the stand-in USB drive, backed by a test folder, to Robolectric's UsbManager. */
final class UsbDrives {

    static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    static UsbDevice attach(File folder, boolean permitted) {
        // System properties are JVM-wide, so the most recent attach decides which folder backs the
        // drive.
        System.setProperty(UsbMassStorageDevice.FOLDER_PROPERTY, folder.getAbsolutePath());
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        // A device made without its constructor has no name, so one is set here.
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, permitted);
        return device;
    }
}
