/*
 * Runs the app from its launcher activity with stubs/sample-drive attached as a USB drive. It
 * waits for the splash screen to start the next screen, builds the main screen from that intent,
 * prints its drawer entries and USB state, and saves a 480 by 800 PNG of the screen.
 */
package com.jalvofen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.jalvofen.models.DrawerItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here: the launcher activity, with the sample folder
 * stubs/sample-drive attached as a USB drive, hands over to the main screen, whose entries are
 * printed and whose screenshot is saved as target/main-screen.png. Not part of the test run:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Attached with true, the permitted case, so the main screen can read the sample folder at
        // start.
        UsbDrives.attach(new File("stubs/sample-drive"), true);

        // Resolves the launcher activity through the package manager and takes the first match,
        // rather than naming a class.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(context, launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + launcher.activityInfo.name + ", waiting for the splash to hand over");
        Intent next = null;
        // Polls every 100 ms, up to 100 times, about 10 seconds, for the activity the splash
        // starts.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash screen opened nothing");
        }

        // Builds the main screen from the splash's own intent, so any extras it carries are kept.
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class, next).setup().get();
        ListView entries = main.findViewById(R.id.lvDrawerItems);
        System.out.println("Main screen " + next.getComponent().getShortClassName() + " lists:");
        for (int i = 0; i < entries.getCount(); i++) {
            System.out.println("  " + ((DrawerItemModel) entries.getItemAtPosition(i)).name);
        }
        // The item count is read only when a drive was set up.
        System.out.println("USB drive set up: " + ActivityMainNew.isUsb
                + (ActivityMainNew.isUsb ? ", root holds " + ActivityMainNew.usbFileListAdapter.getCount() + " items" : ""));

        View decor = main.getWindow().getDecorView();
        // Measures and lays out the window at exactly 480 by 800 pixels, matching the bitmap
        // below, so that drawing has a defined size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels because of the NATIVE graphics mode set on the class.
        decor.draw(new Canvas(bitmap));
        File screenshot = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(screenshot)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot.getPath());
    }
}
