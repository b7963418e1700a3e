/*
 * Stand-in for the USB mass-storage library (see UsbMassStorageDevice): asks the registered
 * creators, in order, to read a partition.
 */
package com.github.quaveto.libaums.fs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileSystemFactory {

    private static final List<FileSystemCreator> creators = new ArrayList<>();

    public static synchronized void registerFileSystem(FileSystemCreator creator) {
        creators.add(creator);
    }

    public static synchronized FileSystem createFileSystem(File partitionFolder) throws IOException {
        for (FileSystemCreator creator : creators) {
            FileSystem fileSystem = creator.read(partitionFolder);
            if (fileSystem != null) {
                return fileSystem;
            }
        }
        throw new IOException("Unsupported partition: " + partitionFolder);
    }
}
