package com.jalvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on a screen: lay it out, tap, long-press, pick from a dialog. */
final class Ui {

    /**
     * The device has no network, as this machine has none. The ads SDK then reports its failure at
     * once, instead of from a request that outlives the test.
     */
    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Opens the main screen's entry at this position and starts the screen it asks for. */
    static <T extends Activity> T openFromMainScreen(int entry, Class<T> screen) {
        offline();
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        ListView entries = main.findViewById(R.id.lvDrawerItems);
        entries.performItemClick(null, entry, entry);
        return startNext(main, screen);
    }

    /**
     * Opens the screen, turns the device while its background load still runs, then lets both
     * loads finish. The old screen's loading dialog must be closed by then.
     */
    static <T extends Activity> T rotatedWhileLoading(Class<T> screen) {
        offline();
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.recreate();
        assertFalse(loading.isShowing());
        loads.forEach(Runnable::run);
        idle();
        return controller.get();
    }

    /** Starts the screen that the activity asked for last, which must be of this class. */
    static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Lays the view out as the next frame shows it, after the changes that wait for that frame. */
    static <T extends View> T layout(T view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    /** The rows shown: each row's name, and its second line after " / " where it has one. */
    static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView second = row.findViewById(R.id.second_text_view);
            rows.add(((TextView) row.findViewById(R.id.text_view_name)).getText()
                    + (second != null ? " / " + second.getText() : ""));
        }
        return rows;
    }

    /** The items that a grid or list holds, in the order shown. */
    static List<Object> items(AdapterView<?> view) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            items.add(view.getAdapter().getItem(i));
        }
        return items;
    }

    /** The folder grid of the copy or move dialog shown last. */
    static AdapterView<?> folderGrid() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.gridCopyToImages);
    }

    /** Picks an order from the toolbar's sort. */
    static void sortBy(Activity screen, String order) {
        shadowOf(screen).clickMenuItem(R.id.action_sort);
        choose(order);
    }

    /** A finger's tap on the row at the position. */
    static void tapRow(RecyclerView list, int position) {
        View row = layout(list).getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks the entry with this text from the dialog shown last: a menu, a list or a choice. */
    static void choose(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(text)) {
                items.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Long-presses a cell of a grid or list and picks the entry with this text from its menu. */
    static void longPressAndChoose(View cell, String text) {
        assertTrue(cell.performLongClick());
        choose(text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for work that a background thread posts. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
