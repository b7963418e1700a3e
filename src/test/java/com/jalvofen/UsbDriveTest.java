/*
 * Drives the USB drive screen through Robolectric. Each test builds a small file tree in a
 * temporary folder, attaches it as the drive through UsbDrives and opens the screen from the main
 * screen's drawer. It then acts on the file grid with taps, long-press menus and dialogs, and
 * checks both the grid and the files on disk. The helpers lay the grid out before reading it, so
 * its cells exist for the current contents. Before each test, the shared move clipboard and the
 * provider's cached roots are reset.
 */
package com.jalvofen;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.github.quaveto.libaums.fs.UsbFile;
import com.jalvofen.utilities.MoveClipboard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsbDriveTest {

    /**
     * Position of the USB entry in the main screen's drawer list, which Ui.openFromMainScreen
     * clicks.
     */
    private static final int USB = 5;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Root of the drive's files. Tests write into it directly and afterwards check on disk what
     * the screen did to it.
     */
    private File drive;

    @Before
    public void makeDrive() throws Exception {
        // Each AsyncTask's background work runs on the calling thread as soon as it is executed,
        // so a copy, rename or delete has already run when the menu pick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Ui.offline();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The clipboard is one shared instance, so a file left in it by an earlier test would
        // enable Paste from the start.
        MoveClipboard.getInstance().setFile(null);
        // The provider keeps its roots from the first use in this JVM; each test has new folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The drive's root holds two folders whose names differ in case, a 3-byte mp3 and a pdf
        // holding "report". The photos folder holds a 5-byte png. The byte counts are checked
        // later to show that a whole file was copied.
        drive = temp.newFolder("drive");
        new File(drive, "photos").mkdir();
        new File(drive, "Albums").mkdir();
        Files.write(new File(drive, "b.mp3").toPath(), new byte[3]);
        Files.write(new File(drive, "Report.pdf").toPath(), "report".getBytes());
        Files.write(new File(drive, "photos/ab.png").toPath(), new byte[5]);
    }

    /**
     * Permission is granted at attach time, so the screen can list the drive as soon as it starts.
     */
    private UsbDriveViewActivity openDrive() {
        UsbDrives.attach(drive, true);
        return Ui.openFromMainScreen(USB, UsbDriveViewActivity.class);
    }

    /**
     * Lays the grid out again on each call at the fixed 480x1600 size, so that getChildAt has
     * cells for whatever the adapter now holds.
     */
    private static GridView grid(UsbDriveViewActivity screen) {
        return Ui.layout(screen.findViewById(R.id.gridUsbFiles));
    }

    /**
     * Reads every item from the adapter in adapter order, not just the cells that have been laid
     * out.
     */
    private static List<String> listed(UsbDriveViewActivity screen) {
        return Ui.items(grid(screen)).stream().map(file -> ((UsbFile) file).getName()).collect(Collectors.toList());
    }

    /**
     * Reports which drawable resource the cell's image came from. The position is a child index
     * among the laid-out cells.
     */
    private static int icon(UsbDriveViewActivity screen, int position) {
        ImageView image = grid(screen).getChildAt(position).findViewById(R.id.screen_shot);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Passes the cell view, the position and the id, as the grid's item listener receives them.
     * The idle then runs whatever the click posted to the main thread, such as a new folder's
     * listing.
     */
    private static void tap(UsbDriveViewActivity screen, int position) {
        grid(screen).performItemClick(grid(screen).getChildAt(position), position, position);
        Ui.idle();
    }

    @Test
    public void theMainScreensEntryOpensTheDriveListingFoldersFirstThenFilesByName() {
        UsbDriveViewActivity screen = openDrive();
        // Folders come first and files second, each sorted by name without regard to case, so
        // "b.mp3" sorts before "Report.pdf".
        assertEquals(List.of("Albums", "photos", "b.mp3", "Report.pdf"), listed(screen));
        assertEquals("External Storage", ((TextView) screen.findViewById(R.id.txvToolbarTitle)).getText().toString());
        // Cell 1 is the photos folder, cell 2 the mp3 (music icon) and cell 3 the pdf (document
        // icon).
        assertEquals(R.drawable.folder, icon(screen, 1));
        assertEquals(R.drawable.ic_home_music_3_0, icon(screen, 2));
        assertEquals(R.drawable.ic_home_documents_3_0, icon(screen, 3));
    }

    @Test
    public void withoutPermissionTheDriveIsListedOnceTheSystemGrantsIt() {
        // The device is registered but not permitted, so the screen opens with nothing listed.
        UsbDevice device = UsbDrives.attach(drive, false);
        UsbDriveViewActivity screen = Robolectric.buildActivity(UsbDriveViewActivity.class).setup().get();
        assertEquals(List.of(), listed(screen));

        // The manager must hold the permission before the broadcast arrives; after it arrives, the
        // screen lists the four root entries.
        shadowOf(UsbDrives.usbManager()).addOrUpdateUsbDevice(device, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jalvofen.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        Ui.idle();
        assertEquals(4, listed(screen).size());
    }

    @Test
    public void withNoDriveTheListStaysEmptyAndDetachingClearsIt() {
        // Built with no drive attached at all, this screen lists nothing.
        UsbDriveViewActivity empty = Robolectric.buildActivity(UsbDriveViewActivity.class).setup().get();
        assertEquals(List.of(), listed(empty));

        UsbDriveViewActivity screen = openDrive();
        // The single device that openDrive attached.
        UsbDevice device = UsbDrives.usbManager().getDeviceList().values().iterator().next();
        // The device is removed from the manager before the detach broadcast, so the screen finds
        // no drive when it reacts. The title then falls back from "External Storage" to "Usb
        // Storage".
        shadowOf(UsbDrives.usbManager()).removeUsbDevice(device);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
        Ui.idle();
        assertEquals(List.of(), listed(screen));
        assertEquals("Usb Storage", ((TextView) screen.findViewById(R.id.txvToolbarTitle)).getText().toString());

        // Another device goes away once no drive is left.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
        Ui.idle();
        // A detach with no drive left keeps the list empty and does not fail.
        assertEquals(List.of(), listed(screen));
    }

    @Test
    public void aFolderTapListsItAndBackReturnsToItsParentThenLeaves() {
        UsbDriveViewActivity screen = openDrive();
        // Cell 1 is photos, which holds only ab.png and shows it with the image icon.
        tap(screen, 1);
        assertEquals(List.of("ab.png"), listed(screen));
        assertEquals(R.drawable.ic_home_images_3_0, icon(screen, 0));

        // The first back press returns to the root without finishing the screen; the second press
        // finishes it.
        screen.onBackPressed();
        assertEquals(List.of("Albums", "photos", "b.mp3", "Report.pdf"), listed(screen));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFileTapCopiesItIntoTheCacheAndOpensItThroughTheProvider() throws Exception {
        UsbDriveViewActivity screen = openDrive();
        // Cell 3 is Report.pdf. Tapping it copies the file into the cache's File_Hub folder and
        // opens it with a content URI from the app's provider. The MIME type is application/pdf.
        tap(screen, 3);
        File cached = new File(screen.getCacheDir(), "File_Hub/Report.pdf");
        assertEquals("report", new String(Files.readAllBytes(cached.toPath())));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("content://com.jalvofen.provider/file_hub/Report.pdf"), view.getData());
        assertEquals("application/pdf", view.getType());

        // The drive's copy changes, yet the second tap leaves the cached file as "report" and
        // opens the same URI. The copy already in the cache is used again.
        Files.write(new File(drive, "Report.pdf").toPath(), "changed".getBytes());
        tap(screen, 3);
        assertEquals("report", new String(Files.readAllBytes(cached.toPath())));
        assertEquals(view.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void aFileTapThatCannotReadTheDriveOpensNothingAndCachesNothing() throws Exception {
        UsbDriveViewActivity screen = openDrive();
        File report = new File(drive, "Report.pdf");
        // With the file gone from the drive, the read fails: no cached file is created and no
        // activity is started.
        report.delete();
        tap(screen, 3);
        File cached = new File(screen.getCacheDir(), "File_Hub/Report.pdf");
        assertFalse(cached.exists());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Once the file is back, a tap copies and opens it, so the failed attempt left nothing in
        // the way.
        Files.write(report.toPath(), "report".getBytes());
        tap(screen, 3);
        assertEquals("report", new String(Files.readAllBytes(cached.toPath())));
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /**
     * Folder under external storage that the "Copy to ..." entries write into, named "File
     * Hub/<folder>".
     */
    private static File storage(String folder) {
        return new File(Environment.getExternalStorageDirectory(), "File Hub/" + folder);
    }

    @Test
    public void copyToInternalStorageNamesTheTypeAndPadsShortNames() throws Exception {
        UsbDriveViewActivity screen = openDrive();
        grid(screen).getChildAt(2).performLongClick();
        ListAdapter menu = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        // The menu's first entry is named for the file's type, here music for an mp3.
        assertEquals("Copy to Music", menu.getItem(0).toString());
        Ui.choose("Copy to Music");
        // The base name "b" is stored as "bpad.mp3"; the 3 bytes show the whole file arrived.
        assertEquals(3, new File(storage("Usb Music"), "bpad.mp3").length());

        Ui.longPressAndChoose(grid(screen).getChildAt(3), "Copy to Documents");
        // "Report" is not padded and keeps its name.
        assertEquals("report", new String(Files.readAllBytes(new File(storage("Usb Documents"), "Report.pdf").toPath())));

        tap(screen, 1);
        Ui.longPressAndChoose(grid(screen).getChildAt(0), "Copy to Images");
        // Inside photos, the base name "ab" becomes "abpad.png", holding all 5 bytes.
        assertEquals(5, new File(storage("Usb Images"), "abpad.png").length());
    }

    @Test
    public void copyToInternalStorageOfANameAlreadyThereCopiesNothing() throws Exception {
        // A Report.pdf holding "older" exists before the screen opens.
        storage("Usb Documents").mkdirs();
        File there = new File(storage("Usb Documents"), "Report.pdf");
        Files.write(there.toPath(), "older".getBytes());
        UsbDriveViewActivity screen = openDrive();

        // The copy is refused with a toast, and the existing file keeps its content.
        Ui.longPressAndChoose(grid(screen).getChildAt(3), "Copy to Documents");
        assertTrue(ShadowToast.showedToast("Document already exists."));
        assertEquals("older", new String(Files.readAllBytes(there.toPath())));
    }

    @Test
    public void copyToInternalStorageWithoutTheStoragePermissionAsksForItAndCopiesNothing() {
        // With the permission denied, the copy writes nothing. The screen requests exactly
        // WRITE_EXTERNAL_STORAGE.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UsbDriveViewActivity screen = openDrive();
        Ui.longPressAndChoose(grid(screen).getChildAt(3), "Copy to Documents");
        assertFalse(new File(storage("Usb Documents"), "Report.pdf").exists());
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void renameStartsWithTheOldNameAndRenamesOnTheDrive() {
        UsbDriveViewActivity screen = openDrive();
        Ui.longPressAndChoose(grid(screen).getChildAt(3), "Rename");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is the name field, filled in with the current name.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("Report.pdf", name.getText().toString());
        name.setText("Annual.pdf");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();

        // The rename happens on the drive itself. The grid is sorted again, so "Annual.pdf" now
        // comes before "b.mp3".
        assertTrue(new File(drive, "Annual.pdf").exists());
        assertFalse(new File(drive, "Report.pdf").exists());
        assertEquals(List.of("Albums", "photos", "Annual.pdf", "b.mp3"), listed(screen));
    }

    @Test
    public void renameOntoATakenNameChangesNothing() {
        UsbDriveViewActivity screen = openDrive();
        Ui.longPressAndChoose(grid(screen).getChildAt(3), "Rename");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("b.mp3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();

        // Report.pdf keeps its name, and b.mp3 keeps its 3 bytes, so nothing was overwritten. The
        // listing does not change.
        assertTrue(new File(drive, "Report.pdf").exists());
        assertEquals(3, new File(drive, "b.mp3").length());
        assertEquals(List.of("Albums", "photos", "b.mp3", "Report.pdf"), listed(screen));
    }

    @Test
    public void deleteRemovesTheFileFromTheDriveAndTheList() {
        UsbDriveViewActivity screen = openDrive();
        // Cell 2 is b.mp3.
        Ui.longPressAndChoose(grid(screen).getChildAt(2), "Delete");
        assertFalse(new File(drive, "b.mp3").exists());
        assertEquals(List.of("Albums", "photos", "Report.pdf"), listed(screen));
    }

    /** The toolbar's Paste button, as shown now. */
    private static View paste(UsbDriveViewActivity screen) {
        // Idles first so that posted toolbar updates have run. The toolbar is then laid out so
        // that its Paste view can be found and read.
        Ui.idle();
        return Ui.layout((Toolbar) screen.findViewById(R.id.usbViewToolbar)).findViewById(R.id.paste);
    }

    @Test
    public void moveHereKeepsTheFileAndPasteMovesItIntoTheFolderShown() {
        UsbDriveViewActivity screen = openDrive();
        // Paste is off while the clipboard is empty. "Move here" puts b.mp3 in the clipboard,
        // which turns Paste on without moving anything yet.
        assertFalse(paste(screen).isEnabled());
        Ui.longPressAndChoose(grid(screen).getChildAt(2), "Move here");
        assertTrue(paste(screen).isEnabled());

        // Cell 0 is Albums. Paste moves the file into the folder now shown, then empties the
        // clipboard and turns Paste off again.
        tap(screen, 0);
        assertTrue(paste(screen).performClick());
        assertTrue(new File(drive, "Albums/b.mp3").exists());
        assertFalse(new File(drive, "b.mp3").exists());
        assertEquals(List.of("b.mp3"), listed(screen));
        assertNull(MoveClipboard.getInstance().getFile());
        assertFalse(paste(screen).isEnabled());
    }
}
