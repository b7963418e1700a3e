/*
 * Exercises the grid inside one music bucket: opening a cell, sorting, and the long-press menu
 * that copies or moves a file to a storage folder or a USB drive, or deletes it. putMusic puts
 * three files titled "Song" into one bucket, with sizes and modification times crossed so that
 * each sort order differs. openBucket reaches the grid through the main screen and the Music
 * screen. The USB tests attach a temporary folder through UsbDrives and check both the drive's
 * files and the static listing in ActivityMainNew.
 */
package com.jalvofen;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.jalvofen.models.CopyToMusicModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicViewTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Sizes 10, 30, 20 bytes and times 1e12, 2e12, 3e12 ms, in that order.
     */
    private File small, large, middle;

    @Before
    public void putMusic() throws Exception {
        // Runs AsyncTask work at once on the calling thread, so file operations have finished
        // before the asserts that follow them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        small = MediaFiles.audio("Song", "Music/Rock", "small.mp3", 10);
        large = MediaFiles.audio("Song", "Music/Pop", "large.mp3", 30);
        middle = MediaFiles.audio("Song", "Music/Jazz", "middle.mp3", 20);
        small.setLastModified(1_000_000_000_000L);
        large.setLastModified(2_000_000_000_000L);
        middle.setLastModified(3_000_000_000_000L);
    }

    /**
     * Every song shares one title, so row 0 is the only bucket.
     */
    private static MusicViewActivity openBucket() {
        MusicActivity music = Ui.openFromMainScreen(1, MusicActivity.class);
        Ui.tapRow(music.findViewById(R.id.rvMusic), 0);
        return Ui.startNext(music, MusicViewActivity.class);
    }

    private static GridView grid(MusicViewActivity bucket) {
        return Ui.layout(bucket.findViewById(R.id.gridMusicView));
    }

    @Test
    public void aTapOpensTheFileShownInThatCellAfterASort() {
        MusicViewActivity bucket = openBucket();
        Ui.sortBy(bucket, "Size (high to low)");
        // After the size sort, cell 0 holds the 30-byte file, so the tap must open that one.
        grid(bucket).performItemClick(grid(bucket).getChildAt(0), 0, 0);
        Intent view = shadowOf(bucket).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("file://" + large), view.getData());
        assertEquals("audio/*", view.getType());
    }

    @Test
    public void theToolbarSortOrdersTheGridByNameDateOrSize() {
        MusicViewActivity bucket = openBucket();
        Ui.sortBy(bucket, "Size (high to low)");
        assertEquals(List.of(large, middle, small), Ui.items(grid(bucket)));
        Ui.sortBy(bucket, "Last modified");
        // Newest first: middle 3e12, large 2e12, small 1e12.
        assertEquals(List.of(middle, large, small), Ui.items(grid(bucket)));
        Ui.sortBy(bucket, "Name");
        // By file name: large.mp3, middle.mp3, small.mp3.
        assertEquals(List.of(large, middle, small), Ui.items(grid(bucket)));
        // The Name choice is saved as 0 under "pref_sort"; -1 would mean nothing was saved.
        assertEquals(0, com.jalvofen.utilities.PreferenceUtils.getInteger(bucket, "pref_sort", -1));
    }

    /**
     * Reads the folder names shown in the copy or move dialog's grid.
     */
    private static List<String> folderNames() {
        return Ui.items(Ui.folderGrid()).stream()
                .map(folder -> ((CopyToMusicModel) folder).getInternalStorageFolders()).collect(Collectors.toList());
    }

    @Test
    public void copyToAFolderOffersInternalStorageFoldersAndKeepsTheSource() throws Exception {
        // The storage root also holds Music (created by MediaFiles) and a plain file, notes.txt,
        // which the dialog must leave out because only folders are offered.
        File backup = new File(Environment.getExternalStorageDirectory(), "Backup");
        backup.mkdirs();
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
        MusicViewActivity bucket = openBucket();

        // In the default order cell 0 holds small.mp3, as the asserts below confirm.
        Ui.longPressAndChoose(grid(bucket).getChildAt(0), "Copy to folder");
        assertEquals(List.of("Backup", "Music"), folderNames().stream().sorted().collect(Collectors.toList()));
        // Picks Backup by its position in the dialog's grid rather than a fixed index.
        Ui.folderGrid().performItemClick(null, folderNames().indexOf("Backup"), 0);

        // A copy leaves the source in place, and choosing a folder closes the dialog.
        assertTrue(new File(backup, small.getName()).exists());
        assertTrue(small.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Ui.longPressAndChoose(grid(bucket).getChildAt(0), "Copy to folder");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cancel control alone also closes the dialog.
        dialog.findViewById(R.id.llCopyToCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moveToAFolderMovesTheFileAndTheGridDropsIt() throws Exception {
        File backup = new File(Environment.getExternalStorageDirectory(), "Backup");
        backup.mkdirs();
        MusicViewActivity bucket = openBucket();

        Ui.longPressAndChoose(grid(bucket).getChildAt(0), "Move to folder");
        Ui.folderGrid().performItemClick(null, folderNames().indexOf("Backup"), 0);

        assertTrue(new File(backup, small.getName()).exists());
        assertFalse(small.exists());
        // The moved file leaves the grid and the other two keep their order.
        assertEquals(List.of(large, middle), Ui.items(grid(bucket)));
    }

    @Test
    public void copyOrMoveIntoItsOwnFolderKeepsTheSong() throws Exception {
        // A 12000-byte file already inside Music itself, the folder chosen below.
        File own = MediaFiles.audio("Song", "Music", "own.mp3", 12000);
        MusicViewActivity bucket = openBucket();
        for (String action : List.of("Copy to folder", "Move to folder")) {
            // Finds own.mp3's cell from its position among the grid items.
            Ui.longPressAndChoose(grid(bucket).getChildAt(Ui.items(grid(bucket)).indexOf(own)), action);
            Ui.folderGrid().performItemClick(null, folderNames().indexOf("Music"), 0);
            // The length must stay 12000 bytes after both the copy and the move into its own
            // folder.
            assertEquals(action, 12000, own.length());
        }
        assertTrue(Ui.items(grid(bucket)).contains(own));
    }

    @Test
    public void deleteRemovesTheFileAndTheGridDropsIt() {
        MusicViewActivity bucket = openBucket();
        // Cell 1 holds large.mp3 in the default order.
        Ui.longPressAndChoose(grid(bucket).getChildAt(1), "Delete");
        assertFalse(large.exists());
        assertEquals(List.of(small, middle), Ui.items(grid(bucket)));
    }

    @Test
    public void copyAndMoveToUsbWriteIntoTheListedDriveFolder() throws Exception {
        File drive = temp.newFolder("drive");
        UsbDrives.attach(drive, true);
        MusicViewActivity bucket = openBucket();

        Ui.longPressAndChoose(grid(bucket).getChildAt(0), "Copy to USB");
        // Lets the work posted by the USB action run before the checks.
        Ui.idle();
        assertEquals(10, new File(drive, small.getName()).length());
        assertTrue(small.exists());
        // The drive's listing in ActivityMainNew is refreshed with the copied file.
        assertEquals(small.getName(), ActivityMainNew.usbFileListAdapter.getItem(0).getName());

        // After a copy the grid is unchanged, so cell 1 is still large.mp3.
        Ui.longPressAndChoose(grid(bucket).getChildAt(1), "Move to USB");
        Ui.idle();
        assertEquals(30, new File(drive, large.getName()).length());
        assertFalse(large.exists());
        assertEquals(List.of(small, middle), Ui.items(grid(bucket)));
        // The drive now lists both the copied file and the moved file.
        assertEquals(2, ActivityMainNew.usbFileListAdapter.getCount());
    }

    @Test
    public void movingToUsbUnderANameTheDriveHoldsShowsAToastAndKeepsTheSong() throws Exception {
        File drive = temp.newFolder("drive");
        // An empty file already takes small.mp3's name on the drive.
        new File(drive, small.getName()).createNewFile();
        UsbDrives.attach(drive, true);
        MusicViewActivity bucket = openBucket();

        Ui.longPressAndChoose(grid(bucket).getChildAt(0), "Move to USB");
        Ui.idle();
        assertTrue(ShadowToast.showedToast("Item already exists in External Storage !"));
        // The drive's copy stays empty, the source keeps its 10 bytes, and the grid keeps all
        // three files in the same order.
        assertEquals(0, new File(drive, small.getName()).length());
        assertEquals(10, small.length());
        assertEquals(List.of(small, large, middle), Ui.items(grid(bucket)));
    }

    @Test
    public void withoutADriveTheUsbEntriesAreHidden() {
        MusicViewActivity bucket = openBucket();
        // With no drive attached, the long-press menu offers only the three storage entries.
        grid(bucket).getChildAt(0).performLongClick();
        ListAdapter menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            entries.add(menu.getItem(i).toString());
        }
        assertEquals(List.of("Copy to folder", "Move to folder", "Delete"), entries);
    }
}
