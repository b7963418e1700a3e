/*
 * Adds audio and video rows to Robolectric's MediaStore and then writes a file of the requested
 * size at the DATA path the store assigns, so that screens reading the store find real files
 * behind the rows. audio and both video overloads fill in type-specific columns and share insert,
 * which adds the name and folder and creates the file.
 */
package com.jalvofen;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Puts media into Robolectric's MediaStore, with the file's bytes at the path it gives. */
final class MediaFiles {

    /**
     * IS_MUSIC set to 1 marks the row as music rather than another audio kind.
     */
    static File audio(String title, String folder, String name, int size) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, folder, name, size);
    }

    /**
     * Uses a fixed default date taken, in milliseconds.
     */
    static File video(String folder, String name, int size) throws IOException {
        return video(folder, name, size, 1600000000000L);
    }

    /** A video whose date taken is this, or none when it is null. */
    static File video(String folder, String name, int size, Long taken) throws IOException {
        ContentValues values = new ContentValues();
        // A null taken stores an empty date-taken column.
        values.put(MediaStore.Video.Media.DATE_TAKEN, taken);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, folder, name, size);
    }

    private static File insert(Uri table, ContentValues values, String folder, String name, int size) throws IOException {
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // RELATIVE_PATH is given with a trailing slash, so "Music/Rock" becomes "Music/Rock/".
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        // Reads back the DATA column of the new row to learn the absolute path the store chose,
        // then creates its folder and fills the file with size zero bytes.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(row, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[size]);
            }
            return file;
        }
    }
}
