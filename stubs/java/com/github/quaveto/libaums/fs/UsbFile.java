/*
 * Stand-in for the USB mass-storage library (see UsbMassStorageDevice): a file or directory on the
 * drive. Creating, renaming or moving onto a name that is taken fails with the IOException message
 * "Item already exists!".
 */
package com.github.quaveto.libaums.fs;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface UsbFile {

    boolean isDirectory();

    String getName();

    void setName(String newName) throws IOException;

    /** The path from the drive's root, which is "/". */
    String getAbsolutePath();

    long getLength();

    UsbFile[] listFiles() throws IOException;

    UsbFile createFile(String name) throws IOException;

    void moveTo(UsbFile destination) throws IOException;

    void delete() throws IOException;

    /** Fills the buffer from the file's bytes at the offset; returns the count read, -1 at the end. */
    int read(long offset, ByteBuffer destination) throws IOException;

    void write(long offset, ByteBuffer source) throws IOException;
}
