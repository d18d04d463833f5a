/*
 * Robolectric tests of find in book, driven through the UI as a user would. The find helper taps
 * the page to show the tools, opens the search bar, types a word, and submits it with the
 * keyboard's search action. It then waits until the reader is enabled and the spinner is gone.
 * Result rows are read back through the list adapter, either as their header text or as "more",
 * and tapped with performItemClick. Page numbers are checked against the renderer's page counts
 * and the host's status line. Further tests cover a search started from a selection and a PDF
 * whose matches carry no chapter.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.addons.search.AddOnSearch;
import com.bn.nook.reader.common.model.Reader;
import com.bravo.util.AdobeNativeInterface;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Find in book: the search bar, its list of matches, next and previous, "more", and no match. */
@RunWith(RobolectricTestRunner.class)
public class FindInBookTest {

    /**
     * The matched paragraph; the tests put it at the start or end of a chapter to place matches on
     * known pages.
     */
    private static final String NEEDLE = "<p>a needle here</p>";

    private final ReaderHost host = new ReaderHost();

    public FindInBookTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private ReaderActivity activity() {
        return host.controller.get();
    }

    /**
     * A down and up at the same point, 50 ms apart, dispatched to the whole activity, so the
     * reader's own gesture handling sees a tap.
     */
    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * isShown is false if the view or any ancestor is not visible, and a missing view also counts
     * as not shown.
     */
    private boolean shown(int id) {
        View view = activity().findViewById(id);
        return view != null && view.isShown();
    }

    /** Waits until a search has ended: the reader takes input again and the spinner is gone. */
    private void waitForSearch() throws Exception {
        ReaderHost.waitFor(() -> Reader.getInstance().isEnabled() && !shown(R.id.search_progress));
    }

    /** Opens the tools with a tap on the page, the search bar with its button, and searches. */
    private void find(String word) throws Exception {
        // The tap is sent only once the reader takes gestures.
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        // In these tests a tap at (300, 500) brings up the tools, and one at (300, 300) hides
        // them.
        tap(300, 500);
        ReaderHost.settle(() -> Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS);
        activity().findViewById(R.id.search_button).performClick();
        ReaderHost.settle(() -> shown(R.id.search_field));
        EditText field = (EditText) activity().findViewById(R.id.search_field);
        field.setText(word);
        // onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForSearch();
    }

    private ListView list() {
        return (ListView) activity().findViewById(R.id.list);
    }

    /** The header of a row as the list shows it ("Chapter, p.N"), or "more" for the more row. */
    private String row(int i) {
        // A fresh row view is built from the adapter instead of reading the list's children, so
        // rows that are scrolled off screen can be read too.
        View view = list().getAdapter().getView(i, null, list());
        if (view.findViewById(R.id.find_more_item).getVisibility() == View.VISIBLE) {
            return "more";
        }
        return ((TextView) view.findViewById(R.id.listitem_header)).getText().toString();
    }

    private void tapRow(int i) {
        // Passes a freshly built row view, with i as both position and id, to the list's item
        // click listener.
        list().performItemClick(list().getAdapter().getView(i, null, list()), i, i);
    }

    @Test
    public void aWordListsItsMatchesWithTheirChapterAndPageAndATapGoesThere() throws Exception {
        // Chapter 1 has eight plain paragraphs, and chapter 2 begins and ends with the needle, so
        // there are two matches.
        host.open(ReaderHost.makeEpub("Find", ReaderHost.paragraphs(8), NEEDLE + ReaderHost.paragraphs(8) + NEEDLE), null);
        // The page on which chapter index 1, the second chapter, starts, and the book's last page,
        // for the two expected rows.
        int second = (int) AdobeNativeInterface.getChapterPagePositionFromIndex(1);
        int last = AdobeNativeInterface.getNumPages();
        // The capitalised word still finds the lower-case text.
        find("Needle");
        assertTrue(list().isShown());
        assertEquals(2, list().getAdapter().getCount());
        // a match on a chapter's first page, and one past the last chapter's start
        assertEquals("Chapter 2, p." + second, row(0));
        assertEquals("Chapter 2, p." + last, row(1));
        tapRow(1);
        // The status line reads "N of N" once the jump reaches the last page.
        ReaderHost.waitFor(() -> host.status().equals(last + " of " + last));
    }

    @Test
    public void nextAndPreviousWalkTheMatchesAndATapOnThePageClosesTheBar() throws Exception {
        // A single chapter with the needle at its start and at its end puts matches on page 1 and
        // on the last page.
        host.open(ReaderHost.makeEpub("Walk", NEEDLE + ReaderHost.paragraphs(8) + NEEDLE), null);
        int last = AdobeNativeInterface.getNumPages();
        find("needle");
        tapRow(0);
        waitForSearch();
        assertTrue(host.status().startsWith("1 of "));
        // Next moves to the last page's match. The wait also requires isEnabled, because the
        // search keeps input off until it ends.
        activity().findViewById(R.id.search_btn_next).performClick();
        ReaderHost.waitFor(() -> host.status().startsWith(last + " of ") && Reader.getInstance().isEnabled());
        activity().findViewById(R.id.search_btn_prev).performClick();
        ReaderHost.waitFor(() -> host.status().startsWith("1 of ") && Reader.getInstance().isEnabled());
        assertTrue(highlighted("needle"));
        tap(300, 300);
        // A tap on the page both closes the search bar and clears the match highlight.
        ReaderHost.settle(() -> !shown(R.id.search_field) && !highlighted("needle"));
        assertEquals(Reader.ReadingMode.PURE_READING, Reader.getInstance().getReadingMode());
        assertFalse(shown(R.id.option_panel));
    }

    /** Whether the renderer shows a highlight on the first match of the word on this page. */
    private static boolean highlighted(String word) {
        // Arrays of length one receive the context, start and end of the one match asked for.
        String[] ctx = new String[1], start = new String[1], end = new String[1];
        AdobeNativeInterface.getMatchesForText(word, null, null, 1, 0, ctx, start, end, new int[1]);
        // Probes the middle of the match's first box; an index of 0 or more means a highlight lies
        // there.
        double[] box = AdobeNativeInterface.getBoundingBoxes(start[0], end[0]);
        return AdobeNativeInterface.getHighlightIndexAt((box[0] + box[2]) / 2, (box[1] + box[3]) / 2) >= 0;
    }

    @Test
    public void moreFetchesTheNextBatchOfMatches() throws Exception {
        // "x7" occurs once in each of the 20 paragraphs
        host.open(ReaderHost.makeEpub("More", ReaderHost.paragraphs(20)), null);
        find("x7");
        // Sixteen rows means 15 matches plus the "more" row; after "more" the count becomes 20,
        // which is all 20 matches with no "more" row.
        assertEquals(16, list().getAdapter().getCount());
        assertTrue(row(14), row(14).startsWith("Chapter 1, p."));
        assertEquals("more", row(15));
        // a tap on the row beside its button is no result, and reading goes on
        tapRow(15);
        assertTrue(Reader.getInstance().isEnabled());
        // The "more" button inside the row, not the row itself, fetches the next batch.
        list().getAdapter().getView(15, null, list()).findViewById(R.id.find_more_button).performClick();
        // Fifteen rows from the first batch plus the remaining five give 20.
        ReaderHost.waitFor(() -> list().getAdapter().getCount() == 20);
        waitForSearch();
        assertTrue(row(19), row(19).startsWith("Chapter 1, p."));
    }

    @Test
    public void aWordThatDoesNotOccurShowsTheToastAndReadingGoesOn() throws Exception {
        host.open(ReaderHost.makeEpub("None", ReaderHost.paragraphs(8)), null);
        find("zebra");
        // With no match, the toast names the word, the list stays empty, and gestures still work.
        assertEquals("No match found for - zebra", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getAdapter().getCount());
        assertTrue(Reader.getInstance().isHandleUserGestures());
    }

    @Test
    public void findOnASelectionListsTheMatchesAndATapClosesTheBarNotOpensTheTools() throws Exception {
        host.open(ReaderHost.makeEpub("Picked", ReaderHost.paragraphs(8) + NEEDLE), null);
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        // what the selection menu's Find calls
        ((AddOnSearch) AddOnManager.getInstance().getAddOnSearcher()).startSearch(" needle ");
        // The spaces around the word, as a selection may carry them, still yield the one match.
        waitForSearch();
        assertEquals(1, list().getAdapter().getCount());
        tap(300, 300);
        ReaderHost.settle(() -> !shown(R.id.search_field));
        // Half a second of idling gives any delayed opening of the tools time to show before the
        // panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shown(R.id.option_panel));
    }

    @Test
    public void aPdfPageWithoutChapterIsShownOneBased() throws Exception {
        File pdf = Files.createTempFile("book", ".pdf").toFile();
        // Builds a two-page PDF with PDFBox in Helvetica 14, with the needle only on the second
        // page.
        try (PDDocument doc = new PDDocument()) {
            for (String text : new String[] { "first page", "second page with a needle" }) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                    cs.newLineAtOffset(60, 700);
                    cs.showText(text);
                    cs.endText();
                }
            }
            doc.save(pdf);
        }
        host.open(pdf, null);
        find("needle");
        // Without chapters the row shows just the page, counted from 1.
        assertEquals("Page : 2", row(0));
    }
}
