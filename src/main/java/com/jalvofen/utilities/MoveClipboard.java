package com.jalvofen.utilities;

import com.github.quaveto.libaums.fs.UsbFile;

/**
 * Holds the USB file picked with "Move here" until Paste moves it. One instance for the whole app.
 */
public class MoveClipboard {

    private static MoveClipboard instance;

    private UsbFile file;

    public static synchronized MoveClipboard getInstance() {
        if (instance == null) {
            instance = new MoveClipboard();
        }
        return instance;
    }

    public synchronized UsbFile getFile() {
        return file;
    }

    public synchronized void setFile(UsbFile file) {
        this.file = file;
    }
}
