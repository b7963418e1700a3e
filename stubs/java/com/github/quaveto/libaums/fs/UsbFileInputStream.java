/*
 * Stand-in for the USB mass-storage library (see UsbMassStorageDevice): reads a drive file.
 */
package com.github.quaveto.libaums.fs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads in order by passing a running byte position to UsbFile.read, which moves forward only by
 * positive counts.
 */
public class UsbFileInputStream extends InputStream {

    private final UsbFile file;
    private long position;

    public UsbFileInputStream(UsbFile file) {
        this.file = file;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        int count = file.read(position, ByteBuffer.wrap(buffer, offset, length));
        if (count > 0) {
            position += count;
        }
        return count;
    }
}
