/*
 * Stand-in for the USB mass-storage library's Java file system module (see
 * com.github.quaveto.libaums.UsbMassStorageDevice): reads a partition that is a folder on this
 * machine.
 */
package com.github.magnusja.libaums.javafs;

import com.github.quaveto.libaums.fs.FileSystem;
import com.github.quaveto.libaums.fs.FileSystemCreator;

import java.io.File;

public class JavaFsFileSystemCreator implements FileSystemCreator {

    @Override
    public FileSystem read(File partitionFolder) {
        return partitionFolder.isDirectory() ? new JavaFsFileSystem(partitionFolder) : null;
    }
}
