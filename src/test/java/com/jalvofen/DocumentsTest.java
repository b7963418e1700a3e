/*
 * Robolectric tests of the documents screen, which shows one header per document type with its
 * file count and lists a type's files under its header when the header is tapped. Before each
 * test, putDocuments builds a Docs folder of empty files on mounted external storage, and rows
 * reads back the visible texts for comparison. The tests cover counting, expanding and collapsing,
 * opening a file through a chooser, search, sorting, rotation during the scan and refresh.
 */
package com.jalvofen;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * The documents entry's position in ActivityMainNew's list, where videos is 0, music 1 and
     * documents 2.
     */
    private static final int DOCUMENTS = 2;

    private File docs;

    @Before
    public void putDocuments() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Storage is marked mounted so the Docs folder below can be created on external storage
        // and then scanned.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(docs, "old").mkdirs();
        // The two files in old/ are expected to count under PDF, making PDF (3), so the scan
        // enters subfolders. notes.md fits no type and gets no header, and c.eps counts under EPS
        // only, not PS, although its name ends in "ps".
        for (String name : new String[] {"a.pdf", "old/b.pdf", "old/h.pdf", "c.eps", "d.ps", "g.ps", "e.xps", "f.docx", "notes.md"}) {
            new File(docs, name).createNewFile();
        }
    }

    /** The text of each row shown: a header's label and count, or a file's name. */
    private static List<String> rows(DocumentsActivity screen) {
        RecyclerView list = Ui.layout(screen.findViewById(R.id.rvDocuments));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.header_title);
            // A header row holds a header_title view; any other row is itself the TextView
            // carrying the file name.
            rows.add((header != null ? header : (TextView) row).getText().toString());
        }
        return rows;
    }

    private static View row(DocumentsActivity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.rvDocuments);
        int position = rows(screen).indexOf(text);
        View row = list.getChildAt(position);
        // Returns the header title for a header, since that is the view the toggle tests click,
        // and the row itself for a file.
        return row.findViewById(R.id.header_title) != null ? row.findViewById(R.id.header_title) : row;
    }

    @Test
    public void showsEachTypeWithItsCountAndAHeaderTapTogglesItsFiles() {
        DocumentsActivity screen = Ui.openFromMainScreen(DOCUMENTS, DocumentsActivity.class);
        // All 25 types appear in this fixed order, empty ones shown with (0); PS (2) counts d.ps
        // and g.ps.
        assertEquals(List.of("PDF (3)", "TXT (0)", "DOC (0)", "DOCX (1)", "RTF (0)", "XLS (0)", "XLSX (0)", "XPS (1)",
                "PPT (0)", "PS (2)", "EPS (1)", "CBZ (0)", "PPS (0)", "PPTX (0)", "PPSX (0)", "SXW (0)", "SXC (0)",
                "SXI (0)", "SDW (0)", "SDC (0)", "SDD (0)", "ODT (0)", "ODS (0)", "ODP (0)", "WPD (0)"), rows(screen));

        row(screen, "PDF (3)").performClick();
        List<String> expanded = rows(screen).subList(0, 5);
        assertEquals("PDF (3)", expanded.get(0));
        // The test does not rely on the order of the files under an expanded header, so they are
        // sorted before comparing.
        assertEquals(List.of("a.pdf", "b.pdf", "h.pdf"), expanded.subList(1, 4).stream().sorted().toList());
        assertEquals("TXT (0)", expanded.get(4));

        // A second tap collapses the group, so TXT follows PDF directly again.
        row(screen, "PDF (3)").performClick();
        assertEquals(List.of("PDF (3)", "TXT (0)"), rows(screen).subList(0, 2));
    }

    @Test
    public void aFileTapOpensThatFileThroughAChooserWithItsTypeAfterAGroupAboveExpands() {
        DocumentsActivity screen = Ui.openFromMainScreen(DOCUMENTS, DocumentsActivity.class);
        row(screen, "XPS (1)").performClick();
        row(screen, "PDF (3)").performClick();
        // With PDF and XPS both expanded, the three PDF file rows above push e.xps down three
        // places; the tap must still open e.xps.
        row(screen, "e.xps").performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(docs, "e.xps")), view.getData());
        // The view intent's type is expected to come from the file's extension.
        assertEquals("application/vnd.ms-xpsdocument", view.getType());
    }

    @Test
    public void anOfficeFileTapStartsOneChooserWithItsOwnType() {
        DocumentsActivity screen = Ui.openFromMainScreen(DOCUMENTS, DocumentsActivity.class);
        row(screen, "DOCX (1)").performClick();
        row(screen, "f.docx").performClick();
        Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
        // Exactly one activity is started for the tap; a second one would be returned here instead
        // of null.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void searchFiltersTheRows() throws Exception {
        DocumentsActivity screen = Ui.openFromMainScreen(DOCUMENTS, DocumentsActivity.class);
        row(screen, "PDF (3)").performClick();
        screen.findViewById(R.id.llBottomSearch).performClick();
        ((EditText) screen.findViewById(R.id.edtSearchBoxDocuments)).setText("PDF");
        RecyclerView list = screen.findViewById(R.id.rvDocuments);
        // With PDF expanded, "PDF" leaves 4 rows: the header and its three files.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("PDF (3)", rows(screen).get(0));
    }

    @Test
    public void aGroupToggledDuringASearchShowsEachFileOnceWhenTheSearchIsCleared() throws Exception {
        DocumentsActivity screen = Ui.openFromMainScreen(DOCUMENTS, DocumentsActivity.class);
        EditText search = screen.findViewById(R.id.edtSearchBoxDocuments);
        RecyclerView list = screen.findViewById(R.id.rvDocuments);
        search.setText("pdf");
        // While PDF is collapsed, only its header matches "pdf", giving 1 row.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        row(screen, "PDF (3)").performClick();
        search.setText("");
        // The group expanded during the search stays expanded once the search is cleared: 25
        // headers plus 3 PDF files.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 25 + 3);

        search.setText("pdf");
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        row(screen, "PDF (3)").performClick();
        search.setText("");
        // The tap during the second search collapses the group, leaving only the 25 headers after
        // clearing.
        Ui.idleUntil(() -> list.getAdapter().getItemCount() == 25);
        row(screen, "PDF (3)").performClick();
        // Expanding again must add each of the three files once, not a second copy.
        assertEquals(25 + 3, list.getAdapter().getItemCount());
    }

    @Test
    public void rotatingDuringTheScanClosesItsDialogAndTheNewScreenLists() {
        // The screen rebuilt after rotation must still finish its scan and show PDF (3) first.
        assertEquals("PDF (3)", rows(Ui.rotatedWhileLoading(DocumentsActivity.class)).get(0));
    }

    @Test
    public void sortByNameOrdersTheHeadersAndSizePutsTheFullestFirst() {
        DocumentsActivity screen = Ui.openFromMainScreen(DOCUMENTS, DocumentsActivity.class);
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Name");
        // Headers in alphabetical order of their type names.
        assertEquals(List.of("CBZ (0)", "DOC (0)", "DOCX (1)", "EPS (1)", "ODP (0)"), rows(screen).subList(0, 5));
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Size (high to low)");
        // Size orders types by file count, fullest first: PDF with 3, then PS with 2.
        assertEquals(List.of("PDF (3)", "PS (2)"), rows(screen).subList(0, 2));
    }

    @Test
    public void sortingWithAGroupExpandedMovesAndCountsWholeGroups() {
        DocumentsActivity screen = Ui.openFromMainScreen(DOCUMENTS, DocumentsActivity.class);
        row(screen, "PDF (3)").performClick();
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Size (high to low)");
        // Even with PDF expanded before sorting, the first two rows are expected to be the PDF and
        // PS headers, with no PDF file row between them.
        assertEquals(List.of("PDF (3)", "PS (2)"), rows(screen).subList(0, 2));
        row(screen, "PS (2)").performClick();
        screen.findViewById(R.id.llBottomSort).performClick();
        Ui.choose("Name");
        // After PS is expanded too, a name sort must still start with CBZ and DOC.
        assertEquals(List.of("CBZ (0)", "DOC (0)"), rows(screen).subList(0, 2));
    }

    @Test
    public void refreshRescans() throws Exception {
        DocumentsActivity screen = Ui.openFromMainScreen(DOCUMENTS, DocumentsActivity.class);
        new File(docs, "new.txt").createNewFile();
        screen.findViewById(R.id.llBottomRefresh).performClick();
        // Refresh finishes the screen; the rescan on the screen started next finds new.txt, so
        // TXT, the second header, shows 1.
        assertTrue(screen.isFinishing());
        DocumentsActivity reloaded = Ui.startNext(screen, DocumentsActivity.class);
        assertEquals("TXT (1)", rows(reloaded).get(1));
    }
}
