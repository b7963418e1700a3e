/*
 * Tests the grid of a single video folder, Movies, opened from the second row of the videos
 * screen. Taps open files, the toolbar sort reorders the grid, and long-press menus copy, move or
 * delete files, or send them to a USB drive attached from a temporary folder. putVideos gives the
 * three Movies videos distinct sizes and modification times, so the size order and the date order
 * differ. With no sort chosen, the grid holds small, large and middle in that order.
 */
package com.jalvofen;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.jalvofen.models.CopyToVideosModel;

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
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosViewTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File camera, small, large, middle;

    @Before
    public void putVideos() throws Exception {
        // AsyncTask background work runs on the calling thread as soon as it is executed, as in
        // the USB drive tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        camera = MediaFiles.video("DCIM", "camera.mp4", 5);
        small = MediaFiles.video("Movies", "small.mp4", 10);
        large = MediaFiles.video("Movies", "large.mp4", 30);
        middle = MediaFiles.video("Movies", "middle.mp4", 20);
        // The newest is middle, then large, then small.
        small.setLastModified(1_000_000_000_000L);
        large.setLastModified(2_000_000_000_000L);
        middle.setLastModified(3_000_000_000_000L);
    }

    /** The Movies folder, the second row of the videos screen. */
    private static VideosViewActivity openMovies() {
        VideosActivity videos = Ui.openFromMainScreen(0, VideosActivity.class);
        // Rows are ordered by folder name, so DCIM is row 0 and Movies is row 1.
        Ui.tapRow(videos.findViewById(R.id.rvVideos), 1);
        return Ui.startNext(videos, VideosViewActivity.class);
    }

    private static GridView grid(VideosViewActivity folder) {
        return Ui.layout(folder.findViewById(R.id.gridVideosView));
    }

    @Test
    public void aTapOpensTheFileShownInThatCellAfterASort() {
        VideosViewActivity folder = openMovies();
        Ui.sortBy(folder, "Size (high to low)");
        // After the size sort, cell 0 holds large (30), not small, which sat first before sorting.
        // The intent must carry large's file URI.
        grid(folder).performItemClick(grid(folder).getChildAt(0), 0, 0);
        Intent view = shadowOf(folder).getNextStartedActivity();
        assertEquals(Uri.parse("file://" + large), view.getData());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void theToolbarSortOrdersTheGridByNameDateOrSize() {
        VideosViewActivity folder = openMovies();
        Ui.sortBy(folder, "Size (high to low)");
        // By size the order is 30, 20, 10. By date the newest comes first. By name the order is
        // alphabetical, which here matches the size order.
        assertEquals(List.of(large, middle, small), Ui.items(grid(folder)));
        Ui.sortBy(folder, "Last modified");
        assertEquals(List.of(middle, large, small), Ui.items(grid(folder)));
        Ui.sortBy(folder, "Name");
        assertEquals(List.of(large, middle, small), Ui.items(grid(folder)));
    }

    /**
     * Names of the folders offered in the latest copy or move dialog, in grid order.
     */
    private static List<String> folderNames() {
        return Ui.items(Ui.folderGrid()).stream()
                .map(folder -> ((CopyToVideosModel) folder).getStr_folder()).collect(Collectors.toList());
    }

    @Test
    public void copyToAFolderOffersTheVideoFoldersAndRefusesTheOwnFolder() {
        VideosViewActivity folder = openMovies();

        Ui.longPressAndChoose(grid(folder).getChildAt(0), "Copy to folder");
        assertEquals(List.of("DCIM", "Movies"), folderNames());
        // Position 1 is Movies, the file's own folder, which is refused with a toast.
        Ui.folderGrid().performItemClick(null, 1, 1);
        assertTrue(ShadowToast.showedToast("You can not copy videos to same directory."));
        // Position 0 is DCIM. Cell 0's small.mp4 is copied next to camera.mp4 with all 10 bytes,
        // and the original stays.
        Ui.folderGrid().performItemClick(null, 0, 0);
        assertEquals(10, new File(camera.getParentFile(), small.getName()).length());
        assertTrue(small.exists());

        Ui.longPressAndChoose(grid(folder).getChildAt(0), "Copy to folder");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cancel control closes the dialog without picking a folder.
        dialog.findViewById(R.id.llCopyToCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moveToAFolderMovesTheFileAndTheGridDropsIt() {
        VideosViewActivity folder = openMovies();
        Ui.longPressAndChoose(grid(folder).getChildAt(0), "Move to folder");
        // Moving small to DCIM removes it from Movies and from the grid.
        Ui.folderGrid().performItemClick(null, 0, 0);
        assertTrue(new File(camera.getParentFile(), small.getName()).exists());
        assertFalse(small.exists());
        assertEquals(List.of(large, middle), Ui.items(grid(folder)));
    }

    @Test
    public void deleteRemovesTheFileAndTheGridDropsIt() {
        VideosViewActivity folder = openMovies();
        // Cell 2 is middle in the unsorted order.
        Ui.longPressAndChoose(grid(folder).getChildAt(2), "Delete");
        assertFalse(middle.exists());
        assertEquals(List.of(small, large), Ui.items(grid(folder)));
    }

    @Test
    public void copyAndMoveToUsbWriteIntoTheListedDriveFolder() throws Exception {
        File drive = temp.newFolder("drive");
        // The drive is attached before the screens open.
        UsbDrives.attach(drive, true);
        VideosViewActivity folder = openMovies();

        // Cell 0, small, is copied to the drive's root with all 10 bytes, and the original stays.
        Ui.longPressAndChoose(grid(folder).getChildAt(0), "Copy to USB");
        Ui.idle();
        assertEquals(10, new File(drive, small.getName()).length());
        assertTrue(small.exists());

        // Cell 1, large, is moved: 30 bytes on the drive, gone from Movies and from the grid. The
        // main screen's static USB adapter then holds both files.
        Ui.longPressAndChoose(grid(folder).getChildAt(1), "Move to USB");
        Ui.idle();
        assertEquals(30, new File(drive, large.getName()).length());
        assertFalse(large.exists());
        assertEquals(List.of(small, middle), Ui.items(grid(folder)));
        assertEquals(2, ActivityMainNew.usbFileListAdapter.getCount());
    }

    @Test
    public void movingToUsbUnderANameTheDriveHoldsShowsAToastAndKeepsTheVideo() throws Exception {
        File drive = temp.newFolder("drive");
        // An empty file with the same name is already on the drive.
        new File(drive, small.getName()).createNewFile();
        UsbDrives.attach(drive, true);
        VideosViewActivity folder = openMovies();

        // The move is refused with a toast. The drive file stays at 0 bytes, the video keeps its
        // 10 bytes, and the grid keeps all three.
        Ui.longPressAndChoose(grid(folder).getChildAt(0), "Move to USB");
        Ui.idle();
        assertTrue(ShadowToast.showedToast("Item already exists in External Storage !"));
        assertEquals(0, new File(drive, small.getName()).length());
        assertEquals(10, small.length());
        assertEquals(List.of(small, large, middle), Ui.items(grid(folder)));
    }
}
