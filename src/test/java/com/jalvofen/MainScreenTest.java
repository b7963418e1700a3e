/*
 * Drives the splash screen and the main screen. The splash tests measure when the splash hands
 * over to the main screen, and check that leaving the splash early starts nothing. The drawer test
 * taps each entry and matches it to the screen it starts. The USB tests attach a temporary folder
 * as a drive through UsbDrives and read the static state that ActivityMainNew fills (isUsb and
 * usbFileListAdapter). They do this both when permission is already held and when it arrives later
 * by broadcast.
 */
package com.jalvofen;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.ListView;

import com.jalvofen.models.DrawerItemModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void splashHandsOverToTheMainScreenAfterItsWait() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing may start during the first 4000 ms; the loop below then polls every 100 ms for
        // up to 40 more tries, so the handover must come between 4 and about 8 seconds after
        // setup.
        Thread.sleep(4000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ActivityMainNew.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashDuringItsWaitOpensNoMainScreen() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Leaves the splash, then takes it through pause, stop and destroy before its wait ends.
        splash.onBackPressed();
        controller.pause().stop().destroy();
        // Joins every running thread whose class is nested in SplashActivity, for up to 6 s each,
        // so its pending wait has run before the check below.
        for (Thread wait : Thread.getAllStackTraces().keySet()) {
            if (wait.getClass().getEnclosingClass() == SplashActivity.class) {
                wait.join(6000);
            }
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainScreenListsEachScreenAndOpensTheOneTapped() {
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        ListView entries = main.findViewById(R.id.lvDrawerItems);
        // The two lists pair by index, so entry i must start screens.get(i).
        List<String> names = Arrays.asList("Videos", "Music", "Documents", "Apps", "Downloads", "USB Drive");
        List<Class<?>> screens = Arrays.asList(VideosActivity.class, MusicActivity.class, DocumentsActivity.class,
                AppsActivity.class, DownloadsActivity.class, UsbDriveViewActivity.class);
        assertEquals(names.size(), entries.getCount());
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), ((DrawerItemModel) entries.getItemAtPosition(i)).name);
            entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // With no drive attached, the USB flag stays false.
        assertFalse(ActivityMainNew.isUsb);
    }

    @Test
    public void aPermittedDriveIsSetUpAndHandedToTheUsbScreen() throws Exception {
        File drive = temp.newFolder("drive");
        new File(drive, "song.mp3").createNewFile();
        // Attached with true, the permitted case, so the main screen can read the drive's root as
        // it starts.
        UsbDevice device = UsbDrives.attach(drive, true);
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();

        assertTrue(ActivityMainNew.isUsb);
        // The root listing holds exactly the one file created on the drive.
        assertEquals(1, ActivityMainNew.usbFileListAdapter.getCount());
        assertEquals("song.mp3", ActivityMainNew.usbFileListAdapter.getItem(0).getName());
        ListView entries = main.findViewById(R.id.lvDrawerItems);
        // Position 5 is the USB Drive entry; no row view is needed to trigger it.
        entries.performItemClick(null, 5, 5);
        Intent usbScreen = shadowOf(main).getNextStartedActivity();
        // The USB screen receives the same device object through EXTRA_DEVICE.
        assertEquals(device, usbScreen.getParcelableExtra(UsbManager.EXTRA_DEVICE));
    }

    @Test
    public void aDriveWithoutPermissionIsSetUpOnlyOnceTheUserGrantsIt() throws Exception {
        UsbDevice device = UsbDrives.attach(temp.newFolder("drive"), false);
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        // Without permission, nothing is set up at start.
        assertFalse(ActivityMainNew.isUsb);

        // Grants permission in the shadow manager, then sends the broadcast whose action the main
        // screen listens for.
        shadowOf(UsbDrives.usbManager()).addOrUpdateUsbDevice(device, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jalvofen.MAIN_USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // The broadcast is delivered on the main looper, so it must be idled before the flag can
        // change.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(ActivityMainNew.isUsb);
    }
}
