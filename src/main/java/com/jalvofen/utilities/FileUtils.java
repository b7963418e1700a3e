package com.jalvofen.utilities;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File helpers shared by the media, downloads and copy / move screens.
 */
public class FileUtils {

    /**
     * The MIME type for the file's extension, or null when it has none or the type is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    /**
     * The root of the device's shared storage, whose folders are offered as copy and move targets.
     */
    public static File getInternalStorage() {
        return Environment.getExternalStorageDirectory();
    }

    /** Refuses, with an IOException, a destination that is the source file itself. */
    public static void copyFile(File source, File destination) throws IOException {
        refuseSameFile(source, destination);
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * Renames the source to the destination, or copies it when a rename is not possible, for
     * example across file systems. The caller deletes a source that is still there. Refuses, with
     * an IOException, a destination that is the source file itself.
     */
    public static void copyMoveFile(File source, File destination) throws IOException {
        refuseSameFile(source, destination);
        if (!source.renameTo(destination)) {
            copyFile(source, destination);
        }
    }

    private static void refuseSameFile(File source, File destination) throws IOException {
        if (source.getCanonicalFile().equals(destination.getCanonicalFile())) {
            throw new IOException(source + " and " + destination + " are the same file");
        }
    }

    /** By name, ignoring case. */
    public static int compareName(File first, File second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }

    /** Newest first. */
    public static int compareDate(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }

    /** Largest first. */
    public static int compareSize(File first, File second) {
        return Long.compare(second.length(), first.length());
    }

    public static String getName(File file) {
        return file.getName();
    }

    /**
     * A size in bytes as text: 512 gives "512 B", 1536 gives "1.50 KB", 5242880 gives "5.00 MB".
     */
    public static String getStringSizeLengthFile(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + " KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + " MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + " GB";
    }
}
