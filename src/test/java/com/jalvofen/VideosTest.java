/*
 * Tests the videos screen reached from the main screen's first drawer entry. Videos are created
 * through MediaFiles, and the screen shows them as rows of folder name and item count, read back
 * through Ui.rows. Search, sort and refresh are driven through the bottom bar. Taps go through
 * real touch events, so the adapter's own click handling decides which folder screen starts.
 */
package com.jalvofen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvofen.models.VideosModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private static final int VIDEOS = 0;

    @Test
    public void listsVideosGroupedByFolderAndOpensTheTappedFolder() throws Exception {
        // Two videos in Movies and one in DCIM give two rows, ordered by folder name. Movies is
        // bucket 1, and its size is the sum 100 + 300 = 400.
        File first = MediaFiles.video("Movies", "a.mp4", 100);
        File second = MediaFiles.video("Movies", "b.mp4", 300);
        MediaFiles.video("DCIM", "c.mp4", 200);
        VideosActivity videos = Ui.openFromMainScreen(VIDEOS, VideosActivity.class);
        RecyclerView list = videos.findViewById(R.id.rvVideos);

        assertEquals(List.of("DCIM / 1 Items", "Movies / 2 Items"), Ui.rows(list));
        VideosModel movies = VideosActivity.arrayBucketVideos.get(1);
        assertEquals(List.of(first, second), new ArrayList<>(movies.getArrayAllVideosPath()));
        assertEquals(400, movies.getFileSize());

        // Row 1 is Movies, and the folder screen it starts shows that name in its title.
        Ui.tapRow(list, 1);
        VideosViewActivity folder = Ui.startNext(videos, VideosViewActivity.class);
        assertEquals("Movies", ((TextView) folder.findViewById(R.id.txvToolbarTitle)).getText().toString());
    }

    @Test
    public void aVideoWithoutADateTakenIsListed() throws Exception {
        // The null argument creates a video with no date taken, which is still counted.
        MediaFiles.video("Movies", "a.mp4", 100, null);
        VideosActivity videos = Ui.openFromMainScreen(VIDEOS, VideosActivity.class);
        assertEquals(List.of("Movies / 1 Items"), Ui.rows(videos.findViewById(R.id.rvVideos)));
    }

    @Test
    public void withNoVideosShowsTheNoVideoText() {
        VideosActivity videos = Ui.openFromMainScreen(VIDEOS, VideosActivity.class);
        TextView notAvailable = videos.findViewById(R.id.txvNotAvailable);
        // With no videos, the not-available text is shown with the no_video string.
        assertEquals(View.VISIBLE, notAvailable.getVisibility());
        assertEquals(videos.getString(R.string.no_video), notAvailable.getText().toString());
    }

    @Test
    public void searchFiltersByNameAndATapOpensTheRowShown() throws Exception {
        MediaFiles.video("DCIM", "h.mp4", 10);
        MediaFiles.video("Movies", "w.mp4", 10);
        VideosActivity videos = Ui.openFromMainScreen(VIDEOS, VideosActivity.class);
        RecyclerView list = videos.findViewById(R.id.rvVideos);

        videos.findViewById(R.id.llBottomSearch).performClick();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.llTopSearch).getVisibility());
        ((EditText) videos.findViewById(R.id.edtSearchBoxVideo)).setText("mov");
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        // Row 0 of the filtered list opens Movies, not DCIM, which was row 0 before filtering.
        Ui.tapRow(list, 0);
        VideosViewActivity folder = Ui.startNext(videos, VideosViewActivity.class);
        assertEquals("Movies", ((TextView) folder.findViewById(R.id.txvToolbarTitle)).getText().toString());
    }

    @Test
    public void sortOrdersTheRowsByNameDateOrSize() throws Exception {
        File small = MediaFiles.video("Movies", "b.mp4", 10);
        File large = MediaFiles.video("Pictures", "g.mp4", 30);
        File middle = MediaFiles.video("DCIM", "a.mp4", 20);
        // The times are in milliseconds; Movies is the newest and DCIM the oldest.
        small.setLastModified(3_000_000_000_000L);
        large.setLastModified(2_000_000_000_000L);
        middle.setLastModified(1_000_000_000_000L);
        VideosActivity videos = Ui.openFromMainScreen(VIDEOS, VideosActivity.class);
        RecyclerView list = videos.findViewById(R.id.rvVideos);

        videos.findViewById(R.id.llBottomSort).performClick();
        // By size, Pictures (30) comes first, then DCIM (20), then Movies (10).
        Ui.choose("Size (high to low)");
        assertEquals(List.of("Pictures / 1 Items", "DCIM / 1 Items", "Movies / 1 Items"), Ui.rows(list));
        videos.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Last modified");
        // By last modified, the newest comes first: Movies, then Pictures, then DCIM.
        assertEquals(List.of("Movies / 1 Items", "Pictures / 1 Items", "DCIM / 1 Items"), Ui.rows(list));
        videos.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Name");
        assertEquals(List.of("DCIM / 1 Items", "Movies / 1 Items", "Pictures / 1 Items"), Ui.rows(list));
    }

    @Test
    public void refreshReloadsTheScreen() throws Exception {
        VideosActivity videos = Ui.openFromMainScreen(VIDEOS, VideosActivity.class);
        // A video added after the screen opened shows up only after a refresh. The refresh
        // finishes the screen and starts a new one, which lists the new video.
        MediaFiles.video("Movies", "n.mp4", 10);
        videos.findViewById(R.id.llBottomRefresh).performClick();
        assertTrue(videos.isFinishing());
        VideosActivity reloaded = Ui.startNext(videos, VideosActivity.class);
        assertEquals(List.of("Movies / 1 Items"), Ui.rows(reloaded.findViewById(R.id.rvVideos)));
    }
}
