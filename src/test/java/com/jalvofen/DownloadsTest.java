/*
 * Exercises the Downloads screen against four files written into the public Downloads folder
 * before each test, some of them in subfolders. Each test opens the screen through the main screen
 * and then taps rows, searches, sorts or refreshes. openedWith taps a row by its shown name and
 * unwraps the view intent from the chooser it starts. The sizes and modification times written in
 * putDownloads are chosen so that each sort order gives a different row order.
 */
package com.jalvofen;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Drawer position passed to Ui.openFromMainScreen; the main screen lists Downloads fifth, at
     * index 4.
     */
    private static final int DOWNLOADS = 4;

    private File downloads;

    /**
     * Writes size zero bytes at the path under the Downloads folder, creating any subfolder first,
     * then sets the modification time that the date sort reads.
     */
    private File download(String path, int size, long modified) throws Exception {
        File file = new File(downloads, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void putDownloads() throws Exception {
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Sizes run beach 30 > report 20 > tool 10 > README 5, and times run report > tool > beach
        // > README, so the size and date sorts differ.
        download("report.docx", 20, 3_000_000_000_000L);
        download("Photos/beach.png", 30, 1_000_000_000_000L);
        download("Apps/tool.apk", 10, 2_000_000_000_000L);
        download("README", 5, 500_000_000_000L);
    }

    /**
     * Finds a row by its displayed name, so callers don't depend on the current sort or filter.
     */
    private static int position(RecyclerView list, String name) {
        return Ui.rows(list).indexOf(name);
    }

    /** The file and type the viewer is handed, from the chooser that a tap opens. */
    private static Intent openedWith(DownloadsActivity screen, RecyclerView list, String name) {
        Ui.tapRow(list, position(list, name));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Null when the tap starts no activity; the README case relies on this.
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real view intent, which carries the file URI and MIME type.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aTapOpensTheFileAtItsPathWithItsExtensionsType() {
        DownloadsActivity screen = Ui.openFromMainScreen(DOWNLOADS, DownloadsActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvDownloads);
        // All four files count, including those inside Photos and Apps.
        assertEquals(4, list.getAdapter().getItemCount());

        Intent docx = openedWith(screen, list, "report.docx");
        assertEquals(Uri.fromFile(new File(downloads, "report.docx")), docx.getData());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", docx.getType());

        Intent image = openedWith(screen, list, "beach.png");
        assertEquals(Uri.fromFile(new File(downloads, "Photos/beach.png")), image.getData());
        // Images get the wildcard type rather than one derived from png.
        assertEquals("image/*", image.getType());

        Intent apk = openedWith(screen, list, "tool.apk");
        assertEquals(Uri.fromFile(new File(downloads, "Apps/tool.apk")), apk.getData());
        assertEquals("application/vnd.android.package-archive", apk.getType());
        assertTrue(new File(apk.getData().getPath()).exists());

        // README has no extension, so tapping it opens nothing.
        assertNull(openedWith(screen, list, "README"));
    }

    @Test
    public void searchFiltersByName() throws Exception {
        DownloadsActivity screen = Ui.openFromMainScreen(DOWNLOADS, DownloadsActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvDownloads);
        screen.findViewById(R.id.llBottomSearch).performClick();
        ((EditText) screen.findViewById(R.id.edtSearchBoxDownloads)).setText("BEACH");
        // Filtering does not finish at once, so this waits until one row remains; "BEACH" matching
        // "beach.png" shows the match ignores case.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("beach.png"), Ui.rows(list));

        Intent image = openedWith(screen, list, "beach.png");
        assertEquals(Uri.fromFile(new File(downloads, "Photos/beach.png")), image.getData());
    }

    @Test
    public void sortOrdersByNameDateOrSize() {
        DownloadsActivity screen = Ui.openFromMainScreen(DOWNLOADS, DownloadsActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvDownloads);
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Name");
        // Name order ignores case: "README" sorts after "beach" and before "report", whereas a
        // case-sensitive order would put it first.
        assertEquals(List.of("beach.png", "README", "report.docx", "tool.apk"), Ui.rows(list));
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Last modified");
        // Newest first: 3e12, 2e12, 1e12, then 5e11 milliseconds.
        assertEquals(List.of("report.docx", "tool.apk", "beach.png", "README"), Ui.rows(list));
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Size (high to low)");
        // Largest first: 30, 20, 10, 5 bytes.
        assertEquals(List.of("beach.png", "report.docx", "tool.apk", "README"), Ui.rows(list));
    }

    @Test
    public void refreshRescansTheFolder() throws Exception {
        DownloadsActivity screen = Ui.openFromMainScreen(DOWNLOADS, DownloadsActivity.class);
        // Written after the screen loaded, so only a rescan can list it.
        download("later.txt", 1, 1_000L);
        screen.findViewById(R.id.llBottomRefresh).performClick();
        // Refresh finishes this screen and starts a new one, which must then count five files.
        assertTrue(screen.isFinishing());
        DownloadsActivity reloaded = Ui.startNext(screen, DownloadsActivity.class);
        assertEquals(5, ((RecyclerView) reloaded.findViewById(R.id.rvDownloads)).getAdapter().getItemCount());
    }
}
