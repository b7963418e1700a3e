/*
 * Stand-in for the USB mass-storage library's Java file system module (see
 * com.github.quaveto.libaums.UsbMassStorageDevice): a drive file backed by a file on this machine.
 */
package com.github.magnusja.libaums.javafs;

import com.github.quaveto.libaums.fs.UsbFile;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

/**
 * Backs each drive file with a java.io.File under the partition folder, so reads, writes, renames,
 * moves and recursive deletes happen on this machine's disk. Paths are given relative to that
 * folder, which itself is shown as "/". A rename or move changes the held file only after
 * File.renameTo succeeds, and a target name that is taken fails with "Item already exists!".
 */
class JavaFsFile implements UsbFile {

    private static final String EXISTS = "Item already exists!";

    private final File root;
    private File file;

    JavaFsFile(File root, File file) {
        this.root = root;
        this.file = file;
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public String getName() {
        return file.equals(root) ? "/" : file.getName();
    }

    @Override
    public void setName(String newName) throws IOException {
        rename(new File(file.getParentFile(), newName));
    }

    @Override
    public String getAbsolutePath() {
        String path = root.toURI().relativize(file.toURI()).getPath();
        return "/" + (path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public UsbFile[] listFiles() throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            throw new IOException("Not a directory: " + getAbsolutePath());
        }
        UsbFile[] files = new UsbFile[children.length];
        for (int i = 0; i < children.length; i++) {
            files[i] = new JavaFsFile(root, children[i]);
        }
        return files;
    }

    @Override
    public UsbFile createFile(String name) throws IOException {
        File child = new File(file, name);
        if (!file.isDirectory()) {
            throw new IOException("Not a directory: " + getAbsolutePath());
        }
        if (!child.createNewFile()) {
            throw new IOException(EXISTS);
        }
        return new JavaFsFile(root, child);
    }

    @Override
    public void moveTo(UsbFile destination) throws IOException {
        if (!(destination instanceof JavaFsFile) || !destination.isDirectory()) {
            throw new IOException("Not a directory on this drive: " + destination.getAbsolutePath());
        }
        rename(new File(((JavaFsFile) destination).file, file.getName()));
    }

    @Override
    public void delete() throws IOException {
        deleteTree(file);
    }

    @Override
    public int read(long offset, ByteBuffer destination) throws IOException {
        try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.READ)) {
            return channel.read(destination, offset);
        }
    }

    @Override
    public void write(long offset, ByteBuffer source) throws IOException {
        try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.WRITE)) {
            while (source.hasRemaining()) {
                offset += channel.write(source, offset);
            }
        }
    }

    private void rename(File target) throws IOException {
        if (target.exists()) {
            throw new IOException(EXISTS);
        }
        if (!file.renameTo(target)) {
            throw new IOException("Could not move " + getAbsolutePath());
        }
        file = target;
    }

    private static void deleteTree(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("Could not delete " + file.getName());
        }
    }
}
