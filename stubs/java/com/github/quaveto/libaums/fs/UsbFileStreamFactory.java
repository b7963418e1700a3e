/*
 * Stand-in for the USB mass-storage library (see UsbMassStorageDevice): writes a drive file, one
 * chunk of its file system at a time.
 */
package com.github.quaveto.libaums.fs;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class UsbFileStreamFactory {

    public static BufferedOutputStream createBufferedOutputStream(final UsbFile file, FileSystem fileSystem) {
        OutputStream out = new OutputStream() {
            private long position;

            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                file.write(position, ByteBuffer.wrap(buffer, offset, length));
                position += length;
            }
        };
        return new BufferedOutputStream(out, fileSystem.getChunkSize());
    }
}
