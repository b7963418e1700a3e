/*
 * Stand-in for the USB mass-storage library's Java file system module (see
 * com.github.quaveto.libaums.UsbMassStorageDevice): a file system over a folder on this machine.
 */
package com.github.magnusja.libaums.javafs;

import com.github.quaveto.libaums.fs.FileSystem;
import com.github.quaveto.libaums.fs.UsbFile;

import java.io.File;

public class JavaFsFileSystem implements FileSystem {

    private static final int CHUNK_SIZE = 4096;

    private final File root;

    JavaFsFileSystem(File root) {
        this.root = root;
    }

    @Override
    public UsbFile getRootDirectory() {
        return new JavaFsFile(root, root);
    }

    @Override
    public String getVolumeLabel() {
        return root.getName();
    }

    @Override
    public long getCapacity() {
        return root.getTotalSpace();
    }

    @Override
    public long getOccupiedSpace() {
        return getCapacity() - getFreeSpace();
    }

    @Override
    public long getFreeSpace() {
        return root.getUsableSpace();
    }

    @Override
    public int getChunkSize() {
        return CHUNK_SIZE;
    }
}
