/*
 * Stand-in for the USB mass-storage library (see UsbMassStorageDevice): a partition of a drive.
 */
package com.github.quaveto.libaums.partition;

import com.github.quaveto.libaums.fs.FileSystem;

public class Partition {

    private final FileSystem fileSystem;

    public Partition(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }

    public String getVolumeLabel() {
        return fileSystem.getVolumeLabel();
    }
}
