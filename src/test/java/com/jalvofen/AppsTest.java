/*
 * Robolectric tests of the installed-apps screen. Before each test, installApps registers three
 * fake packages in the shadow package manager, each backed by a real temporary package file whose
 * length and modified time the size and date expectations rely on. The tests check the listed
 * labels, the properties dialog, search, the three sort orders, rotation during loading and
 * refresh.
 */
package com.jalvofen;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    /**
     * The apps entry's position in ActivityMainNew's list, whose entries are added as videos 0,
     * music 1, documents 2, apps 3.
     */
    private static final int APPS = 3;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Installs an app with its package file; a launchable one gets a launcher activity. */
    private void install(String packageName, String label, int size, long modified, boolean launchable) throws Exception {
        File apk = temp.newFile(packageName + ".apk");
        // The file holds size zero bytes, so its length equals size; the zeta package's 5 bytes
        // become the "5.0bytes" its properties dialog is expected to show.
        Files.write(apk.toPath(), new byte[size]);
        apk.setLastModified(modified);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Together these give the "2.1 (21)" version line that the properties dialog is expected
        // to show.
        info.versionName = "2.1";
        info.versionCode = 21;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Both source paths point at the temporary file written above, which is the file the size
        // and date expectations are based on.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        // Only packages with a MAIN / LAUNCHER activity are expected in the list, so the service
        // never appears even though its 7-byte file is the largest of the three.
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, launcher);
        }
    }

    @Before
    public void installApps() throws Exception {
        // AsyncTask work runs immediately on the calling thread, so the screen's background
        // loading finishes without a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // This app itself (File Hub) is launchable too; its package file is the largest.
        install("com.example.zeta", "Zeta Maps", 5, 4_000_000_000_000L, true);
        install("com.example.alpha", "Alpha Notes", 3, 1_000_000_000_000L, true);
        install("com.example.service", "Background Service", 7, 1_000_000_000_000L, false);
    }

    private static List<String> labels(AppsActivity screen) {
        ListView list = Ui.layout(screen.findViewById(R.id.rvApps));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return labels;
    }

    private static AppsActivity openApps() {
        AppsActivity screen = Ui.openFromMainScreen(APPS, AppsActivity.class);
        Ui.idle();
        return screen;
    }

    @Test
    public void listsLaunchableAppsByLabelAndTheirPropertiesDialogOpensOrUninstalls() {
        AppsActivity screen = openApps();
        // Launchable apps in label order, with this app's own launcher entry between the two
        // fakes; the non-launchable service is absent.
        assertEquals(List.of("Alpha Notes", "File Hub", "Zeta Maps"), labels(screen));
        ListView list = screen.findViewById(R.id.rvApps);
        assertEquals("com.example.alpha", ((TextView) list.getChildAt(0).findViewById(R.id.package_name)).getText().toString());

        // Row 2 is the zeta package in the name order checked just above.
        list.getChildAt(2).performClick();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("Zeta Maps", ((TextView) properties.findViewById(R.id.dialogAppName)).getText().toString());
        assertEquals("2.1 (21)", ((TextView) properties.findViewById(R.id.dialogAppVersion)).getText().toString());
        assertEquals("5.0bytes", ((TextView) properties.findViewById(R.id.dialogAppSize)).getText().toString());
        assertEquals("com.example.zeta", ((TextView) properties.findViewById(R.id.dialogAppPackageName)).getText().toString());

        // Open must start the launcher activity that install registered for this package.
        properties.findViewById(R.id.txvAppDialogOpen).performClick();
        Intent launch = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.example.zeta.Main", launch.getComponent().getClassName());

        // Uninstall hands off to the system with ACTION_DELETE on a package: URI and must also
        // dismiss the dialog.
        properties.findViewById(R.id.btnUninstall).performClick();
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.zeta"), uninstall.getData());
        assertFalse(properties.isShowing());

        list.getChildAt(0).performClick();
        Dialog other = ShadowDialog.getLatestDialog();
        other.findViewById(R.id.txvAppDialogCancel).performClick();
        assertFalse(other.isShowing());
    }

    @Test
    public void searchFiltersByLabel() throws Exception {
        AppsActivity screen = openApps();
        screen.findViewById(R.id.llBottomSearch).performClick();
        ((EditText) screen.findViewById(R.id.edtSearchBoxApps)).setText("zeta");
        ListView list = screen.findViewById(R.id.rvApps);
        Ui.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("Zeta Maps"), labels(screen));
    }

    @Test
    public void sortOrdersByNameNewestPackageOrLargestPackage() {
        AppsActivity screen = openApps();
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Last modified");
        // Newest package file first: zeta at 4,000,000,000,000 ms, then this app's own package,
        // then alpha at 1,000,000,000,000 ms.
        assertEquals(List.of("Zeta Maps", "File Hub", "Alpha Notes"), labels(screen));
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Size (high to low)");
        // Largest package file first: this app's own package, then zeta at 5 bytes, then alpha at
        // 3 bytes.
        assertEquals(List.of("File Hub", "Zeta Maps", "Alpha Notes"), labels(screen));
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Name");
        assertEquals(List.of("Alpha Notes", "File Hub", "Zeta Maps"), labels(screen));
    }

    @Test
    public void sortByNameKeepsAnAppUninstalledSinceTheListLoaded() {
        AppsActivity screen = openApps();
        // Alpha is removed after the list has loaded; a name sort must still show it, so
        // re-sorting must not drop an entry whose package is gone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.alpha");
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Name");
        assertEquals(List.of("Alpha Notes", "File Hub", "Zeta Maps"), labels(screen));
    }

    @Test
    public void rotatingWhileTheListLoadsClosesTheOldLoadingDialog() {
        // The screen rebuilt after rotation must still end with the full list in name order.
        assertEquals(List.of("Alpha Notes", "File Hub", "Zeta Maps"), labels(Ui.rotatedWhileLoading(AppsActivity.class)));
    }

    @Test
    public void refreshReloadsTheScreen() throws Exception {
        AppsActivity screen = openApps();
        install("com.example.beta", "Beta Games", 1, 1_000L, true);
        screen.findViewById(R.id.llBottomRefresh).performClick();
        // Refresh finishes this screen instead of reloading in place; the beta package, installed
        // after the first load, shows up only on the screen started next.
        assertTrue(screen.isFinishing());
        AppsActivity reloaded = Ui.startNext(screen, AppsActivity.class);
        Ui.idle();
        assertEquals(List.of("Alpha Notes", "Beta Games", "File Hub", "Zeta Maps"), labels(reloaded));
    }
}
