/*
 * Stand-in for the USB mass-storage library (see UsbMassStorageDevice): a partition's file system.
 */
package com.github.quaveto.libaums.fs;

public interface FileSystem {

    UsbFile getRootDirectory();

    String getVolumeLabel();

    long getCapacity();

    long getOccupiedSpace();

    long getFreeSpace();

    /** The size in bytes of one unit of reads and writes. */
    int getChunkSize();
}
