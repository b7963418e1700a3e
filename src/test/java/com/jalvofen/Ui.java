package com.jalvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on a screen: lay it out, tap, long-press, pick from a dialog. */
final class Ui {

    /** Opens the main screen's entry at this position and starts the screen it asks for. */
    static <T extends Activity> T openFromMainScreen(int entry, Class<T> screen) {
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        ListView entries = main.findViewById(R.id.lvDrawerItems);
        entries.performItemClick(null, entry, entry);
        return startNext(main, screen);
    }

    /** Starts the screen that the activity asked for last, which must be of this class. */
    static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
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
