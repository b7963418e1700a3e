/*
 * Stand-in for the USB mass-storage library (see UsbMassStorageDevice): reads the file system of a
 * partition, or returns null when it does not know it.
 */
package com.github.quaveto.libaums.fs;

import java.io.File;
import java.io.IOException;

public interface FileSystemCreator {

    FileSystem read(File partitionFolder) throws IOException;
}
