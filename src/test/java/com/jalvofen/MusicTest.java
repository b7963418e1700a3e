/*
 * Exercises the Music screen, which groups audio rows from MediaStore into buckets by title and
 * shows each bucket as "title / count Items". The tests seed the store through MediaFiles and then
 * open the screen from the main screen. They check grouping, bucket sizes, the empty-state text,
 * search, the three sort orders and refresh. Tapping a row starts MusicViewActivity with that
 * bucket's title in the toolbar.
 */
package com.jalvofen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvofen.models.MusicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Drawer position of the Music entry on the main screen.
     */
    private static final int MUSIC = 1;

    @Test
    public void listsMusicGroupedByTitleAndOpensTheTappedBucket() throws Exception {
        // Two files share the title "Song A" from different folders and so fall into one bucket.
        File rock = MediaFiles.audio("Song A", "Music/Rock", "a.mp3", 100);
        File pop = MediaFiles.audio("Song A", "Music/Pop", "a.mp3", 300);
        MediaFiles.audio("Song B", "Music/Pop", "b.mp3", 200);
        MusicActivity music = Ui.openFromMainScreen(MUSIC, MusicActivity.class);
        RecyclerView list = music.findViewById(R.id.rvMusic);

        // "Song A" has two items and "Song B" one.
        assertEquals(List.of("Song A / 2 Items", "Song B / 1 Items"), Ui.rows(list));
        MusicModel songA = MusicActivity.arrayBucketMusic.get(0);
        // The bucket keeps the paths in insertion order.
        assertEquals(List.of(rock, pop), new ArrayList<>(songA.getArrayAllMusicPath()));
        // A bucket's size is the sum of its files: 100 + 300 = 400.
        assertEquals(400, songA.getFileSize());
        assertEquals(200, MusicActivity.arrayBucketMusic.get(1).getFileSize());

        // Row 1 is "Song B", so the opened bucket must carry that title.
        Ui.tapRow(list, 1);
        MusicViewActivity bucket = Ui.startNext(music, MusicViewActivity.class);
        assertEquals("Song B", ((TextView) bucket.findViewById(R.id.txvToolbarTitle)).getText().toString());
    }

    @Test
    public void withNoMusicShowsTheNoAudioText() {
        MusicActivity music = Ui.openFromMainScreen(MUSIC, MusicActivity.class);
        TextView notAvailable = music.findViewById(R.id.txvNotAvailable);
        // With nothing in the store, the empty text shows in place of the list.
        assertEquals(View.VISIBLE, notAvailable.getVisibility());
        assertEquals(music.getString(R.string.no_audio), notAvailable.getText().toString());
        assertEquals(View.GONE, music.findViewById(R.id.rvMusic).getVisibility());
    }

    @Test
    public void searchFiltersByNameAndATapOpensTheRowShown() throws Exception {
        MediaFiles.audio("Morning", "Music", "m.mp3", 10);
        MediaFiles.audio("Evening", "Music", "e.mp3", 10);
        MusicActivity music = Ui.openFromMainScreen(MUSIC, MusicActivity.class);
        RecyclerView list = music.findViewById(R.id.rvMusic);

        // The search bar stays hidden until the bottom search button is pressed.
        assertEquals(View.GONE, music.findViewById(R.id.llTopSearch).getVisibility());
        music.findViewById(R.id.llBottomSearch).performClick();
        assertEquals(View.VISIBLE, music.findViewById(R.id.llTopSearch).getVisibility());
        ((EditText) music.findViewById(R.id.edtSearchBoxAudio)).setText("MORN");
        // Waits until filtering leaves one row; "MORN" matching "Morning" shows the match ignores
        // case.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Morning / 1 Items"), Ui.rows(list));

        // Row 0 of the filtered list must open the row shown there, "Morning".
        Ui.tapRow(list, 0);
        MusicViewActivity bucket = Ui.startNext(music, MusicViewActivity.class);
        assertEquals("Morning", ((TextView) bucket.findViewById(R.id.txvToolbarTitle)).getText().toString());
    }

    @Test
    public void sortOrdersTheRowsByNameDateOrSize() throws Exception {
        File small = MediaFiles.audio("beta", "Music", "b.mp3", 10);
        File large = MediaFiles.audio("Gamma", "Music", "g.mp3", 30);
        File middle = MediaFiles.audio("alpha", "Music", "a.mp3", 20);
        // Times are set after insertion so the date sort reads these values, newest first: beta,
        // Gamma, alpha.
        small.setLastModified(3_000_000_000_000L);
        large.setLastModified(2_000_000_000_000L);
        middle.setLastModified(1_000_000_000_000L);
        MusicActivity music = Ui.openFromMainScreen(MUSIC, MusicActivity.class);
        RecyclerView list = music.findViewById(R.id.rvMusic);

        music.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Size (high to low)");
        // Largest first: 30, 20, 10 bytes.
        assertEquals(List.of("Gamma / 1 Items", "alpha / 1 Items", "beta / 1 Items"), Ui.rows(list));
        music.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Last modified");
        assertEquals(List.of("beta / 1 Items", "Gamma / 1 Items", "alpha / 1 Items"), Ui.rows(list));
        music.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Name");
        // Name order ignores case, so "Gamma" comes after "beta".
        assertEquals(List.of("alpha / 1 Items", "beta / 1 Items", "Gamma / 1 Items"), Ui.rows(list));
    }

    @Test
    public void refreshReloadsTheScreen() throws Exception {
        MusicActivity music = Ui.openFromMainScreen(MUSIC, MusicActivity.class);
        // Added after the screen loaded, so only the reloaded screen lists it.
        MediaFiles.audio("New", "Music", "n.mp3", 10);
        music.findViewById(R.id.llBottomRefresh).performClick();
        // Refresh finishes this screen and starts a new one.
        assertTrue(music.isFinishing());
        MusicActivity reloaded = Ui.startNext(music, MusicActivity.class);
        assertEquals(List.of("New / 1 Items"), Ui.rows(reloaded.findViewById(R.id.rvMusic)));
    }
}
